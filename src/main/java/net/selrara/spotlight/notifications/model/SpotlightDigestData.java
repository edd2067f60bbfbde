/*
 * Gson model for the user's email and digest preferences: three on/off flags, each paired with the
 * server's time of its last change. Only the flags have getters, and the change times stay as raw
 * strings.
 */
package net.selrara.spotlight.notifications.model;

import com.google.gson.annotations.SerializedName;

public class SpotlightDigestData {
    @SerializedName("spotlight_emails")
    boolean spotlightEmails;
    @SerializedName("spotlight_emails_changed_at")
    String spotlightEmailsChangeDate;
    @SerializedName("morning_digest")
    boolean morningDigest;
    @SerializedName("morning_digest_changed_at")
    String morningDigestChangeDate;
    @SerializedName("evening_digest")
    boolean eveningDigest;
    @SerializedName("evening_digest_changed_at")
    String eveningDigestChangeDate;

    public boolean isSpotlightEmails() {
        return spotlightEmails;
    }

    public boolean isMorningDigest() {
        return morningDigest;
    }

    public boolean isEveningDigest() {
        return eveningDigest;
    }
}
