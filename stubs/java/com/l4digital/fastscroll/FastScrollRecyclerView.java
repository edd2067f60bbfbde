// Stand-in for com.l4digital.fastscroll's FastScrollRecyclerView (no registry serves it): a
// RecyclerView that keeps its fast-scroll settings in a FastScroller. It draws no handle or bubble.
package com.l4digital.fastscroll;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class FastScrollRecyclerView extends RecyclerView {

    private final FastScroller fastScroller = new FastScroller();

    public FastScrollRecyclerView(Context context) {
        super(context);
    }

    public FastScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FastScrollRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setBubbleVisible(boolean visible) {
        fastScroller.bubbleVisible = visible;
    }

    public void setFastScrollEnabled(boolean enabled) {
        fastScroller.fastScrollEnabled = enabled;
    }

    public void setFastScrollListener(FastScroller.FastScrollListener listener) {
        fastScroller.fastScrollListener = listener;
    }
}
