/*
 * Request body that places an event's key/value map under a single "data" JSON field.
 */
package net.selrara.spotlight.spotlight_event_stream.model;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class SpotlightEventData {

    @SerializedName("data")
    private Map<String, String> data;

    public SpotlightEventData(Map<String, String> data) {
        this.data = data;
    }
}
