/*
 * A LinearLayout row showing a premium subscription's title, renewal text and a not-active label
 * next to a rounded icon. Every constructor inflates premium_subscription_row into this view and
 * looks up its children through init. Only the title/renew/isActive constructor also fills them,
 * through setRowData.
 */
package net.selrara.spotlight.billing.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.imageview.ShapeableImageView;

import net.selrara.spotlight.R;
import net.selrara.spotlight.utils.UtilsForViews;

@SuppressWarnings({"FieldCanBeLocal", "FieldMayBeFinal"})
public class PremiumSubscriptionRow extends LinearLayout {
    private final String TAG = this.getClass().getSimpleName();
    private TextView tvPremiumSubscriptionTitle, tvRenew, tvNotActive;
    private ShapeableImageView ivSpotlightIcon;

    public PremiumSubscriptionRow(Context context) {
        super(context);
        this.init();
    }

    public PremiumSubscriptionRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }

    public PremiumSubscriptionRow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init();
    }

    public PremiumSubscriptionRow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.init();
    }

    // Constructor for building a row in code; init must run before setRowData because the text
    // views are looked up there.
    public PremiumSubscriptionRow(@NonNull Context context, String title, String renewText, boolean isActive) {
        super(context);
        this.init();
        this.setRowData(title, renewText, isActive);
    }

    private void init() {

        // Inflating with this as the root attaches the layout's views as children of the row, so
        // the lookups below find them.
        View view = inflate(getContext(), R.layout.premium_subscription_row, this);
        ivSpotlightIcon = view.findViewById(R.id.ivSpotlightIcon);
        tvRenew = view.findViewById(R.id.tvRenew);
        tvNotActive = view.findViewById(R.id.tvNotActive);
        tvPremiumSubscriptionTitle = view.findViewById(R.id.tvPremiumSubscriptionTitle);
        UtilsForViews.applyRoundedCornersToImageView(ivSpotlightIcon);
    }

    private void setRowData(String title, String renewText, boolean isActive) {
        tvPremiumSubscriptionTitle.setText(title);
        tvRenew.setText(renewText);
        // The not-active label is shown only when isActive is false.
        UtilsForViews.handleViewDisplays(isActive ? View.GONE : View.VISIBLE , tvNotActive);
    }
}
