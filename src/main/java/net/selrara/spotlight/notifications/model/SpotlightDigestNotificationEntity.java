/*
 * Gson wrapper that unpacks the digest preferences from a response's "data" key.
 */
package net.selrara.spotlight.notifications.model;

import com.google.gson.annotations.SerializedName;

public class SpotlightDigestNotificationEntity {

    @SerializedName("data")
    SpotlightDigestData data;

    public SpotlightDigestData getData() {
        return data;
    }
}
