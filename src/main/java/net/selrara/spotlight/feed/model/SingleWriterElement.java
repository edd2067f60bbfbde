/*
 * Gson wrapper for a response whose "data" key holds a single Writer.
 */
package net.selrara.spotlight.feed.model;

import com.google.gson.annotations.SerializedName;

public class SingleWriterElement {

    @SerializedName("data")
    private Writer data;

    public Writer getData() {
        return this.data;
    }

}
