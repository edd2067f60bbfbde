/*
 * Subclasses supply the typed data list, while this base holds the server's paging counters, which
 * Gson fills from the snake_case keys.
 */
package net.selrara.spotlight.base.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Abstract class that expresses a collection of data objects received from the server.
 */
public abstract class DataCollection {

    @SerializedName("per_page")
    protected int perPage;

    @SerializedName("total_pages")
    protected int totalPages;

    @SerializedName("total_count")
    protected int totalCount;

    @SerializedName("current_page")
    protected int currentPage;

    public abstract List<?> getData();

    /**
     * Boxes the int, so it never returns null; it is 0 when the key was missing.
     */
    public Integer getTotalPages() {
        return totalPages;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * The only setter here; the other counters keep their parsed values.
     */
    public void resetCurrentPage() {
        currentPage = 0;
    }

}
