/*
 * Gson model for what a notification is about, optionally with its channel. The server's "type"
 * string becomes a NotificationSubjectDataType only when setNotiType is called, so getNotiType
 * returns null until then.
 */
package net.selrara.spotlight.notifications.model;

import com.google.gson.annotations.SerializedName;

public class NotificationSubjectData {
    @SerializedName("_id")
    private String id;
    @SerializedName("slug")
    private String slug;
    @SerializedName("icon")
    private String icon;
    @SerializedName("title")
    private String title;
    @SerializedName("channel")
    private NotificationSubjectChannel notificationSubjectChannel;
    @SerializedName("type")
    private String type;
    private NotificationSubjectDataType notiType;

    /**
     * Must run after parsing. An unmatched string such as "Article" leaves notiType null, because
     * getByString compares case-sensitively with lowercase names.
     */
    public void setNotiType() {
        this.notiType = NotificationSubjectDataType.getByString(type);
    }

    public NotificationSubjectDataType getNotiType() {
        return notiType;
    }

    public String getTitle() {
        return title;
    }

    public String getSlug() {
        return slug;
    }

    public String getIcon() {
        return icon;
    }

    public NotificationSubjectChannel getNotificationSubjectChannel() {
        return notificationSubjectChannel;
    }
}
