/*
 * Compound banner view that inflates sticky_container_view into itself from every constructor. It
 * keeps references to the title, the premium info icon, the premium count container, the meter
 * count and the crown.
 */
package net.selrara.spotlight.publisher.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.selrara.spotlight.R;

public class StickyContainerView extends RelativeLayout {

    private TextView tvStickyTitle;
    private ImageView ivPremiumInfo;
    private RelativeLayout rlPremiumCount;
    private TextView tvMeterCount;
    private ImageView ivCrown;

    public StickyContainerView(Context context) {
        super(context);
        init();
    }

    public StickyContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StickyContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public StickyContainerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Inflating with this as the root attaches the layout's children to this view, so the returned
     * view is this one and the lookups below search its children.
     */
    public void init() {
        View stickyContainerView = inflate(getContext(), R.layout.sticky_container_view, this);

        tvStickyTitle = stickyContainerView.findViewById(R.id.tvStickyTitle);
        ivPremiumInfo = stickyContainerView.findViewById(R.id.ivPremiumInfo);
        rlPremiumCount = stickyContainerView.findViewById(R.id.rlPremiumCount);
        tvMeterCount = stickyContainerView.findViewById(R.id.tvMeterCount);
        ivCrown = stickyContainerView.findViewById(R.id.ivCrown);

    }

}
