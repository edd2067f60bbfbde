/*
 * Gson wrapper for the JSON "data" object that holds the ReferralData.
 */
package net.selrara.spotlight.settings.model;

import com.google.gson.annotations.SerializedName;

public class ReferralElement {

    @SerializedName("data")
    protected ReferralData data;

    public ReferralData getData() {
        return data;
    }
}
