/*
 * Holds the state shared by follow-list writer entries and serves the getters and setters that
 * WriterBase and PseudoType require. Subclasses write feedId, id, slug, title, articlesCount and
 * both flags straight into the protected fields; type is private, so only setType changes it.
 * Outside callers can change the feed id, the article count and the two flags through setters,
 * while id, slug and title have getters only.
 */
package net.selrara.spotlight.feed.model;

import java.io.Serializable;

import net.selrara.spotlight.topic.model.PseudoType;

/**
 * Fields and accessors shared by the follow-list entries PseudoWriter and PseudoWriterPublisher.
 * Subclasses fill the fields in their constructors.
 */
public abstract class PseudoWriterBase implements Serializable, PseudoType, WriterBase {

    /**
     * The only text field with a setter, setFeedId.
     */
    protected String feedId;
    protected String id;
    protected String slug;
    protected String title;
    /**
     * Has a public setter, unlike slug or title, so the count can change after construction.
     */
    protected int articlesCount;
    /**
     * Both flags can be flipped after construction through setNotifiable and setFollowed.
     */
    protected boolean isNotifiable;
    protected boolean isFollowed;
    /**
     * Private, unlike the other fields, so it is null until setType is called.
     */
    private FollowableType type;

    @Override
    public FollowableType getType() {
        return type;
    }

    public void setType(FollowableType type) {
        this.type = type;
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

    public String getSlug() {
        return slug;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public int getArticlesCount() {
        return articlesCount;
    }

    public void setArticlesCount(int articlesCount) {
        this.articlesCount = articlesCount;
    }

    @Override
    public boolean isNotifiable() {
        return isNotifiable;
    }

    @Override
    public void setNotifiable(boolean notifiable) {
        isNotifiable = notifiable;
    }

    @Override
    public boolean isFollowed() {
        return isFollowed;
    }

    @Override
    public void setFollowed(boolean followed) {
        isFollowed = followed;
    }
}
