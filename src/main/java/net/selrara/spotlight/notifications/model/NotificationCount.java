/*
 * Gson model for a {"count": n} response; a missing count reads as 0.
 */
package net.selrara.spotlight.notifications.model;

import com.google.gson.annotations.SerializedName;

public class NotificationCount {
    @SerializedName("count")
    private int count;

    public int getCount() {
        return count;
    }
}
