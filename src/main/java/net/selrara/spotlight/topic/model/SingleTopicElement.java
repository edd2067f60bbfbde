/*
 * Gson holder for a response whose "data" field holds a single Topic.
 */
package net.selrara.spotlight.topic.model;

import com.google.gson.annotations.SerializedName;

public class SingleTopicElement {

    @SerializedName("data")
    private Topic data;

    public Topic getData() {
        return data;
    }
}
