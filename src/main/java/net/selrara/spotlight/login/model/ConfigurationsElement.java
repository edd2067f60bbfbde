/*
 * Wraps one Configurations object that Gson takes from a response's "data" key.
 */
package net.selrara.spotlight.login.model;

import com.google.gson.annotations.SerializedName;

public class ConfigurationsElement {

    @SerializedName("data")
    private Configurations data;

    public Configurations getData() {
        return data;
    }
}
