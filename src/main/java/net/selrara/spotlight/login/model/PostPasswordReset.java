/*
 * Request body with a single email that Gson writes under the "email" key; the value is stored
 * untrimmed.
 */
package net.selrara.spotlight.login.model;

import com.google.gson.annotations.SerializedName;

public class PostPasswordReset {

    @SerializedName("email")
    private String email;

    public PostPasswordReset(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }
}
