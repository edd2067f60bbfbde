/*
 * Four constants naming publisher-details fragment kinds: categories, recent, members, contact.
 */
package net.selrara.spotlight.category.model;

public enum PublisherDetailsFragType {
    CATEGORIES, RECENT, MEMBERS, CONTACT;
}
