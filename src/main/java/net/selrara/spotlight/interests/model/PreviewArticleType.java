/*
 * Two constants that separate a predefined-interest source from a search source.
 */
package net.selrara.spotlight.interests.model;

public enum PreviewArticleType {
  FROM_PREDEFINED_INTEREST,
  FROM_SEARCH
}
