package net.selrara.spotlight.main_screen.model;

import com.multilevelview.models.RecyclerViewItem;

import net.selrara.spotlight.explore.model.Channel;
import net.selrara.spotlight.topic.model.Topic;

/**
 * Pojo class to define a sub-option of the Main FAB Menu
 * <p>
 * It holds either a topic or a channel
 *
 */
public class MainFabSubOption extends RecyclerViewItem {

    /**
     * Exactly one of topic and channel is non-null, so a null check tells the two kinds apart.
     */
    private String title;
    private Topic topic;
    private Channel channel;

    /**
     * The topic must not be null. Its name is copied once, here.
     */
    public MainFabSubOption(int level, Topic topic) {
        super(level);
        title = topic.getName();
        this.topic = topic;
        this.channel = null;
    }

    /**
     * The channel must not be null. Its title is copied once, here.
     */
    public MainFabSubOption(int level, Channel channel) {
        super(level);
        title = channel.getTitle();
        topic = null;
        this.channel = channel;
    }

    public Topic getTopic() {
        return topic;
    }

    public Channel getChannel() {
        return channel;
    }

    public String getTitle() {
        return title;
    }
}
