package net.selrara.spotlight.base.model;

import com.google.gson.annotations.SerializedName;

/**
 * An abstract class that expresses that an object has been given a simple status as
 * defined in the server response.
 */
public abstract class Status {

    /**
     * The raw text from the "status" key, or null when the key is absent.
     */
    @SerializedName("status")
    private String status;

    public String getStatus() {
        return status;
    }

}
