/*
 * Request body for a user update, built from profile text fields and an optional college, with
 * each field mapped to a JSON key by Gson.
 */
package net.selrara.spotlight.main_screen.model;

import com.google.gson.annotations.SerializedName;

import net.selrara.spotlight.login.model.College;

/**
 * Pojo class containing different data related to patch editing user functionality
 *
 */
public class PatchUpdateUser {

    @SerializedName("username")
    private String username;

    @SerializedName("about")
    private String about;

    @SerializedName("location")
    private String location;

    @SerializedName("gender")
    private String gender;

    /**
     * isPrivate, slug, avatar and college are never assigned by the constructor, so they stay null
     * and getPrivate and getAvatar return null.
     */
    @SerializedName("is_private")
    private Boolean isPrivate;

    @SerializedName("slug")
    private String slug;

    @SerializedName("avatar")
    private Avatar avatar;

    @SerializedName("college")
    private College college;

    @SerializedName("is_student")
    private boolean isStudent;

    @SerializedName("college_name")
    private String collegeName;

    @SerializedName("college_id")
    private String collegeId;

    public PatchUpdateUser(String username,
                           String about, String location, String gender, College college) {
        this.username = username;
        this.about = about;
        this.location = location;
        this.gender = gender;
        // A non-null college marks the user as a student and copies its name and id into flat
        // fields; with null, isStudent stays false and both college fields stay null.
        if (college != null) {
            isStudent = true;
            collegeName = college.getName();
            collegeId = college.getId();
        }
    }

    public String getUsername() {
        return username;
    }

    public Boolean getPrivate() {
        return isPrivate;
    }

    public Avatar getAvatar() {
        return avatar;
    }
}
