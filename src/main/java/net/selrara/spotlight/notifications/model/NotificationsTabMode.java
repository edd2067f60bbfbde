/*
 * Two tab modes, PUBLISHERS with id 0 and TOPICS with id 1, with a lookup from id back to the
 * mode.
 */
package net.selrara.spotlight.notifications.model;

import android.util.SparseArray;

import java.util.EnumSet;

public enum NotificationsTabMode {
    PUBLISHERS(0), TOPICS(1);
    private static final SparseArray<NotificationsTabMode> typeArray =
            new SparseArray<>(NotificationsTabMode.values().length);

    static {
        for (NotificationsTabMode mode : EnumSet.allOf(NotificationsTabMode.class)) {
            typeArray.put(mode.getId(), mode);
        }
    }

    private final int id;

    NotificationsTabMode(int id) {
        this.id = id;
    }

    public int getId() {
        return this.id;
    }

    /**
     * Returns null for ids other than 0 and 1, so callers must handle that case.
     */
    public static NotificationsTabMode get(int id) {
        return typeArray.get(id);
    }
}
