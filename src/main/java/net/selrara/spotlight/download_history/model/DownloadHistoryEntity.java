package net.selrara.spotlight.download_history.model;

import com.google.gson.annotations.SerializedName;

/**
 * The POJO that represents the downloaded history entity from API.
 */
public class DownloadHistoryEntity {
    /**
     * The ID of the article.
     */
    @SerializedName("article_id") private String articleId;
    /**
     * The title of the article.
     */
    @SerializedName("article_title") private String articleTitle;
    /**
     * The publisher name of the article.
     */
    @SerializedName("publisher_name") private String publisherName;
    /**
     * The download link of the article -> this is to download its PDF.
     */
    @SerializedName("download_link") private String downloadLink;
    /**
     * The unique Message of updates from the source.
     */
    @SerializedName("updates_message") private String updatesMessage;

    /**
     * Gets the ID of the article.
     *
     * @return the article id
     */
    public String getArticleId() {
        // Each getter returns null when its key is missing from the JSON; the slug code in
        // DownloadHistoryViewHolder calls methods on the title without a null check.
        return articleId;
    }

    /**
     * Gets the title of the article.
     *
     * @return the article title
     */
    public String getArticleTitle() {
        return articleTitle;
    }

    /**
     * Gets the publisher name.
     *
     * @return the publisher name
     */
    public String getPublisherName() {
        return publisherName;
    }

    /**
     * Gets the download link of the PDF of the article.
     *
     * @return the download link
     */
    public String getDownloadLink() {
        return downloadLink;
    }

    /**
     * Gets the update message.
     *
     * @return the updates message
     */
    public String getUpdatesMessage() {
        // An empty or null value hides the update line in the row, while a non-empty value shows
        // it in orange.
        return updatesMessage;
    }
}
