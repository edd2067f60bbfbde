/*
 * Followable writer entry, built either from a followed feed card or from a full Writer, with its
 * type always set to WRITER. The card path marks it followed and recovers alternative names by
 * finding the matching writer inside the card's articles. The Writer path copies the writer's own
 * fields and keeps the Writer itself. Equality and hash use only id, so entries for the same
 * writer built by either path are equal.
 */
package net.selrara.spotlight.feed.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.selrara.spotlight.utils.UtilsForCollections;

public class PseudoWriter extends PseudoWriterBase {

    private List<String> alternativeNames;
    private List<WriterPublisher> writerPublishers;
    private Writer writer;

    public PseudoWriter(FeedCard feedCard) {
        this.setType(FollowableType.WRITER);
        FeedCardSubject feedCardSubject = feedCard.getSubject();
        // feedId is set only in this card path; writer and writerPublishers stay null here.
        this.feedId = feedCard.getId();
        this.id = feedCardSubject.getId();
        this.title = feedCard.getName();
        // The card holds the count as a string; a non-numeric value throws NumberFormatException.
        this.articlesCount = Integer.parseInt(feedCard.getArticlesCount());
        this.alternativeNames = getAlternativeNamesFromArticles(feedCard.getArticles());
        this.isNotifiable = feedCard.isNotifiable();
        this.isFollowed = true;
    }

    public PseudoWriter(Writer writer) {
        this.setType(FollowableType.WRITER);
        this.writer = writer;
        // With a null writer only the type is set, and every other field keeps its default.
        if (writer != null) {
            this.id = writer.getId();
            this.slug = writer.getSlug();
            this.title = writer.getTitle();
            this.alternativeNames = writer.getAlternativeNames();
            this.writerPublishers = writer.getWriterPublishers();
            this.articlesCount = writer.getArticlesCount();
            this.isNotifiable = writer.isNotifiable();
            this.isFollowed = writer.isFollowed();
        }
    }

    public Writer getWriter() { return this.writer; }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PseudoWriter that = (PseudoWriter) o;
        return Objects.equals(this.id, that.id);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.id);
    }

    /* Getters / Setters */
    public List<String> getAlternativeNames() {
        return this.alternativeNames;
    }

    public List<WriterPublisher> getWriterPublishers() { return this.writerPublishers; }

    /* Utility Methods */
    private List<String> getAlternativeNamesFromArticles(List<Article> articles) {
        // An empty article list yields null, while a list with no matching writer yields an empty
        // list, so callers can meet either.
        if (UtilsForCollections.isEmpty(articles)) {
            return null;
        }
        for (Article currArticle : articles) {
            List<Writer> writers = currArticle.getWriters();
            for (Writer currWriter : writers) {
                // The first matching writer found across all articles supplies the names; any
                // later matches are not examined.
                if (writerIsPseudoEqual(currWriter)) {
                    return currWriter.getAlternativeNames();
                }
            }
        }
        return new ArrayList<>();
    }

    private boolean writerIsPseudoEqual(Writer writer) {
        // A writer matches only if its name equals this title, its article count equals this
        // count, and its id equals this id. Example: the same id with a count of 11 against 12
        // does not match.
        return writer != null &&
                this.title != null &&
                this.id != null &&
                writer.getName().equals(this.title) &&
                writer.getArticlesCount() == this.articlesCount &&
                writer.getId().equals(this.id);
    }
}
