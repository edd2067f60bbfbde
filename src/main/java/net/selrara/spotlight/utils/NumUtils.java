package net.selrara.spotlight.utils;

import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Utility for number manipulation and String / number conversion
 */
public class NumUtils {

    /**
     * return an integer value for text, defaulting to 0 if it is empty
     * @param text the text
     * @return the integer value, or 0 if text is empty
     */
    public static int returnInt(CharSequence text) {
        // Null or empty text gives 0. Non-numeric text or text beyond the int range throws
        // NumberFormatException.
        return TextUtils.isEmpty(text) ?
                0 : Integer.valueOf(text.toString());
    }

    /**
     * validate if a string is numeric
     * @param str the string to validate
     * @return true if the string parses as a long, false otherwise
     */
    public static boolean isNumeric(String str) {
        try {
            // A leading sign is accepted. Null, empty, decimals such as "12.5" and values beyond
            // the long range all return false.
            Long.parseLong(str);
            return true;
        } catch(NumberFormatException e){
            return false;
        }
    }

    /**
     * format a phone number
     * @param number the phone number
     * @return the formatted phone number
     */
    public static String formatPhoneNumber(String number) {
        // formatNumber returns null when it cannot format the number for the device's country.
        String formatted = PhoneNumberUtils.formatNumber(number,
                Locale.getDefault().getCountry());

        // The fallback strips '-', ',' and '+', so "+1-555" becomes "1555".
        return TextUtils.isEmpty(formatted) ?
                number.replaceAll("[-,+]", "") : formatted;
    }

}
