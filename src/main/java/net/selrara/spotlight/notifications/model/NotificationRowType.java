/*
 * Row kinds for a notifications list, TITLE with id 0 and NOTI with id 1, with a lookup from id
 * back to the constant.
 */
package net.selrara.spotlight.notifications.model;

import android.util.SparseArray;

import java.util.EnumSet;

public enum NotificationRowType {
    TITLE(0), NOTI(1);
    /**
     * Filled once in the static block, after all constants exist.
     */
    private static final SparseArray<NotificationRowType> typeArray =
            new SparseArray<>(NotificationRowType.values().length);

    static {
        for (NotificationRowType type : EnumSet.allOf(NotificationRowType.class)) {
            typeArray.put(type.getId(), type);
        }
    }

    private final int id;

    NotificationRowType(int id) {
        this.id = id;
    }

    public int getId() {
        return this.id;
    }

    /**
     * Returns null for an id with no constant, for example get(2).
     */
    public static NotificationRowType get(int id) {
        return typeArray.get(id);
    }
}
