/*
 * Holds one token string that Gson fills from the JSON key "jwt", with only a getter.
 */
package net.selrara.spotlight.login.model;

import com.google.gson.annotations.SerializedName;

public class AuthToken {

    @SerializedName("jwt")
    private volatile String tokenStringVal;

    public String getTokenStringVal() {
        return tokenStringVal;
    }
}
