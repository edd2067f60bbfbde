package net.selrara.spotlight.base.model;

import com.multilevelview.models.RecyclerViewItem;

import net.selrara.spotlight.topic.model.Topic;

public abstract class TopicRecyclerViewItem extends RecyclerViewItem {

    private Topic topic;

    /**
     * The int type is passed to the parent unchanged, and the topic is stored as given.
     */
    public TopicRecyclerViewItem(int type, Topic topic) {
        super(type);
        this.topic = topic;
    }

    public Topic getTopic() {
        return this.topic;
    }

    /**
     * Defines which type of data is being held in a scalable {@link com.multilevelview.MultiLevelRecyclerView}.
     */
    public enum TopicRecyclerViewItemType {
        /**
         * These kinds are separate from the int type the constructor takes.
         */
        INTEREST,
        PUBLISHER_FAB
    }
}
