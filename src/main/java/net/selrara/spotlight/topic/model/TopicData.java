/*
 * Gson wrapper for a response whose "data" key holds a single topic.
 */
package net.selrara.spotlight.topic.model;

import com.google.gson.annotations.SerializedName;

public class TopicData {

    @SerializedName("data")
    private Topic data;

    public Topic getData() {
        return data;
    }

}
