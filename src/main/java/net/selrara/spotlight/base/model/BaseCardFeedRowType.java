/*
 * Row kinds, each with a fixed integer id, plus a reverse lookup from an id back to its constant.
 */
package net.selrara.spotlight.base.model;

import android.util.SparseArray;

import java.util.EnumSet;

/**
 * Types a recycler includes in it.
 */
public enum BaseCardFeedRowType {
    ARTICLES(1),
    HERO_IMAGE(2),
    WEATHER(3),
    STICKY_FEED_TITLE(4),
    FEED_CARDS(5); // holds both Channels and Writers

    private final int id;
    BaseCardFeedRowType(int id) { this.id = id; }
    public int getId() { return id; }
    private static final SparseArray<BaseCardFeedRowType> typeArray = new SparseArray<>(BaseCardFeedRowType.values().length);
    static {
        // Filled once at class load; a duplicate id would overwrite the earlier constant.
        for (BaseCardFeedRowType type : EnumSet.allOf(BaseCardFeedRowType.class)) {
            typeArray.put(type.getId(), type);
        }
    }

    /**
     * Unknown ids, such as 6, yield null.
     */
    public static BaseCardFeedRowType get(int id) {
        return typeArray.get(id);
    }
}
