/*
 * Sort direction choices: none, ascending or descending.
 */
package net.selrara.spotlight.explore.model;

public enum AbcSortType {
    NONE,
    ASCENDING,
    DESCENDING
}
