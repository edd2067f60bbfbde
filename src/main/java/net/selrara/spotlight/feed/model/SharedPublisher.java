/*
 * Shared publisher that adds the premium_type string, filled by Gson, to the common shared fields.
 */
package net.selrara.spotlight.feed.model;

import com.google.gson.annotations.SerializedName;

public class SharedPublisher extends SharedEntity {

    @SerializedName("premium_type")
    private String premiumType;

    /* Getters */
    public String getPremiumType() {
        return this.premiumType;
    }

}
