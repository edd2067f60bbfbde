/*
 * Pairs each adapter row kind with a fixed integer id and maps ids back to constants. A static
 * block fills a SparseArray from every constant once, when the enum class loads. Ids 1 and 2 are
 * taken.
 */
package net.selrara.spotlight.interests.model;

import android.util.SparseArray;

import java.util.EnumSet;

public enum InterestResultAdapterType {
  INTEREST_ROW(1),
  ARTICLE_ROW(2);

  private final int id;
  private static final SparseArray<InterestResultAdapterType> typeArray =
      new SparseArray<>(values().length);

  InterestResultAdapterType(int id) {
    this.id = id;
  }

  public int getId() {
    return id;
  }

  static {
    for (InterestResultAdapterType type : EnumSet.allOf(InterestResultAdapterType.class)) {
      typeArray.put(type.getId(), type);
    }
  }

  /**
   * SparseArray.get yields null for an id with no constant, such as 0 or 3.
   */
  public static InterestResultAdapterType get(int createEditInterestRowTypeId) {
    return typeArray.get(createEditInterestRowTypeId);
  }
}
