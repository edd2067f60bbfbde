package net.selrara.spotlight.download_history.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import net.selrara.spotlight.base.model.DataCollection;

/**
 * The POJO for the Download History coming from API.
 */
public class DownloadHistoryCollection extends DataCollection {
    /**
     * The data from the Json.
     */
    @SerializedName("data") private List<DownloadHistoryEntity> data;

    /**
     * Gets DataEntity list.
     *
     * @return the download history entity list
     */
    @Override
    public List<DownloadHistoryEntity> getData() {
        // Null when the JSON has no "data" key, since Gson leaves an absent field untouched.
        return data;
    }
}
