package net.selrara.spotlight.main_screen.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Bulk subscription of the user
 *
 */
public class UserBulkSubscription {

    @SerializedName("title")
    private List<LangAndTitle> title; // Lang and 1 title object

    @SerializedName("details")
    private List<LangAndTitles> details; // List of Lang and String object (e.g. Arabic - []; English - [...])

    @SerializedName("sponsor")
    private UserBulkSubscriptionSponsor sponsor;

    /**
     * The getters return the parsed lists directly. A field is null when its key is absent from
     * the JSON.
     */
    public List<LangAndTitle> getTitle() {
        return title;
    }

    public List<LangAndTitles> getDetails() {
        return details;
    }

    public UserBulkSubscriptionSponsor getSponsor() {
        return sponsor;
    }
}
