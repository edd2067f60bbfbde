/*
 * Holder for one push notification's title, body, target and server id, with no setters. The
 * messaging service builds it only when all four are non-empty.
 */
package net.selrara.spotlight.notifications.model;

public class SpotlightNotificationData {
    private String title;
    private String body;
    /**
     * Holds the push's url value, which becomes the data URI of the intent that opens
     * MainActivity.
     */
    private String data;
    private String notificationId;

    public SpotlightNotificationData(String title, String body, String data, String notificationId) {
        this.title = title;
        this.body = body;
        this.data = data;
        this.notificationId = notificationId;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getData() {
        return data;
    }

    public String getNotificationId() {
        return notificationId;
    }
}
