package net.selrara.spotlight.login.model;

import com.google.gson.annotations.SerializedName;

/**
 * Error body the server sends for a sign-up confirmation link it does not accept.
 */
public class ConfirmationLinkErrorResponse {

    @SerializedName("error")
    private String error;

    @SerializedName("message")
    private String message;

    public String getError() {
        return error;
    }

    public String getMessage() {
        return message;
    }
}
