/*
 * Root JSON wrapper whose "data" key holds the subscription data with the offerings.
 */
package net.selrara.spotlight.billing.model;

import com.google.gson.annotations.SerializedName;

public class SubscriptionEntity {

    @SerializedName("data") private SubscriptionDataEntity data;

    public SubscriptionDataEntity getData() {
        return data;
    }
}
