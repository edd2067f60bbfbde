/*
 * Request body that nests one PostUserTokenData under the JSON key "auth", set once in the
 * constructor.
 */
package net.selrara.spotlight.login.model;

import com.google.gson.annotations.SerializedName;

public class PostUserToken {

    @SerializedName("auth")
    private PostUserTokenData data;

    public PostUserToken(PostUserTokenData data) {
        this.data = data;
    }
}
