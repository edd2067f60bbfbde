/*
 * Pairs an email and a password for Gson to serialize; both are set once in the constructor, and
 * no getters exist.
 */
package net.selrara.spotlight.login.model;

import com.google.gson.annotations.SerializedName;

/**
 * Sign-in credentials, sent nested in PostUserToken.
 */
public class PostUserTokenData {

    @SerializedName("email")
    private String email;

    @SerializedName("password")
    private String password;

    public PostUserTokenData(String email, String password) {
        this.email = email;
        this.password = password;
    }
}
