/*
 * Subject kinds ARTICLE, CHANNEL, TOPIC and WRITER, with numeric ids 1 to 4. A kind is looked up
 * either by id or by its lowercase name.
 */
package net.selrara.spotlight.notifications.model;

import android.util.SparseArray;

import java.util.EnumSet;
import java.util.Locale;

import net.selrara.spotlight.base.model.BaseCardFeedRowType;

public enum NotificationSubjectDataType {
    ARTICLE(1), CHANNEL(2), TOPIC(3), WRITER(4);
    private static final SparseArray<NotificationSubjectDataType> typeArray =
            new SparseArray<>(BaseCardFeedRowType.values().length);

    static {
        for (NotificationSubjectDataType type : EnumSet.allOf(NotificationSubjectDataType.class)) {
            typeArray.put(type.getId(), type);
        }
    }

    private final int id;

    NotificationSubjectDataType(int id) {
        this.id = id;
    }

    @Override
    public String toString() {
        // Lowercases with Locale.ROOT so the name stays the same under any device locale; for
        // example, "TOPIC" becomes "topic" even where the default locale would change letters.
        return name().toLowerCase(Locale.ROOT);
    }

    public int getId() {
        return this.id;
    }

    public static NotificationSubjectDataType get(int id) {
        return typeArray.get(id);
    }

    /**
     * Scans the id-keyed array in ascending key order and compares each constant's lowercase name
     * exactly; "writer" gives WRITER, while "WRITER" or null gives null.
     */
    public static NotificationSubjectDataType getByString(String toString) {
        for (int i = 0; i < typeArray.size(); i++) {
            NotificationSubjectDataType dataType = typeArray.get(typeArray.keyAt(i));
            if (dataType.toString().equals(toString)) {
                return dataType;
            }
        }
        return null;
    }
}
