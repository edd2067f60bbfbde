/*
 * Gson model for a response whose "data" array holds notification entities; it overrides
 * DataCollection.getData to return that list, which is null when the key is absent.
 */
package net.selrara.spotlight.notifications.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import net.selrara.spotlight.base.model.DataCollection;

public class NotificationCollection extends DataCollection {
    @SerializedName("data")
    private List<NotificationEntity> data;

    @Override
    public List<NotificationEntity> getData() {
        return data;
    }
}
