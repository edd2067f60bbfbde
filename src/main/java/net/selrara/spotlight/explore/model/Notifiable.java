/*
 * Items with an id and a title whose follow and notify flags can change.
 */
package net.selrara.spotlight.explore.model;

public interface Notifiable {

  String getId();

  String getTitle();

  void setNotifiable(boolean notifiable);

  boolean isNotifiable();

  void setFollowed(boolean followed);

  boolean isFollowed();
}
