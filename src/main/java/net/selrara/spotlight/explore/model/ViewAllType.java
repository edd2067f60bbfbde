/*
 * The three kinds of view-all list, each tied to a lowercase key string. get looks up a type by
 * that key in a map that is filled once when the enum loads.
 */
package net.selrara.spotlight.explore.model;

import java.util.EnumSet;
import java.util.HashMap;

public enum ViewAllType {
  CHANNELS("channels"),
  ARTICLES("articles"),
  TOPICS("topics");

  private static final HashMap<String, ViewAllType> typeMap;
  private final String name;

  static {
    typeMap = new HashMap<>(ViewAllType.values().length);
    for (ViewAllType type : EnumSet.allOf(ViewAllType.class)) typeMap.put(type.toString(), type);
  }

  ViewAllType(String name) {
    this.name = name;
  }

  @Override
  public String toString() {
    return name;
  }

  /**
   * Matching is exact and case-sensitive: get("topics") returns TOPICS, and get("Topics") returns
   * null.
   */
  public static ViewAllType get(String name) {
    return typeMap.get(name);
  }
}
