/*
 * A LinearLayout that fills itself from one layout resource and keeps the InterestRow found inside
 * it for callers to reach through getInterestRow. Every constructor runs init after super, so the
 * row exists whether the view is built in code or inflated from XML.
 */
package net.selrara.spotlight.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import net.selrara.spotlight.R;
import net.selrara.spotlight.explore.view.InterestRow;

/**
 * Holds a single sticky interest row.
 */
public class SingleInterestStickyView extends LinearLayout {

    private InterestRow interestRow;

    public SingleInterestStickyView(Context context) {
        super(context);
        init();
    }

    public SingleInterestStickyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SingleInterestStickyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public SingleInterestStickyView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public void init() {
        // Passing this as the root attaches the inflated children here, and the returned view is
        // this layout, so the lookup below searches its own subtree.
        View v = inflate(getContext(), R.layout.single_sticky_interest_view, this);
        interestRow = v.findViewById(R.id.singleInterestRow);
    }

    public InterestRow getInterestRow() {
        return interestRow;
    }
}
