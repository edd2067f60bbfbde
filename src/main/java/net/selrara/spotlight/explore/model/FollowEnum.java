/*
 * The follow state paired with a topic in follow results.
 */
package net.selrara.spotlight.explore.model;

public enum FollowEnum {
  FOLLOWED,
  UNFOLLOWED;
}
