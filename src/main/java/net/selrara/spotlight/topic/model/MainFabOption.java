/*
 * A row of a multilevel recycler list. It carries a title, at most one of a PseudoTopic or a
 * PseudoChannel, and a selection flag. groupsOffset goes straight to RecyclerViewItem.
 */
package net.selrara.spotlight.topic.model;

import com.multilevelview.models.RecyclerViewItem;

import net.selrara.spotlight.explore.model.Channel;

public class MainFabOption extends RecyclerViewItem {
    private String title;
    private PseudoTopic pseudoTopic;
    private PseudoChannel pseudoChannel;
    private boolean isSelected;

    public MainFabOption(int groupsOffset, String title) {
        super(groupsOffset);
        this.title = title;
        // Title-only options hold neither link; getTopic and getChannel then throw
        // NullPointerException.
        pseudoTopic = null;
        pseudoChannel = null;
    }

    public MainFabOption(int groupsOffset, String title, PseudoTopic pseudoTopic) {
        // Chains to the title-only constructor, which clears both links, then attaches the topic.
        this(groupsOffset, title);
        this.pseudoTopic = pseudoTopic;
        pseudoChannel = null;
    }

    public MainFabOption(int groupsOffset, PseudoTopic pseudoTopic) {
        // The title is read from the topic, so a null topic throws here.
        this(groupsOffset, pseudoTopic.getTitle());
        this.pseudoTopic = pseudoTopic;
        pseudoChannel = null;
    }

    public MainFabOption(int groupsOffset, PseudoChannel pseudoChannel){
        // The title is read from the channel, so a null channel throws here.
        this(groupsOffset, pseudoChannel.getTitle());
        pseudoTopic = null;
        this.pseudoChannel = pseudoChannel;
    }


    public String getTitle() {
        return title;
    }

    public PseudoTopic getPseudoTopic() {
        return pseudoTopic;
    }

    public PseudoChannel getPseudoChannel() {
        return pseudoChannel;
    }

    public Topic getTopic(){
        return pseudoTopic.getTopic();
    }

    public Channel getChannel(){
        return pseudoChannel.getChannel();
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
