/*
 * Flattened, serializable view of a channel, built either from a feed card or from a full Channel.
 * Both sources fill the same identifying and display fields. Only the Channel path keeps a
 * reference, and the notify and follow setters write through to it so the two stay in step. equals
 * and hashCode use the id alone. Custom writeObject and readObject persist every field in a fixed
 * order.
 */
package net.selrara.spotlight.topic.model;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Objects;

import net.selrara.spotlight.explore.model.Channel;
import net.selrara.spotlight.explore.model.Notifiable;
import net.selrara.spotlight.feed.model.FeedCard;
import net.selrara.spotlight.feed.model.FeedCardSubject;
import net.selrara.spotlight.login.model.SubscriptionData;

public class PseudoChannel implements Serializable, PseudoType, Notifiable {
    private String feedId;
    private String id;
    private String title;
    private String byLine;
    private String icon;
    private boolean isPremium;
    private boolean isAllowed;
    private String premiumType;
    private boolean isNotifiable;
    private boolean isFollowed;
    private Channel channel;

    /**
     * Followed is set to true unconditionally here. channel stays null, so the setters below
     * change only the local fields.
     */
    public PseudoChannel(FeedCard feedCard){
        FeedCardSubject feedCardSubject = feedCard.getSubject();

        feedId = feedCard.getId();
        id = feedCardSubject.getId();
        title = feedCard.getName();
        byLine = feedCardSubject.getSubTitle();
        icon = feedCardSubject.getIcon();
        isNotifiable = feedCard.isNotifiable();
        isFollowed = true;
        isPremium = feedCardSubject.isPremium();
        isAllowed = feedCard.isAllowed();
        premiumType = feedCardSubject.getPremiumType();
    }

    /**
     * feedId is not filled from a Channel and stays null until setFeedId is called. A null channel
     * leaves every field at its default.
     */
    public PseudoChannel(Channel channel){
        this.channel = channel;

        if(channel != null){
            SubscriptionData subscription = channel.getSubscription();

            this.id = channel.getId();
            this.title = channel.getTitle();
            this.byLine = channel.getInfo();
            // Falls back to the publisher logo URL when the avatar is null; for example, no avatar
            // and a logo URL give the logo URL.
            this.icon = channel.getAvatar() != null ? channel.getAvatar() : channel.getPublisherLogoUrl();
            this.isNotifiable = channel.isNotifiable();
            this.isFollowed = channel.isFollowed();
            this.isPremium = channel.isPremium();
            // Without subscription data the channel counts as not allowed and has no premium type.
            this.isAllowed = subscription != null ? subscription.isAllowed() : false;
            this.premiumType = subscription != null ? subscription.getPremiumChannelType() : null;
        }
    }


    @Override
    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    @Override
    public String getFeedId() {
        return feedId;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public boolean isPremium() {
        return isPremium;
    }

    public boolean isAllowed() {
        return isAllowed;
    }

    public void setPremium(boolean premium) {
        isPremium = premium;
    }

    public void setAllowed(boolean allowed) {
        isAllowed = allowed;
    }

    public String getByLine() {
        return byLine;
    }

    public String getIcon() {
        return icon;
    }

    public String getPremiumType() {
        return premiumType;
    }

    @Override
    public boolean isNotifiable() {
        return isNotifiable;
    }

    @Override
    public void setNotifiable(boolean notifiable) {
        isNotifiable = notifiable;

        // Keeps the wrapped Channel in step; instances built from a feed card have none, so only
        // the local flag changes.
        if(channel != null){
            channel.setNotifiable(notifiable);
        }
    }

    @Override
    public boolean isFollowed() {
        return isFollowed;
    }

    @Override
    public void setFollowed(boolean followed) {
        isFollowed = followed;

        if(channel != null){
            channel.setFollowed(followed);
        }
    }

    public Channel getChannel() {
        return channel;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PseudoChannel that = (PseudoChannel) o;
        // Only ids are compared, so the same channel built from either source is equal, and two
        // instances with null ids are equal too.
        return Objects.equals(id, that.id);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id);
    }


    /**
     * The field order must match readObject exactly: five strings, four booleans, the channel,
     * then premiumType.
     */
    private void writeObject(ObjectOutputStream oos) throws IOException {
        oos.defaultWriteObject();

        oos.writeObject(feedId);
        oos.writeObject(id);
        oos.writeObject(title);
        oos.writeObject(byLine);
        oos.writeObject(icon);

        oos.writeBoolean(isNotifiable);
        oos.writeBoolean(isFollowed);
        oos.writeBoolean(isPremium);
        oos.writeBoolean(isAllowed);

        oos.writeObject(channel);
        oos.writeObject(premiumType);
    }

    private void readObject(ObjectInputStream ois
    ) throws IOException, ClassNotFoundException {
        ois.defaultReadObject();

        feedId = (String) ois.readObject();
        id = (String) ois.readObject();
        title = (String) ois.readObject();
        byLine = (String) ois.readObject();
        icon = (String) ois.readObject();

        isNotifiable = ois.readBoolean();
        isFollowed = ois.readBoolean();
        isPremium = ois.readBoolean();
        isAllowed = ois.readBoolean();

        channel = (Channel)ois.readObject();
        premiumType = (String) ois.readObject();
    }
}
