/*
 * A one-line text row for listing premium option details, inflated from its layout into itself.
 * The extra constructor taking a string lets code build a filled row in one call.
 */
package net.selrara.spotlight.billing.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.selrara.spotlight.R;

public class PremiumOptionDetailRow extends LinearLayout {

    private TextView tvDetail;

    /**
     * init has to come first because tvDetail stays null until the layout is bound.
     */
    public PremiumOptionDetailRow(Context context, String detailText) {
        super(context);
        init();
        setDetail(detailText);
    }

    public PremiumOptionDetailRow(Context context) {
        super(context);
        init();
    }

    public PremiumOptionDetailRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PremiumOptionDetailRow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public PremiumOptionDetailRow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        View v = inflate(getContext(), R.layout.premium_option_detail_row, this);

        tvDetail = v.findViewById(R.id.tvDetail);
    }

    /**
     * A null detail leaves the row blank, since TextView shows null text as empty.
     */
    public void setDetail(String detail) {
        tvDetail.setText(detail);
    }
}
