/*
 * Paged collection whose Gson-filled data list holds client builds; the paging fields come from
 * DataCollection.
 */
package net.selrara.spotlight.base.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ClientBuildsCollection extends DataCollection {

    @SerializedName("data")
    private List<ClientBuild> data;

    @Override
    public List<ClientBuild> getData() {
        return data;
    }
}
