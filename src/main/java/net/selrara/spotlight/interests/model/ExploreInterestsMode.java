package net.selrara.spotlight.interests.model;

import android.util.SparseArray;

import java.util.EnumSet;

/**
 * {@link ExploreInterest} display modes.
 * EXPLORE shows all hierarchically-structured interests;
 * SEARCH shows all interests matching a certain query.
 */
public enum ExploreInterestsMode {
    EXPLORE(1),
    SEARCH(2);

    private final int id;
    /**
     * Maps each id to its mode. A lookup returns null for an id with no mode.
     */
    private static final SparseArray<ExploreInterestsMode> typeArray = new SparseArray<>(values().length);

    ExploreInterestsMode(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    static {
        // Static initializers run in textual order, so typeArray is already assigned here; moving
        // this block above the field would hit a null array.
        for (ExploreInterestsMode type : EnumSet.allOf(ExploreInterestsMode.class)) {
            typeArray.put(type.getId(), type);
        }
    }

    public static ExploreInterestsMode get(int exploreInterestsModeId) {
        return typeArray.get(exploreInterestsModeId);
    }


}
