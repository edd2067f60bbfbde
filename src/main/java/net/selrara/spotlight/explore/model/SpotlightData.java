/*
 * Any displayable item that supplies a title.
 */
package net.selrara.spotlight.explore.model;

public interface SpotlightData {
  String getTitle();
}
