/*
 * Request body for changing digest and email preferences. All three flags are primitives, so each
 * is always sent, false included.
 */
package net.selrara.spotlight.notifications.model;

import com.google.gson.annotations.SerializedName;

public class SpotlightDigestPatchSettings {
    @SerializedName("morning_digest")
    boolean morningDigest;
    @SerializedName("evening_digest")
    boolean eveningDigest;
    @SerializedName("spotlight_emails")
    boolean spotlightEmails;

    /**
     * Parameter order is morning, evening, then emails.
     */
    public SpotlightDigestPatchSettings(boolean morningDigest, boolean eveningDigest,
                                        boolean spotlightEmails) {
        this.morningDigest = morningDigest;
        this.eveningDigest = eveningDigest;
        this.spotlightEmails = spotlightEmails;
    }
}
