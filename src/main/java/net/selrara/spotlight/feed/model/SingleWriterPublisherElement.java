/*
 * Gson wrapper for a response whose "data" key holds a single WriterPublisher.
 */
package net.selrara.spotlight.feed.model;

import com.google.gson.annotations.SerializedName;

public class SingleWriterPublisherElement {

    @SerializedName("data")
    private WriterPublisher data;

    public WriterPublisher getData() { return data; }

}
