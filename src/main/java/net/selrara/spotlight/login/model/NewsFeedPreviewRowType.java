/*
 * Two preview row kinds, each with a fixed integer id. A reverse lookup from id to constant is
 * built once when the enum class loads.
 */
package net.selrara.spotlight.login.model;

import android.util.SparseArray;

import java.util.EnumSet;

public enum NewsFeedPreviewRowType {

    PUBLISHER(0),
    INTEREST(1);

    private final int id;

    private NewsFeedPreviewRowType(int id) {
        this.id = id;
    }

    public int getId() {
        return this.id;
    }

    /**
     * Filled in the static block; ids must stay unique, or a later put replaces an earlier
     * constant.
     */
    private static final SparseArray<NewsFeedPreviewRowType> typeArray;
    static {
        final EnumSet<NewsFeedPreviewRowType> all = EnumSet.allOf(NewsFeedPreviewRowType.class);
        typeArray = new SparseArray<>(NewsFeedPreviewRowType.values().length);
        for (final NewsFeedPreviewRowType type : all) {
            typeArray.put(type.getId(), type);
        }
    }

    /**
     * Returns null for an id with no constant, for example get(2).
     */
    public static NewsFeedPreviewRowType get(int id) {
        return typeArray.get(id);
    }
}
