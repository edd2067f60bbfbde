/*
 * Names the explore result tabs, from all results to one result kind each.
 */
package net.selrara.spotlight.explore.model;

public enum ExploreResultFragmentType {
  ALL,
  PUBLISHERS,
  ARTICLES,
  INTERESTS,
  WRITERS
}
