/*
 * Gson wrapper that unpacks the settings object from a response's "data" key.
 */
package net.selrara.spotlight.notifications.model;

import com.google.gson.annotations.SerializedName;

public class NotificationSettingsElement {
    @SerializedName("data")
    private NotificationSettings data;

    public NotificationSettings getData() {
        return data;
    }
}
