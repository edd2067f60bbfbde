/*
 * A DataCollection subtype whose "data" key Gson maps to a list of College objects; getData
 * returns null when the key is absent.
 */
package net.selrara.spotlight.login.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import net.selrara.spotlight.base.model.DataCollection;

public class CollegeCollection extends DataCollection {

    @SerializedName("data")
    private List<College> data;

    public CollegeCollection() {
        super();
    }

    public List<College> getData() {
        return data;
    }
}
