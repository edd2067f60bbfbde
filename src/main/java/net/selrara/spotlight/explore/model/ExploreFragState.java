package net.selrara.spotlight.explore.model;

// States of the Explore Fragment
public enum ExploreFragState {
    INITIAL,
    MORE_FEATURED,
    SEARCH,
    SEARCH_VIEW_ALL,

    /**
     * The trailing comma is legal Java and adds no constant.
     */
    EMPTY_VIEW,
}
