/*
 * Gson collection model whose "data" array is parsed into FeedCard objects and returned through
 * the DataCollection getData override.
 */
package net.selrara.spotlight.feed.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import net.selrara.spotlight.base.model.DataCollection;

public class UserFeedCardCollection extends DataCollection {

    @SerializedName("data")
    private List<FeedCard> data;

    @Override
    public List<FeedCard> getData() {
        return this.data;
    }

}
