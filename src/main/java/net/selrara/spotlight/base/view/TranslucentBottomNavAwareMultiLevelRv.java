/*
 * A multi-level RecyclerView that, once constructed, passes itself to UtilsForViews to set the
 * bottom margin used beside a translucent bottom navigation bar. All three constructors call init
 * after super, whether the view is created in code or from XML.
 */
package net.selrara.spotlight.base.view;

import android.content.Context;
import android.util.AttributeSet;

import com.multilevelview.MultiLevelRecyclerView;

import net.selrara.spotlight.utils.UtilsForViews;

public class TranslucentBottomNavAwareMultiLevelRv extends MultiLevelRecyclerView {
    public TranslucentBottomNavAwareMultiLevelRv(Context context) {
        super(context);
        init();
    }

    public TranslucentBottomNavAwareMultiLevelRv(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TranslucentBottomNavAwareMultiLevelRv(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        UtilsForViews.setBottomMarginForBottomNavAwareViewGroup(this);
    }
}
