package net.selrara.spotlight.onboarding.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * This class constructs the JSON for onboarding flow selections
 */
public class PostOnboardingBody {

    /**
     * Sent under the JSON key "user_feeds", not the field name.
     */
    @SerializedName("user_feeds")
    private List<PostOnboardingItemToFollow> itemsToFollow;

    public PostOnboardingBody(List<PostOnboardingItemToFollow> itemsToFollow){
        this.itemsToFollow = itemsToFollow;
    }
}
