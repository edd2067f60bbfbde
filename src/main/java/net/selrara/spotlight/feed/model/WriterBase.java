/*
 * Adds a followable type to the Notifiable contract.
 */
package net.selrara.spotlight.feed.model;

import net.selrara.spotlight.explore.model.Notifiable;

public interface WriterBase extends Notifiable {
    public FollowableType getType();
}
