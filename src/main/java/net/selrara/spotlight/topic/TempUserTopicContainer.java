package net.selrara.spotlight.topic;

import net.selrara.spotlight.topic.model.TempUserTopic;

/**
 * Pairs a topic with an index that is set later. getIndex returns 0 until setUserFeedCardMapIndex
 * is called.
 */
public class TempUserTopicContainer {
    private final TempUserTopic topic;
    private int userFeedCardMapIndex;

    public TempUserTopicContainer(TempUserTopic topic){
        this.topic = topic;
    }

    public TempUserTopic getTopic() {
        return topic;
    }

    public void setUserFeedCardMapIndex(int userFeedCardMapIndex) {
        this.userFeedCardMapIndex = userFeedCardMapIndex;
    }

    public int getIndex() {
        return userFeedCardMapIndex;
    }
}
