/*
 * Gson wrapper for a response whose "data" key holds a list of topics.
 */
package net.selrara.spotlight.topic.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TopicElement {

    @SerializedName("data")
    private List<Topic> data;

    public List<Topic> getData() {
        return data;
    }
}
