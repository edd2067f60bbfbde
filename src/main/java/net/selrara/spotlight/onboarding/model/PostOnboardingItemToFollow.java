package net.selrara.spotlight.onboarding.model;

import com.google.gson.annotations.SerializedName;

/**
 * One followed selection of the onboarding flow, sent in PostOnboardingBody.
 */
public class PostOnboardingItemToFollow {

    @SerializedName("subject_type")
    private String subjectType;

    @SerializedName("subject_id")
    private String subjectId;

    public PostOnboardingItemToFollow(String subjectType, String subjectId) {
        this.subjectType = subjectType;
        this.subjectId = subjectId;
    }
}
