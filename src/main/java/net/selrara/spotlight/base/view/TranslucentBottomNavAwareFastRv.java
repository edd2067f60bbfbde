/*
 * A fast-scrolling RecyclerView that hands itself to UtilsForViews to get the bottom margin used
 * beside a translucent bottom navigation bar. Each constructor calls init after super, so views
 * built in code and views inflated from XML both get the margin.
 */
package net.selrara.spotlight.base.view;

import android.content.Context;
import android.util.AttributeSet;

import com.l4digital.fastscroll.FastScrollRecyclerView;

import net.selrara.spotlight.utils.UtilsForViews;

// applies the bottom margin needed next to a translucent bottom navigation bar
public class TranslucentBottomNavAwareFastRv extends FastScrollRecyclerView {
    public TranslucentBottomNavAwareFastRv(Context context) {
        super(context);
        init();
    }

    public TranslucentBottomNavAwareFastRv(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TranslucentBottomNavAwareFastRv(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Runs once per construction, after the superclass has finished its own setup.
        UtilsForViews.setBottomMarginForBottomNavAwareViewGroup(this);
    }
}
