/*
 * Places a slice of items inside a larger flat list for one feed card. It keeps the card's
 * structure object, a nominal size, the index of the card's first item in the flat list and its
 * own copy of the items. nextFirstIndex tells where the following card's items begin, and
 * getDataPosition maps an item back to its flat index.
 */
package net.selrara.spotlight.feed.model;

import java.util.ArrayList;
import java.util.List;

public class FeedCardWrapper<T, U> {
    public static final int NINE_ARTICLE_CARD_CONTENT_COUNT = 9;
    public static final int USER_FEED_CARD_CONTENT_COUNT = 5;

    private T feedCardStructure;
    private int size;
    private int firstIndex;
    private int nextFirstIndex;
    private List<U> data;

    /**
     * The list is copied, so later changes to the caller's list do not reach this wrapper.
     * nextFirstIndex is firstIndex plus the real item count, not size: firstIndex 9 with 5 items
     * gives 14.
     */
    public FeedCardWrapper(T feedCardStructure, int size, int firstIndex, List<U> data) {
        this.feedCardStructure = feedCardStructure;
        this.size = size;
        this.firstIndex = firstIndex;
        this.data = new ArrayList<>(size);
        this.data.addAll(data);
        this.nextFirstIndex = firstIndex + data.size();
    }

    public List<U> getData() {
        return data;
    }

    public int getFirstIndex() {
        return firstIndex;
    }

    public int getNextFirstIndex() {
        return nextFirstIndex;
    }

    public int getDataPosition(U item) {
        // indexOf uses equals, so the first equal item wins, and an item that is not present gives
        // firstIndex - 1. For example, firstIndex 9 with the item at position 2 gives 11.
        return firstIndex + data.indexOf(item);
    }

    public int getSize() {
        return size;
    }

    public T getFeedCardStructure() {
        return feedCardStructure;
    }

    public void setFirstIndex(int firstIndex) {
        // Changing firstIndex does not update nextFirstIndex, so callers that shift a card must
        // set both.
        this.firstIndex = firstIndex;
    }

    public void setNextFirstIndex(int nextFirstIndex) {
        this.nextFirstIndex = nextFirstIndex;
    }

    public void setFeedCardStructure(T feedCardStructure) {
        this.feedCardStructure = feedCardStructure;
    }
}
