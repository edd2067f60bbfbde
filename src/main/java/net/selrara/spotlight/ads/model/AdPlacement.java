/*
 * Names the two placements an ad can take, top and bottom.
 */
package net.selrara.spotlight.ads.model;

public enum AdPlacement {

  TOP,

  BOTTOM
}
