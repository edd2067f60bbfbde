/*
 * Parses server timestamps and formats them for display. getSpotlightDate reads strings in the
 * form yyyy-MM-dd'T'HH:mm:ss'Z' as UTC, and most other methods build on it. From there the class
 * produces long English dates, "today/yesterday at" labels, short relative ages, and counts of
 * days or seconds. Each call creates its own SimpleDateFormat.
 */
package net.selrara.spotlight.utils;

import android.content.Context;
import android.text.format.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import net.selrara.spotlight.R;

public class UtilsForDates {

    public static String returnSpotlightEventStreamDate() {
        Date date = new Date();
        // The current time as epoch milliseconds, written as a decimal string.
        return String.valueOf(date.getTime());
    }

    public static Date getSpotlightDate(String dateString) throws ParseException {
        // Z is a quoted literal, so the offset is not read from the text. setTimeZone fixes it to
        // UTC instead. Input that does not match the pattern throws ParseException.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return dateFormat.parse(dateString);
    }

    public static String getSubscriptionDateString(String publishDate) throws ParseException {
        Date date = getSpotlightDate(publishDate);
        // This formatter has no zone set, so it uses the device zone. An instant near midnight UTC
        // can show the neighbouring calendar day.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM d, yyyy", Locale.US);

        return dateFormat.format(date);
    }

    /**
     * The result is the today or yesterday resource string, or a "MMMM d, yyyy" date, followed by
     * the "at" resource and the local "h:mm a" time. Both the day choice and the hour use the
     * device time zone.
     */
    public static String returnPostedAtString(Context context, String dateString) throws ParseException {
        Date date = getSpotlightDate(dateString);
        SimpleDateFormat hours = new SimpleDateFormat("h:mm a", Locale.ENGLISH);
        hours.setTimeZone(TimeZone.getDefault());

        Date checkDate = getSpotlightDate(dateString);
        SimpleDateFormat format = new SimpleDateFormat("MMMM d, yyyy", Locale.ENGLISH);
        String dateStringForReturn;
        if (DateUtils.isToday(checkDate.getTime())) {
            dateStringForReturn = context.getString(R.string.today);
        } else if (isYesterday(checkDate)) {
            dateStringForReturn = context.getString(R.string.yesterday);
        } else {
            dateStringForReturn = format.format(checkDate);
        }

        return dateStringForReturn + " " + context.getString(R.string.at) + " " + hours.format(date);
    }

    /**
     * Uses 30-day months and 360-day years, taking the first unit whose whole count is above zero.
     * Example: 45 days gives 45 / 360 = 0 years, then 45 / 30 = 1, so "1mo ago". Under a day, 3 h
     * 20 min gives "3h ago". A future date makes every count zero or negative, so it falls through
     * to seconds, for example "-5s ago".
     */
    public static String returnTimeAgo(final Date d) {
        Date now = new Date();
        long timeInMilis = now.getTime() - d.getTime();

        // At least 360 days
        long timeConstant = 1000L * 60 * 60 * 24 * 30 * 12;
        long differenceTime = timeInMilis / timeConstant;
        if (differenceTime > 0) {
            return differenceTime + "y ago";
        }

        // At least 30 days
        timeConstant = 1000L * 60 * 60 * 24 * 30;
        differenceTime = timeInMilis / timeConstant;
        if (differenceTime > 0) {
            return differenceTime + "mo ago";
        }

        // At least 1 day
        timeConstant = 1000L * 60 * 60 * 24;
        differenceTime = timeInMilis / timeConstant;
        if (differenceTime > 0) {
            return differenceTime + "d ago";
        }
        // Below one day, this remainder equals the whole difference. Later steps keep only the
        // part below each unit.
        long remainder = timeInMilis % timeConstant;

        // At least 1 hour
        timeConstant = 1000L * 60 * 60;
        differenceTime = remainder / timeConstant;
        if (differenceTime > 0) {
            return differenceTime + "h ago";
        }
        remainder = remainder % timeConstant;

        // At least a minute
        timeConstant = 1000L * 60;
        differenceTime = remainder / timeConstant;
        if (differenceTime > 0) {
            return differenceTime + "m ago";
        }
        remainder = remainder % timeConstant;

        // N seconds
        timeConstant = 1000L;
        differenceTime = remainder / timeConstant;
        return differenceTime + "s ago";
    }

    /**
     * A null start means now. Example: a start at 10:00:00 and an end at 10:01:30 give 90.
     * Fractions of a second are dropped, and an end before the start gives a negative value.
     */
    public static int returnSecondsFromDateTimes(Date startDateTime, Date endDateTime) {
        if (startDateTime == null) {
            startDateTime = new Date();
        }

        long duration = endDateTime.getTime() - startDateTime.getTime();
        return (int) TimeUnit.SECONDS.convert(duration, TimeUnit.MILLISECONDS);
    }

    public static boolean creationDateIsSameDateOrAfterInterestBadgeBeginDate(String dateString) {
        boolean result = false;
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
            Date badgeBeginDate = dateFormat.parse("01/25/2021");
            // Formatting to MM/dd/yyyy and parsing back drops the time of day in the device zone.
            // This means a creation on the same calendar day as the badge start counts as on or
            // after it.
            Date createDate = dateFormat.parse(dateFormat.format(getSpotlightDate(dateString)));

            Objects.requireNonNull(createDate);
            result = createDate.equals(badgeBeginDate) || createDate.after(badgeBeginDate);
        } catch (ParseException ignored) { }

        return result;
    }

    //region Helper Methods
    private static boolean isYesterday(Date date) {
        // A date is yesterday when adding one day makes DateUtils.isToday true in the device zone.
        return DateUtils.isToday(date.getTime() + ((long)DateUtils.DAY_IN_MILLIS));
    }

    public static String getPlainEnglishDate(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("MMMM d, yyyy", Locale.ENGLISH);
        return format.format(date);
    }

    public static String getDateStringForSubscriptionExpiryData(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        return format.format(date);
    }

    public static String getDaysUntil(Date future) {
        Date now = new Date();
        // Whole days, truncated toward zero. Example: 36 hours ahead gives "1", and a past date
        // gives zero or a negative count.
        long diff = (future.getTime() - now.getTime()) /1000/60/60/24;
        return "" + diff;
    }
    //endregion
}
