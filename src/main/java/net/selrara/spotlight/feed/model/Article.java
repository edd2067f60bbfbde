/*
 * Holds one article as delivered by the backend, mapped field by field from JSON through Gson's
 * SerializedName keys and also storable through Java serialization. Most getters return raw
 * fields, but a few derive values: the tidy title is unescaped, the branding colors and logo are
 * read null-safely, the publication date is parsed from the published_at string on each call, and
 * the AI flag is found by scanning the properties list. The custom writeObject and readObject pair
 * must keep the same field order, since each reads back exactly what the other wrote.
 */
package net.selrara.spotlight.feed.model;

import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.text.ParseException;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import net.selrara.spotlight.explore.model.Channel;
import net.selrara.spotlight.explore.model.SpotlightData;
import net.selrara.spotlight.utils.LoggingUtils;
import net.selrara.spotlight.utils.UtilsForCollections;
import net.selrara.spotlight.utils.UtilsForDates;
import net.selrara.spotlight.utils.UtilsForText;

public class Article implements Serializable, SpotlightData {

    @SerializedName("_id")
    private String _id;

    @SerializedName("slug")
    private String slug;

    @SerializedName("title")
    private String title;

    @SerializedName("tidy_title")
    private String tidyTitle;

    @SerializedName("summary")
    private String summary;

    @SerializedName("url")
    private String url;

    @SerializedName("media")
    private List<ArticleMedium> media;

    @SerializedName("writer")
    private String writer;

    @SerializedName("writers")
    private List<Writer> writers;

    @SerializedName("publisher")
    private Channel publisher;

    @SerializedName("location")
    private String location;

    @SerializedName("likes")
    private Integer likes;

    /**
     * The JSON key is the singular "response" while the field is named responses, so renaming
     * either side breaks the mapping.
     */
    @SerializedName("response")
    private Integer responses;

    @SerializedName("bookmarks")
    private Integer bookmarks;

    @SerializedName("bookmarked")
    private Boolean bookmarked;

    @SerializedName("liked")
    private Boolean liked;

    @SerializedName("body")
    private String body;

    @SerializedName("branding")
    private Branding branding;

    @SerializedName("published_at")
    private String publishedAt;

    @SerializedName("instance_id")
    private String instanceId;

    @SerializedName("word_count")
    private String wordCount;

    @SerializedName("estimated_reading_time")
    private String estimatedReadingTime;

    /**
     * Has no SerializedName, so Gson fills it only from a key spelled exactly notificationId;
     * setNotificationId is the shown way to set it, and it still takes part in equals.
     */
    private String notificationId;

    @SerializedName("download_link")
    private String downloadLink;

    @SerializedName("share_link")
    private String shareLink;

    @SerializedName("properties")
    private List<String> properties;

    private Date articleDate;

    @SerializedName("read_article_token")
    private String readArticleToken;

    public Channel getPublisher() {
        return publisher;
    }

    public String getId() {
        return _id;
    }

    /**
     * Requires tidyTitle to be non-null, because a missing tidy_title key leaves it null and the
     * replace call then throws NullPointerException. For example, "Rock &amp; Roll" becomes "Rock
     * & Roll".
     */
    public String getTidyTitle() {
        // Only the "&amp;" entity is turned back into "&". Other entities stay as they are.
        return tidyTitle.replace("&amp;", "&");
    }

    public String getPublisherTitle() {
        // Requires a non-null publisher; unlike the branding getters below, there is no null check
        // here.
        return publisher.getTitle();
    }

    public String getPublishedAt() {
        return publishedAt;
    }

    public List<ArticleMedium> getMedia() {
        return media;
    }

    public String getSlug() {
        return slug;
    }

    public String getWriter() {
        return writer;
    }

    public List<Writer> getWriters() {
        return writers;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getBody() {
        return body;
    }

    public String getPublisherLogoUrl() {
        // Branding is optional, so each branding getter returns null when the branding object is
        // absent.
        return branding != null ? branding.getLogo() : null;
    }

    public String getPublisherColorHex() {
        return branding != null ? branding.getColor() : null;
    }

    public String getPublisherColorTintHex() {
        return branding != null ? branding.getTint() : null;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public Boolean getBookmarked() {
        // A missing bookmarked value counts as false, so the boxed result is never null.
        return Boolean.TRUE.equals(bookmarked);
    }

    public void setBookmarked(boolean bookmarked) {
        this.bookmarked = bookmarked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public boolean getLiked() {
        // Uses the same null-as-false rule as getBookmarked.
        return Boolean.TRUE.equals(liked);
    }

    public String getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }

    public String getDownloadLink() {
        return downloadLink;
    }

    public String getShareLink() {
        return shareLink;
    }

    public String getReadArticleToken() {
        return readArticleToken;
    }

    // ---- Implementation of SpotlightData
    @Override
    public String getTitle() {
        // For SpotlightData, the title is the tidy title with "&amp;" unescaped, not the raw title
        // field.
        return getTidyTitle();
    }
    // ---- /Implementation of SpotlightData

    public Date getArticleDate() {
        // The date is parsed from publishedAt on every call and is not taken from articleDate; a
        // ParseException is logged and turned into a null result.
        try {
            return UtilsForDates.getSpotlightDate(publishedAt);
        } catch (ParseException e) {
            LoggingUtils.logError(getClass().getSimpleName(), "Date parse err", e);
        }

        return null;
    }

    public String getWordCount() {
        return wordCount;
    }

    public String getEstimatedReadingTime() {
        return estimatedReadingTime;
    }

    public boolean isAiGenerated() {
        // Returns true when any property, after trimming and ignoring case, equals ai_generated,
        // so " AI_Generated " matches. When UtilsForCollections.isEmpty reports the list empty,
        // the result is false.
        if (!UtilsForCollections.isEmpty(properties)) {
            for (String aiProperty : properties) {
                if (aiProperty.trim().equalsIgnoreCase("ai_generated")) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public boolean equals (Object other) {
        if (this == other) {
            return true;
        }

        if (other == null || getClass() != other.getClass()) {
            return false;
        }

        Article article = (Article) other;

        // Equality needs _id, tidyTitle, url and notificationId to match, while hashCode uses only
        // the first three, so equal articles still share a hash. Two copies of one article that
        // differ only in notificationId are unequal but land in the same hash bucket.
        return UtilsForText.stringsEqual(_id, article._id)
                && UtilsForText.stringsEqual(tidyTitle, article.tidyTitle)
                && UtilsForText.stringsEqual(url, article.url)
                && UtilsForText.stringsEqual(notificationId, article.notificationId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(_id, tidyTitle, url);
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        // The field order below must match readObject exactly. estimatedReadingTime and
        // readArticleToken are not in the explicit list and come back only through
        // defaultReadObject.
        out.defaultWriteObject();

        out.writeObject(_id);
        out.writeObject(slug);
        out.writeObject(title);
        out.writeObject(tidyTitle);
        out.writeObject(summary);
        out.writeObject(url);
        out.writeObject(media);
        out.writeObject(properties);
        out.writeObject(writer);
        out.writeObject(writers);
        out.writeObject(publisher);
        out.writeObject(location);
        out.writeObject(likes);
        out.writeObject(responses);
        out.writeObject(bookmarks);
        out.writeObject(bookmarked);
        out.writeObject(liked);
        out.writeObject(branding);
        out.writeObject(wordCount);
        out.writeObject(publishedAt);
        out.writeObject(body);
        out.writeObject(instanceId);
        out.writeObject(notificationId);
        out.writeObject(downloadLink);
        out.writeObject(shareLink);
        // Written as a boxed Long of epoch milliseconds so that a null date can be recorded and
        // read back as null.
        out.writeObject(articleDate != null ? articleDate.getTime() : null);
    }

    @SuppressWarnings("unchecked")
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // Reads in the same order writeObject used; any mismatch casts a value to the wrong type
        // and fails with ClassCastException.
        in.defaultReadObject();

        _id = (String) in.readObject();
        slug = (String) in.readObject();
        title = (String) in.readObject();
        tidyTitle = (String) in.readObject();
        summary = (String) in.readObject();
        url = (String) in.readObject();
        media = (List<ArticleMedium>) in.readObject();
        properties = (List<String>) in.readObject();
        writer = (String) in.readObject();
        writers = (List<Writer>) in.readObject();
        publisher = (Channel) in.readObject();
        location = (String) in.readObject();
        likes  = (Integer) in.readObject();
        responses = (Integer) in.readObject();
        bookmarks = (Integer) in.readObject();
        bookmarked = (Boolean) in.readObject();
        liked = (Boolean) in.readObject();
        branding = (Branding) in.readObject();
        wordCount = (String) in.readObject();
        publishedAt = (String) in.readObject();
        body = (String) in.readObject();
        instanceId = (String) in.readObject();
        notificationId = (String) in.readObject();
        downloadLink = (String) in.readObject();
        shareLink = (String) in.readObject();
        // The date is written as epoch milliseconds
        Long articleTime = (Long) in.readObject();
        articleDate = articleTime != null ? new Date(articleTime) : null;
    }
}
