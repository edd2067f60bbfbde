/*
 * Flattened, serializable view of a topic, built either from a feed card or from a full Topic.
 * Only the Topic path keeps a reference. setNotifiable, setFollowed and setArticleCount write
 * through to that reference, while the other setters change only this object. equals and hashCode
 * use the id alone. Custom serialization writes every field in a fixed order that readObject
 * mirrors.
 */
package net.selrara.spotlight.topic.model;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Objects;

import net.selrara.spotlight.explore.model.Notifiable;
import net.selrara.spotlight.feed.model.FeedCard;
import net.selrara.spotlight.feed.model.FeedCardSubject;

public class PseudoTopic implements Serializable, PseudoType, Notifiable {
    private String feedId;
    private String id;
    private String title;
    private boolean isNotifiable;
    private boolean isFollowed;
    private int articleCount;
    private String query;
    private Topic topic;
    private String publisherName;
    private String icon;
    private String emoji;

    /**
     * Followed is forced to true, and publisherName and topic stay null.
     */
    public PseudoTopic(FeedCard feedCard){
        FeedCardSubject feedCardSubject = feedCard.getSubject();

        feedId = feedCard.getId();
        id = feedCardSubject.getId();
        title = feedCard.getName();
        // The article count arrives as a string. For example, "12" gives 12, while a null or
        // non-numeric value makes parseInt throw NumberFormatException and aborts construction.
        articleCount = Integer.parseInt(feedCard.getArticlesCount());
        isNotifiable = feedCard.isNotifiable();
        isFollowed = true;
        query = feedCardSubject.getSearchQuery();
        icon = feedCardSubject.getIcon();
        emoji = feedCardSubject.getEmoji();
    }

    /**
     * A null topic leaves all fields at their defaults. feedId is never copied from a Topic and
     * stays null until setFeedId is called.
     */
    public PseudoTopic(Topic topic){
        this.topic = topic;

        if(topic != null){
            this.id = topic.getId();
            this.title = topic.getName();
            this.isNotifiable = topic.isNotifiable();
            this.isFollowed = topic.isFollowed();
            this.articleCount = topic.getArticlesCount();
            this.query = topic.getQuery();
            this.publisherName = topic.getPublisherName();
            this.icon = topic.getIcon();
            this.emoji = topic.getEmoji();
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

    /**
     * Returns the same stored title as getTitle.
     */
    public String getNonPublisherTitle(){
        return title;
    }

    /**
     * Like setPublisherName, setQuery, setIcon and setEmoji, this changes only this object; a
     * wrapped Topic keeps its old value.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public String getPublisherName() {
        return publisherName;
    }

    public void setPublisherName(String publisherName) {
        this.publisherName = publisherName;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    @Override
    public boolean isNotifiable() {
        return isNotifiable;
    }

    @Override
    public void setNotifiable(boolean notifiable) {
        isNotifiable = notifiable;

        if(topic != null){
            topic.setNotifiable(notifiable);
        }
    }

    @Override
    public boolean isFollowed() {
        return isFollowed;
    }

    @Override
    public void setFollowed(boolean followed) {
        isFollowed = followed;

        if(topic != null){
            topic.setFollowed(followed);
        }
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getEmoji() {
        return emoji;
    }

    public void setEmoji(String emoji) {
        this.emoji = emoji;
    }

    public Topic getTopic() {
        return topic;
    }

    public String getQuery(){ return query; }

    /**
     * Unlike the title, the count is pushed to the wrapped Topic when there is one.
     */
    public void setArticleCount(int articleCount) {
        this.articleCount = articleCount;

        if(topic != null){
            topic.setArticlesCount(articleCount);
        }
    }

    public int getArticleCount() {
        return articleCount;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PseudoTopic that = (PseudoTopic) o;
        // Only ids are compared. A PseudoChannel with the same id is still unequal, because the
        // classes must match.
        return Objects.equals(id, that.id);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id);
    }


    /**
     * Order: the strings feedId, id and title, two booleans, the int count, query, the Topic, then
     * publisherName, icon and emoji. readObject reads them back in exactly this order.
     */
    private void writeObject(ObjectOutputStream oos) throws IOException {
        oos.defaultWriteObject();

        oos.writeObject(feedId);
        oos.writeObject(id);
        oos.writeObject(title);
        oos.writeBoolean(isNotifiable);
        oos.writeBoolean(isFollowed);
        oos.writeInt(articleCount);
        oos.writeObject(query);
        oos.writeObject(topic);
        oos.writeObject(publisherName);
        oos.writeObject(icon);
        oos.writeObject(emoji);
    }

    private void readObject(ObjectInputStream ois
    ) throws IOException, ClassNotFoundException {
        ois.defaultReadObject();

        feedId = (String) ois.readObject();
        id = (String) ois.readObject();
        title = (String) ois.readObject();
        isNotifiable = ois.readBoolean();
        isFollowed = ois.readBoolean();
        articleCount = ois.readInt();
        query = (String) ois.readObject();
        topic = (Topic)ois.readObject();
        publisherName = (String) ois.readObject();
        icon = (String) ois.readObject();
        emoji = (String) ois.readObject();

    }
}
