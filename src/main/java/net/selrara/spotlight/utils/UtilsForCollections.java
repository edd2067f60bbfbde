/*
 * Small collection helpers that treat null as empty, plus an index search in a JSONArray.
 */
package net.selrara.spotlight.utils;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

public class UtilsForCollections {
    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isEmpty(Set<?> set) {
        return set == null || set.isEmpty();
    }

    public static boolean isEmpty(Map<?,?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean withinArray(List<?> list, int index) {
        // Example: a list of size 3 gives true for indexes 0 to 2, and false for 3, -1 or a null
        // list.
        return !isEmpty(list) && index >= 0 && list.size() - 1 >= index;
    }

    public static <T> boolean isInList(List<T> list, T item) {
        // Copies the list into a HashSet, so matching uses equals and hashCode. A null or empty
        // list gives false.
        if (!isEmpty(list)) {
            Set<T> uniqueSet = new HashSet<>();
            uniqueSet.addAll(list);

            return uniqueSet.contains(item);
        }
        return false;
    }

    public static <T> T getLastListItem(List<T> list) {
        // There is no guard here: an empty list throws IndexOutOfBoundsException and a null list
        // throws NullPointerException.
        return list.get(list.size() - 1);
    }

    /**
     * Returns the first index whose element equals item. It returns -1 if there is no match or if
     * reading an element throws.
     */
    public static int getIndexInJsonArray(JSONArray jsonArray, String item) {
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                if (jsonArray.get(i).equals(item)) {
                    return i;
                }
            } catch (JSONException e) {
                return -1;
            }
        }
        return -1;
    }
}
