/*
 * Carries the old and new password for a password update, written by Gson under the JSON keys
 * "old" and "new".
 */
package net.selrara.spotlight.main_screen.model;

import com.google.gson.annotations.SerializedName;

/**
 * Pojo required for password update
 *
 */
public class PasswordChangePojo {

    @SerializedName("old")
    private String oldPassword;

    @SerializedName("new")
    private String newPassword;

    public PasswordChangePojo(String oldPassword, String newPassword) {
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }
}
