package net.selrara.spotlight.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

/**
 * Layout to wrap a scrollable component inside a ViewPager2. It decides when the parent
 * ViewPager2 is allowed to intercept touch events.
 */
public final class NestedViewPager2 extends FrameLayout {
    /**
     * Scaled touch slop in pixels; moves at or below it are ignored.
     */
    private int touchSlop;
    /**
     * Recorded on ACTION_DOWN; ACTION_MOVE measures from here.
     */
    private float initialX;
    private float initialY;

    public NestedViewPager2(@NonNull Context context) {
        super(context);
        init();
    }

    public NestedViewPager2(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NestedViewPager2(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public NestedViewPager2(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr,
                                  int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Only adjusts the parents' intercept flag; the return value is still the FrameLayout
        // default.
        handleInterceptTouchEvent(e);
        return super.onInterceptTouchEvent(e);
    }

    private void init() {
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    /**
     * Walks up to the nearest ViewPager2 ancestor; returns null if there is none, and touches are
     * then left alone.
     */
    private ViewPager2 getParentViewPager() {
        ViewParent startParent = getParent();
        View v = startParent instanceof View ? (View) startParent : null;

        while (v != null && !(v instanceof ViewPager2)) {
            ViewParent parent = v.getParent();
            v = parent instanceof View ? (View) parent : null;
        }

        return (ViewPager2) v;
    }

    /**
     * Only the first child is checked for scrollability.
     */
    private View getChild() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private boolean canChildScroll(int orientation, float delta) {
        // A positive delta moves content toward its start, hence the negation: delta 30 checks
        // direction -1.
        int direction = -(int) Math.signum(delta);
        switch (orientation) {
            case ViewPager2.ORIENTATION_HORIZONTAL: {
                View child = getChild();
                return child != null && child.canScrollHorizontally(direction);
            }
            case ViewPager2.ORIENTATION_VERTICAL: {
                View child = getChild();
                return child != null && child.canScrollVertically(direction);
            }
            default:
                // ViewPager2 only reports horizontal or vertical.
                throw new IllegalArgumentException();
        }
    }

    private void handleInterceptTouchEvent(MotionEvent e) {
        final ViewPager2 vp = getParentViewPager();
        if (vp == null) return;

        int orientation = vp.getOrientation();

        // Nothing to handle if the child can not scroll either way along the ViewPager2 axis
        if (!canChildScroll(orientation, -1f) && !canChildScroll(orientation, 1f)) {
            return;
        }

        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            initialX = e.getX();
            initialY = e.getY();
            // requestDisallowInterceptTouchEvent propagates up the parent chain, so this reaches
            // the ViewPager2 even through intermediate layouts.
            getParent().requestDisallowInterceptTouchEvent(true);
        } else if (e.getAction() == MotionEvent.ACTION_MOVE) {
            float dx = e.getX() - initialX;
            float dy = e.getY() - initialY;
            boolean isVpHorizontal = orientation == ViewPager2.ORIENTATION_HORIZONTAL;

            // Movement along the ViewPager2's own axis is weighted at half
            float scaledDx = Math.abs(dx) * (isVpHorizontal ? .5f : 1);
            float scaledDy = Math.abs(dy) * (isVpHorizontal ? 1 : .5f);

            // Ignore movements within the touch slop
            if (scaledDx <= touchSlop && scaledDy <= touchSlop) {
                return;
            }
            // Example, horizontal pager, slop 8: dx 20 and dy 12 give scaledDx 10 and scaledDy 12,
            // so the gesture counts as vertical and the parents may intercept.
            if (isVpHorizontal == (scaledDy > scaledDx)) {
                // The gesture runs perpendicular to the ViewPager2 orientation, so let the parents intercept
                getParent().requestDisallowInterceptTouchEvent(false);
            } else {
                // The gesture runs along the ViewPager2 orientation; keep it while the child can
                // still scroll in that direction
                getParent().requestDisallowInterceptTouchEvent(canChildScroll(orientation,
                        isVpHorizontal ? dx : dy));
            }
        }
    }
}
