/*
 * Shared topic that adds topic_type, emoji and a channel object to the common fields. The channel
 * reuses SharedPublisher, so it also carries a premium type.
 */
package net.selrara.spotlight.feed.model;

import com.google.gson.annotations.SerializedName;

public class SharedTopic extends SharedEntity {

    @SerializedName("topic_type")
    private String topicType;
    @SerializedName("emoji")
    private String emoji;
    @SerializedName("channel")
    private SharedPublisher channel;

    /* Getters */
    public String getTopicType() {
        return this.topicType;
    }

    public String getEmoji() {
        return this.emoji;
    }

    public SharedPublisher getChannel() {
        return this.channel;
    }

}
