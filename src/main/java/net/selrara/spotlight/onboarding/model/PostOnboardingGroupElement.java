/*
 * Gson wrapper whose "data" array holds the onboarding groups returned in a response.
 */
package net.selrara.spotlight.onboarding.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PostOnboardingGroupElement {

    @SerializedName("data")
    private List<PostOnboardingGroup> data;

    public List<PostOnboardingGroup> getData() {
        return data;
    }
}
