/*
 * Maps the product id each store uses, read from the JSON keys PLAY_STORE, APP_STORE and STRIPE. A
 * getter returns null when its key is absent.
 */
package net.selrara.spotlight.billing.model;

import com.google.gson.annotations.SerializedName;

public class ProductId {

    @SerializedName("PLAY_STORE")
    private String playStoreId;

    @SerializedName("APP_STORE")
    private String appStoreId;

    @SerializedName("STRIPE")
    private String stripeId;

    public String getPlayStoreId() {
        return playStoreId;
    }

    public String getAppStoreId() {
        return appStoreId;
    }

    public String getStripeId() {
        return stripeId;
    }
}
