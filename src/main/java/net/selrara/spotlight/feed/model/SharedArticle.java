/*
 * Gson model of a shared article that adds its channel, parsed as a SharedPublisher, to the common
 * shared fields.
 */
package net.selrara.spotlight.feed.model;

import com.google.gson.annotations.SerializedName;

public class SharedArticle extends SharedEntity {

    @SerializedName("channel")
    private SharedPublisher channel;

    /* Getters */
    public SharedPublisher getChannel() {
        return channel;
    }

}
