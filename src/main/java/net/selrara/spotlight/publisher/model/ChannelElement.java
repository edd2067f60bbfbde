/*
 * Gson wrapper whose JSON "data" field is deserialized into the Channel returned by getData.
 */
package net.selrara.spotlight.publisher.model;

import com.google.gson.annotations.SerializedName;

import net.selrara.spotlight.explore.model.Channel;

public class ChannelElement {

    @SerializedName("data")
    private Channel data;

    public Channel getData() {
        return data;
    }
}
