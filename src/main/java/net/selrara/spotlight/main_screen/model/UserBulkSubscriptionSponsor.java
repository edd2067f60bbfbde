/*
 * Sponsor details attached to a bulk subscription, read by Gson from the JSON keys "name" and
 * "branding" and exposed only through getters.
 */
package net.selrara.spotlight.main_screen.model;

import com.google.gson.annotations.SerializedName;

import net.selrara.spotlight.feed.model.Branding;

/**
 * Extra sponsor info for the User Bulk Subscription
 *
 */
public class UserBulkSubscriptionSponsor {

    @SerializedName("name")
    private String name;

    @SerializedName("branding")
    private Branding branding;

    public String getName() {
        return name;
    }

    public Branding getBranding() {
        return branding;
    }
}
