package net.selrara.spotlight.base;

/**
 * All backend environment variables are encapsulated here
 */

public enum SpotlightEnvironment {
  /**
   * Only the constants are defined here; none carries a URL or other data.
   */
  PROD,
  PUBLISHER,
  STG,
  NEW_STG,
  DEV
}
