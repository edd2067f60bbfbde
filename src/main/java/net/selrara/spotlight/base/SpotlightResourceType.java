package net.selrara.spotlight.base;

import java.util.Locale;

/**
 * List of data resource types available in the backend
 */

public enum SpotlightResourceType {
  ARTICLES, CHANNELS, WRITERS, TOPICS;

  @Override
  public String toString() {
    // Returns the lowercase name, so ARTICLES becomes "articles".
    return name().toLowerCase(Locale.ROOT);
  }
}
