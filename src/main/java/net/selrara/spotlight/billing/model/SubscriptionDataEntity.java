/*
 * Gson mapping of the subscription data object with its scenario and offerings; only the offerings
 * list is exposed.
 */
package net.selrara.spotlight.billing.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SubscriptionDataEntity {

    @SerializedName("scenario") private String scenario;
    @SerializedName("offerings") private List<OfferingEntity> offerings;

    public List<OfferingEntity> getOfferings() {
        return offerings;
    }
}
