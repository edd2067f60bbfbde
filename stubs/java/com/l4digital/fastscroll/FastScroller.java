// Stand-in for com.l4digital.fastscroll's FastScroller (no registry serves it): the fast-scroll
// state of a FastScrollRecyclerView (enabled, bubble shown, listener) and the interfaces its users
// implement. It draws no handle or bubble.
package com.l4digital.fastscroll;

public class FastScroller {

    /**
     * Told when a fast scroll starts and when it stops.
     */
    public interface FastScrollListener {
        void onFastScrollStart(FastScroller fastScroller);

        void onFastScrollStop(FastScroller fastScroller);
    }

    /**
     * Implemented by adapters to give the bubble text for an adapter position.
     */
    public interface SectionIndexer {
        CharSequence getSectionText(int position);
    }

    boolean fastScrollEnabled = true;
    boolean bubbleVisible = true;
    FastScrollListener fastScrollListener;

    FastScroller() { }
}
