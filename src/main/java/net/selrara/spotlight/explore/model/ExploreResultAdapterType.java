/*
 * Row types for the explore results list, each with a fixed integer id. A static SparseArray,
 * filled once when the enum loads, maps each id back to its type, so get(id) needs no scan of
 * values().
 */
package net.selrara.spotlight.explore.model;

import android.util.SparseArray;

import java.util.EnumSet;

public enum ExploreResultAdapterType {
    SECTION_CARD(1),
    PUBLISHER_ROW(2),
    ARTICLE_ROW(3),
    INTEREST_ROW(4),
    ALL_PUBLISHER_ROW(5),
    AUTHOR_ROW(6);

    private final int id;

    private static final SparseArray<ExploreResultAdapterType> typeArray = new SparseArray<>(ExploreResultAdapterType.values().length);

    static { for (ExploreResultAdapterType type : EnumSet.allOf(ExploreResultAdapterType.class)) typeArray.put(type.getId(), type); }

    ExploreResultAdapterType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * Returns null for an id with no type, such as 0 or 7.
     */
    public static ExploreResultAdapterType get(int id){
        return typeArray.get(id);
    }

}
