/*
 * Gson wrapper that unwraps the response's top-level data object.
 */
package net.selrara.spotlight.special.model;

import com.google.gson.annotations.SerializedName;

public class BracketsChallengeCollection {

    @SerializedName("data")
    private BracketsChallengeData data;

    public BracketsChallengeData getData() {
        return data;
    }
}
