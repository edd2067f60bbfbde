/*
 * Followable entry for a writer at a publisher, built from a followed feed card or from a
 * WriterPublisher, with its type always WRITERS_PUBLISHER. The card path takes the publisher from
 * the card's channel and marks the entry followed. The WriterPublisher path copies its id, slug,
 * title, publisher, writer, count and follow state. Equality and hash use only id.
 */
package net.selrara.spotlight.feed.model;

import java.util.Objects;

import net.selrara.spotlight.explore.model.Channel;

public class PseudoWriterPublisher extends PseudoWriterBase {

    private Writer writer;
    private Channel publisher;
    private WriterPublisher writerPublisher;

    /**
     * In this path writer and writerPublisher stay null, and feedId and isNotifiable come from the
     * card.
     */
    public PseudoWriterPublisher(FeedCard feedCard) {
        this.setType(FollowableType.WRITERS_PUBLISHER);
        FeedCardSubject feedCardSubject = feedCard.getSubject();
        this.feedId = feedCard.getId();
        this.id = feedCardSubject.getId();
        this.title = feedCard.getName();
        // Throws NumberFormatException if the card's count string is not numeric.
        this.articlesCount = Integer.parseInt(feedCard.getArticlesCount());
        this.publisher = feedCard.getChannel();
        this.isNotifiable = feedCard.isNotifiable();
        this.isFollowed = true;
    }

    public PseudoWriterPublisher(WriterPublisher writerPublisher) {
        this.setType(FollowableType.WRITERS_PUBLISHER);
        this.writerPublisher = writerPublisher;
        // A null argument leaves every field except the type at its default.
        if (writerPublisher != null) {
            this.id = writerPublisher.getId();
            this.slug = this.writerPublisher.getSlug();
            this.title = this.writerPublisher.getTitle();
            this.publisher = this.writerPublisher.getPublisher();
            this.writer = this.writerPublisher.getWriter();
            this.articlesCount = this.writerPublisher.getArticlesCount();
            this.isFollowed = this.writerPublisher.isFollowed();
        }
    }

    public WriterPublisher getWriterPublisher() { return this.writerPublisher; }
    public Channel getPublisher() { return this.publisher; }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PseudoWriterPublisher that = (PseudoWriterPublisher) o;
        return Objects.equals(this.id, that.id);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.id);
    }

}
