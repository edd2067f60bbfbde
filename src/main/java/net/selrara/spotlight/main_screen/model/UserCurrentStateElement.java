package net.selrara.spotlight.main_screen.model;

import com.google.gson.annotations.SerializedName;

/**
 * The User Current State Element that is received from the API and contains the
 * {@link UserCurrentState}
 *
 */
public class UserCurrentStateElement {

    /**
     * Wraps the payload under "data". getData() returns null if that key is missing.
     */
    @SerializedName("data")
    private UserCurrentState data;

    public UserCurrentState getData() {
        return data;
    }
}
