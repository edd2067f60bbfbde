/*
 * A Status subtype with no fields or behaviour of its own.
 */
package net.selrara.spotlight.explore.model;

import net.selrara.spotlight.base.model.Status;

public class FollowedStatus extends Status {

  public FollowedStatus() {
  }
}
