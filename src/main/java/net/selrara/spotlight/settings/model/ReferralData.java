/*
 * Gson model of a user's referral details: their own code, the shareable link, and who referred
 * them. Each value is read only through a getter.
 */
package net.selrara.spotlight.settings.model;

import com.google.gson.annotations.SerializedName;

public class ReferralData {

    /**
     * Field names map to the snake_case JSON keys through SerializedName.
     */
    @SerializedName("code")
    protected String code;

    @SerializedName("referral_link")
    protected String referralLink;

    @SerializedName("referred_by")
    protected String referredBy;

    public String getCode() {
        return code;
    }

    public String getReferralLink() {
        return referralLink;
    }

    public String getReferredBy() {
        return referredBy;
    }
}
