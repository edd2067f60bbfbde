/*
 * Common view of PseudoTopic and PseudoChannel; only the feed id can be set through it.
 */
package net.selrara.spotlight.topic.model;

public interface PseudoType {
    void setFeedId(String feedId);
    String getFeedId();
    String getId();
    String getTitle();
    boolean isNotifiable();
    boolean isFollowed();
}
