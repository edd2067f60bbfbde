/*
 * Gson-mapped item shown in the onboarding flow, identified by an integer subject id. Equality and
 * hashing use only that id, so sets and list removal treat items with the same id as one
 * selection.
 */
package net.selrara.spotlight.onboarding.model;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class PostOnboardingGroupData {


    //information that comes from backend to display at onboarding flow

    @SerializedName("position")
    private int position;

    @SerializedName("subject_id")
    private int subjectId;

    @SerializedName("subject_type")
    private String subjectType;

    @SerializedName("title")
    private String title;

    @SerializedName("icon")
    private String icon;

    @SerializedName("emoji")
    private String emoji;

    @SerializedName("preselected")
    private boolean preSelected;

    public String getTitle(){ return title; }

    /**
     * Returns the numeric id as text, so 42 becomes "42".
     */
    public String getSubjectId(){ return String.valueOf(subjectId); }

    public String getSubjectType(){ return subjectType; }

    public String getIcon(){ return icon; }

    public String getEmoji() {
        return emoji;
    }

    public boolean isPreSelected() {
        return preSelected;
    }

    // equality and hash depend only on the subject id


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Because getClass is compared, a subclass instance never equals an instance of this
        // class.
        if (o == null || getClass() != o.getClass()) return false;
        PostOnboardingGroupData that = (PostOnboardingGroupData) o;
        return subjectId == that.subjectId;
    }

    @Override
    public int hashCode() {
        // Hashes the same single field that equals compares, which keeps HashSet deduplication
        // consistent with equality.
        return Objects.hash(subjectId);
    }
}
