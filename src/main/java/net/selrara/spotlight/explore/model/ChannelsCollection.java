/*
 * A page of channels parsed from the JSON "data" field. The no-argument constructor starts with an
 * empty list, while the other constructor stores the given list as it is, even null.
 */
package net.selrara.spotlight.explore.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import net.selrara.spotlight.base.model.DataCollection;

public class ChannelsCollection extends DataCollection {

    @SerializedName("data") private List<Channel> data = new ArrayList<>();

    public ChannelsCollection(List<Channel> data) {
        this.data = data;
    }

    public ChannelsCollection() {
    }

    @Override
    public List<Channel> getData() {
        return data;
    }
}
