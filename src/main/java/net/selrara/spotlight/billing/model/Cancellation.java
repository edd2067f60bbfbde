/*
 * Maps a subscription cancellation from JSON, holding a reason, the cancellation timestamp and a
 * prolong flag. Its single method formats the timestamp for display through UtilsForDates.
 */
package net.selrara.spotlight.billing.model;

import com.google.gson.annotations.SerializedName;

import java.text.ParseException;

import net.selrara.spotlight.base.exception.SpotlightAndroidException;
import net.selrara.spotlight.utils.LoggingUtils;
import net.selrara.spotlight.utils.UtilsForDates;

public class Cancellation {

    @SerializedName("reason")
    private String reason;

    @SerializedName("canceled_at")
    private String cancelledAt;

    @SerializedName("prolong")
    private boolean prolong;

    /**
     * Returns null after logging when UtilsForDates cannot parse cancelledAt, so callers must
     * handle a null date.
     */
    public String getCancelledAtDate() {
        try {
            return UtilsForDates.getSubscriptionDateString(this.cancelledAt);
        } catch (ParseException e) {
            LoggingUtils.logError(getClass().getSimpleName(), "UserManagedSubscription exception on cancelledAtDate", new SpotlightAndroidException(e.getMessage()));
            return null;
        }
    }
}
