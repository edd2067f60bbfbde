/*
 * Wraps one page of writers under the JSON key "data", with the paging counts kept in fields
 * inherited from DataCollection. The list-only constructor leaves those inherited paging fields
 * untouched.
 */
package net.selrara.spotlight.feed.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import net.selrara.spotlight.base.model.DataCollection;

public class WritersCollection extends DataCollection {

    @SerializedName("data")
    private List<Writer> data;

    public WritersCollection(Integer totalCount, Integer perPage, Integer totalPages, Integer currentPage, List<Writer> data) {
        this.totalCount = totalCount;
        this.perPage = perPage;
        this.totalPages = totalPages;
        this.currentPage = currentPage;
        this.data = data;
    }

    public WritersCollection(List<Writer> data) {
        this.data = data;
    }

    @Override
    public List<Writer> getData() {
        return data;
    }
}
