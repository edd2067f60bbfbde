/*
 * Gson model for one notification from the server: its id, the subject it concerns, its creation
 * time, read flag, action and object. Only the id, subject and creation time are exposed through
 * getters.
 */
package net.selrara.spotlight.notifications.model;

import com.google.gson.annotations.SerializedName;

public class NotificationEntity {
    @SerializedName("_id")
    private String id;
    @SerializedName("subject")
    private NotificationSubjectData notificationSubjectData;
    @SerializedName("created_at")
    private String createdAt;
    @SerializedName("is_read")
    private boolean isRead;
    @SerializedName("action")
    private String action;
    @SerializedName("object")
    private NotificationEntityData notificationEntityData;

    private class NotificationEntityData {

        @SerializedName("id")
        private String id;
        @SerializedName("type")
        private String type;

        static final String BREAKING_NEWS = "breaking_news";
        static final String POST = "post";

    }

    public String getId() {
        return id;
    }

    public NotificationSubjectData getNotificationSubjectData() {
        return notificationSubjectData;
    }

    public String getCreatedAt() {
        return createdAt;
    }
}
