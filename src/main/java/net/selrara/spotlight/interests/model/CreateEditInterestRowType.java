/*
 * Two row kinds, interest and article, with no other data.
 */
package net.selrara.spotlight.interests.model;

public enum CreateEditInterestRowType {
  INTEREST,
  ARTICLE
}
