/*
 * Four onboarding row kinds, with fixed ids 0 to 3, plus a static reverse lookup from id to
 * constant built once at class load.
 */
package net.selrara.spotlight.login.model;

import android.util.SparseArray;

import java.util.EnumSet;

import net.selrara.spotlight.base.model.BaseCardFeedRowType;

public enum OnboardingRowType {

    SCHOOL_PUB_TITLE(0),
    SCHOOL_PUB(1),
    LOCAL_PUB_TITLE(2),
    LOCAL_PUB(3);

    private final int id;

    private OnboardingRowType(int id) {
        this.id = id;
    }

    public int getId() {
        return this.id;
    }

    private static final SparseArray<OnboardingRowType> typeArray;

    static {
        final EnumSet<OnboardingRowType> all = EnumSet.allOf(OnboardingRowType.class);
        // The size passed here is only the SparseArray's starting capacity; the array grows as
        // needed for the four puts below.
        typeArray = new SparseArray<>(BaseCardFeedRowType.values().length);
        for (final OnboardingRowType type : all) {
            typeArray.put(type.getId(), type);
        }
    }

    /**
     * An id outside 0..3 yields null rather than an exception.
     */
    public static OnboardingRowType get(int id) {
        return (typeArray.get(id));
    }
}
