/*
 * Gson wrapper for a response whose "data" key holds a single FeedCard.
 */
package net.selrara.spotlight.feed.model;

import com.google.gson.annotations.SerializedName;

public class UserFeedElement {

    @SerializedName("data")
    private FeedCard data;

    public FeedCard getData() {
        return this.data;
    }

}
