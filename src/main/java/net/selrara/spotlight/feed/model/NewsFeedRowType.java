/*
 * Row kinds of the news feed list, each with a fixed int id; a SparseArray built once at class
 * load maps ids back to constants.
 */
package net.selrara.spotlight.feed.model;

import android.util.SparseArray;

import java.util.EnumSet;

public enum NewsFeedRowType {
    TITLE(1),
    LEAD_ARTICLE(2),
    SUBTITLE(3),
    REG_ARTICLE(4);

    private final int id;
    NewsFeedRowType(int id) { this.id = id; }
    public int getId() { return id; }
    private static final SparseArray<NewsFeedRowType> typeArray = new SparseArray<>(values().length);

    /**
     * Returns null for an id with no constant, e.g. 0 or 5.
     */
    public static NewsFeedRowType get(int id) {
        return typeArray.get(id);
    }

    static {
        // Runs after the constants and typeArray are initialized, because the static block comes
        // after the field.
        for (NewsFeedRowType type : EnumSet.allOf(NewsFeedRowType.class)) {
            typeArray.put(type.getId(), type);
        }
    }
}
