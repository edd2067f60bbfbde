/*
 * Gson-mapped feed query: the name goes under "en_name" and the query text is wrapped in a nested
 * object under "search_query".
 */
package net.selrara.spotlight.topic.model;

import com.google.gson.annotations.SerializedName;

public class UserFeedQuery {

    @SerializedName("en_name")
    private final String name;

    @SerializedName("search_query")
    private final UserFeedSearchQuery searchQuery;

    public UserFeedQuery(String name, String query) {
        this.name = name;
        this.searchQuery = new UserFeedSearchQuery(query);
    }


}
