/*
 * Holds a contest name and button image string parsed from JSON. It uses default Java
 * serialization, with no custom writeObject, so it can be stored inside a serialized User.
 */
package net.selrara.spotlight.login.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CurrentContest implements Serializable {

    @SerializedName("contest_name")
    private String contestName;

    @SerializedName("button_image")
    private String buttonImage;

    public String getContestName() {
        return contestName;
    }

    public String getButtonImage() {
        return buttonImage;
    }
}
