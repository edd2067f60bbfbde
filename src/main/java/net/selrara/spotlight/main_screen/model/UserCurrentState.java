/*
 * Holds the user's account level and the lists of managed and bulk subscriptions as parsed by Gson
 * from the API response.
 */
package net.selrara.spotlight.main_screen.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The User Current State that is received from the API
 *
 */
public class UserCurrentState {

    @SerializedName("account_level")
    private String accountLevel;

    /**
     * Gson leaves these lists null, not empty, when the key is missing, so callers must check
     * before iterating.
     */
    @SerializedName("managed_subscriptions")
    private List<UserManagedSubscription> userManagedSubscriptions;

    @SerializedName("bulk_subscriptions")
    private List<UserBulkSubscription> userBulkSubscriptions;

    public String getAccountLevel() {
        return accountLevel;
    }

    public List<UserBulkSubscription> getUserBulkSubscriptions() {
        return userBulkSubscriptions;
    }

    public List<UserManagedSubscription> getUserManagedSubscriptions() {
        return userManagedSubscriptions;
    }
}
