/*
 * A row view for one premium offer that inflates its layout into itself, with a title, a subtitle
 * and an offer button. Each constructor calls init, so the three views are bound on creation. The
 * row sets no text or clicks itself; callers use the getters to fill the text and attach the
 * button's click handling.
 */
package net.selrara.spotlight.billing.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

import net.selrara.spotlight.R;

public class OfferItemRow extends LinearLayout {

    private TextView title;
    private TextView subTitle;
    private MaterialButton offerButton;

    public OfferItemRow(Context context) {
        super(context);
        init();
    }

    public OfferItemRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OfferItemRow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public OfferItemRow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Meant to run once, from a constructor; inflating with this row as root appends the layout's
     * children and returns the row, so the lookups search the row itself.
     */
    public void init() {
        View v = inflate(getContext(), R.layout.offer_item_row, this);

        title = v.findViewById(R.id.tvOfferOption);
        subTitle = v.findViewById(R.id.tvOfferOptionSubText);
        offerButton = v.findViewById(R.id.btnOfferOption);
    }

    public TextView getTitle() {
        return title;
    }

    public TextView getSubTitle() {
        return subTitle;
    }

    public MaterialButton getOfferButton() {
        return offerButton;
    }
}
