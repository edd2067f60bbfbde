/*
 * Request body that Gson serializes with the ids list under the "ids" key; the list is stored as
 * given and has no getter.
 */
package net.selrara.spotlight.feed.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserFeedOrder {

    @SerializedName("ids")
    private final List<String> ids;

    public UserFeedOrder(List<String> ids) {
        this.ids = ids;
    }

}
