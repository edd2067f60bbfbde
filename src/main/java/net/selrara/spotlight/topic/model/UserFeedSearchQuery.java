/*
 * Gson-mapped holder that puts the search text under a "query" key.
 */
package net.selrara.spotlight.topic.model;

import com.google.gson.annotations.SerializedName;

public class UserFeedSearchQuery {

    @SerializedName("query")
    private final String query;

    public UserFeedSearchQuery(String query) {
        this.query = query;
    }

}
