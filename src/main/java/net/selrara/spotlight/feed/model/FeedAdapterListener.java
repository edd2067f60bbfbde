/*
 * A callback with one method that asks a listener to refresh its follow-related UI.
 */
package net.selrara.spotlight.feed.model;

public interface FeedAdapterListener {

    void updateFollowUi();

}
