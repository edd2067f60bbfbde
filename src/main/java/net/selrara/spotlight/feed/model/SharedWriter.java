/*
 * Shared writer kind with no fields of its own; only the common shared-entity fields apply.
 */
package net.selrara.spotlight.feed.model;

public class SharedWriter extends SharedEntity {
}
