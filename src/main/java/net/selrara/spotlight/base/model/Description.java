/*
 * Gson model pairing a language code from lang with its content text; both are null when absent.
 */
package net.selrara.spotlight.base.model;

import com.google.gson.annotations.SerializedName;

public class Description {

    @SerializedName("lang")
    private String language;

    @SerializedName("content")
    private String content;

    public String getLanguage() {
        return language;
    }

    public String getContent() {
        return content;
    }
}
