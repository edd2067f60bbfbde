/*
 * Gson model for the channel attached to a notification subject, whose id, slug, title and icon
 * are read through getters. The type field has no annotation and no getter.
 */
package net.selrara.spotlight.notifications.model;

import com.google.gson.annotations.SerializedName;

public class NotificationSubjectChannel {
    @SerializedName("_id")
    private String _id;
    @SerializedName("slug")
    private String slug;
    @SerializedName("title")
    private String title;
    @SerializedName("icon")
    private String icon;
    private String type;

    public String getId() {
        return _id;
    }

    public String getSlug() {
        return slug;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }
}
