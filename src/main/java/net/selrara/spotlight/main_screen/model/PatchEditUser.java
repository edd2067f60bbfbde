/*
 * Request body for a user edit, holding either username, about text and avatar, or only the
 * account-deletion cancellation flag, depending on the constructor used.
 */
package net.selrara.spotlight.main_screen.model;

import com.google.gson.annotations.SerializedName;

/**
 * Pojo class containing different data related to patch editing user functionality
 *
 */
public class PatchEditUser {

    @SerializedName("username")
    private String username;

    @SerializedName("about")
    private String about;

    @SerializedName("avatar")
    private Avatar avatar;

    /**
     * Primitive boolean, so it is false, not absent, whenever the first constructor is used.
     */
    @SerializedName("cancel_account_deletion")
    private boolean cancelAccountDeletion;

    public PatchEditUser(String username, String about, Avatar avatar) {
        this.username = username;
        this.about = about;
        this.avatar = avatar;
    }

    public PatchEditUser(boolean cancelAccountDeletion) {
        this.cancelAccountDeletion = cancelAccountDeletion;
    }
}
