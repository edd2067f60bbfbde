/*
 * Wraps one page of articles taken from the JSON key data, with the paging counters kept in fields
 * inherited from DataCollection.
 */
package net.selrara.spotlight.feed.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import net.selrara.spotlight.base.model.DataCollection;

public class ArticlesCollection extends DataCollection {
    @SerializedName("data")
    private List<Article> data;

    public ArticlesCollection(Integer totalCount, Integer perPage, Integer totalPages, Integer currentPage, List<Article> data) {
        this.totalCount = totalCount;
        this.perPage = perPage;
        this.totalPages = totalPages;
        this.currentPage = currentPage;
        this.data = data;
    }

    /**
     * This constructor sets only the list and leaves the inherited paging fields unassigned here.
     */
    public ArticlesCollection(List<Article> data) {
        this.data = data;
    }

    @Override
    public List<Article> getData() {
        return data;
    }
}
