package net.selrara.spotlight.topic;

import net.selrara.spotlight.topic.model.TempUserTopic;

/**
 * Pairs a topic with an index that is set later. getIndex returns 0 until setUserFeedCarMapIndex
 * is called.
 */
public class TempUserTopicContainer {
    private final TempUserTopic topic;
    private int userFeedCarMapIndex;

    public TempUserTopicContainer(TempUserTopic topic){
        this.topic = topic;
    }

    public TempUserTopic getTopic() {
        return topic;
    }

    public void setUserFeedCarMapIndex(int userFeedCarMapIndex) {
        this.userFeedCarMapIndex = userFeedCarMapIndex;
    }

    public int getIndex() {
        return userFeedCarMapIndex;
    }
}
