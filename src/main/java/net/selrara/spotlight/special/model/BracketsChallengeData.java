/*
 * Gson model holding the challenge page's base URL, an HTTP method and the parameters to append to
 * the URL. The method field has no getter.
 */
package net.selrara.spotlight.special.model;

import com.google.gson.annotations.SerializedName;

public class BracketsChallengeData {

    @SerializedName("url")
    private String url;
    @SerializedName("method")
    private String method;
    @SerializedName("parameters")
    private BracketChallengeParameters parameters;

    public String getUrl() {
        return url;
    }

    public BracketChallengeParameters getParameters() {
        return parameters;
    }
}
