/*
 * Wraps one User that Gson takes from a response's "data" key.
 */
package net.selrara.spotlight.login.model;

import com.google.gson.annotations.SerializedName;

public class UserElement {

    @SerializedName("data")
    private User data;

    public User getData() {
        return data;
    }
}
