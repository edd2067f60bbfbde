/*
 * Gson model of a client build record; of its five fields, only version and upgrade level have
 * getters.
 */
package net.selrara.spotlight.base.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ClientBuild {

    /**
     * Defaults to 0 when the key is absent from the JSON.
     */
    @SerializedName("upgrade_level")
    private int upgradeLevel;

    @SerializedName("created_at")
    private String createdAt;

    @SerializedName("descriptions")
    private List<Description> descriptions;

    @SerializedName("platform")
    private String platform;

    @SerializedName("version")
    private String version;

    public String getVersion() {
        return version;
    }

    public int getUpgradeLevel() {
        return upgradeLevel;
    }
}
