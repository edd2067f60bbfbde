/*
 * A NestedScrollView that gets its bottom margin for a translucent bottom navigation bar from
 * UtilsForViews when it is created. Each of the three constructors calls init after super, so
 * code-built and XML-inflated instances behave alike.
 */
package net.selrara.spotlight.base.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

import net.selrara.spotlight.utils.UtilsForViews;

// Applies the bottom margin needed next to a translucent bottom navigation bar
public class TranslucentBottomNavAwareNestedScrollView extends NestedScrollView {
    public TranslucentBottomNavAwareNestedScrollView(Context context) {
        super(context);
        init();
    }

    public TranslucentBottomNavAwareNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TranslucentBottomNavAwareNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Called once per instance, only after the superclass constructor has run.
        UtilsForViews.setBottomMarginForBottomNavAwareViewGroup(this);
    }
}
