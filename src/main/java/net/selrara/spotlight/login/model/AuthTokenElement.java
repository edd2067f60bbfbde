/*
 * Wraps one AuthToken that Gson reads from a response's "data" key.
 */
package net.selrara.spotlight.login.model;

import com.google.gson.annotations.SerializedName;

public class AuthTokenElement {

    @SerializedName("data")
    private AuthToken token;

    public AuthToken getToken() {
        return token;
    }
}
