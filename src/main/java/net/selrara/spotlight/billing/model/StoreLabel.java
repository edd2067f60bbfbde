/*
 * Store name and logo read from JSON by Gson; the fields are filled only by that parsing.
 */
package net.selrara.spotlight.billing.model;

import com.google.gson.annotations.SerializedName;

public class StoreLabel {

    @SerializedName("name") private String name;
    @SerializedName("logo") private String logo;

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }
}
