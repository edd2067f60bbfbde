/*
 * Read-only holder pairing a Uri with an optional notification id. A field stays null when its
 * constructor argument is not passed.
 */
package net.selrara.spotlight.base.data;

import android.net.Uri;

public class IntentData {

    private Uri uri;
    private String notificationId;

    public IntentData() {
    }

    public IntentData(Uri uri) {
        this.uri = uri;
    }

    public IntentData(Uri uri, String notificationId) {
        this.uri = uri;
        this.notificationId = notificationId;
    }

    public Uri getUri() {
        return uri;
    }

    public String getNotificationId() {
        return notificationId;
    }
}
