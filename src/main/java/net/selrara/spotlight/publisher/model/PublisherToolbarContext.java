/*
 * Two constants distinguishing a publisher-feed context from an article-fragment context.
 */
package net.selrara.spotlight.publisher.model;

public enum PublisherToolbarContext {
  PUBLISHER_FEED,
  ARTICLE_FRAG
}
