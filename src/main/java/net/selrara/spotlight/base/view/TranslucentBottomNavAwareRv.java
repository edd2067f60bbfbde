/*
 * A standard RecyclerView that asks UtilsForViews for the bottom margin needed beside a
 * translucent bottom navigation bar. Every constructor calls init once the superclass is set up,
 * covering both creation in code and inflation from XML.
 */
package net.selrara.spotlight.base.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import net.selrara.spotlight.utils.UtilsForViews;

// applies the bottom margin needed next to a translucent bottom navigation bar
public class TranslucentBottomNavAwareRv extends RecyclerView {
    public TranslucentBottomNavAwareRv(Context context) {
        super(context);
        init();
    }

    public TranslucentBottomNavAwareRv(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TranslucentBottomNavAwareRv(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        UtilsForViews.setBottomMarginForBottomNavAwareViewGroup(this);
    }
}
