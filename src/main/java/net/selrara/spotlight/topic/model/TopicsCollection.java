package net.selrara.spotlight.topic.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import net.selrara.spotlight.base.model.DataCollection;

/**
 * One page of topics returned by the API under the "data" key.
 */
public class TopicsCollection extends DataCollection {

    @SerializedName("data")
    private List<Topic> data;

    /**
     * Leaves the inherited paging fields unset, for a plain list with no page info.
     */
    public TopicsCollection(List<Topic> data) {
        this.data = data;
    }

    @Override
    public List<Topic> getData() {
        return data;
    }
}
