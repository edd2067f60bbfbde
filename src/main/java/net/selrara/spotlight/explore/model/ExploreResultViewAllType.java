/*
 * The three result kinds that a view-all list can show.
 */
package net.selrara.spotlight.explore.model;

public enum ExploreResultViewAllType {
  PUBLISHERS,
  ARTICLES,
  INTERESTS;
}
