/*
 * Generic Gson wrapper whose "data" array is parsed as a list of one SharedEntity subtype and
 * returned with that type by getData.
 */
package net.selrara.spotlight.feed.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import net.selrara.spotlight.base.model.DataCollection;

public class SharedEntityCollection<T extends SharedEntity> extends DataCollection {

    @SerializedName("data")
    private List<T> data;

    @Override
    public List<T> getData() {
        return data;
    }

}
