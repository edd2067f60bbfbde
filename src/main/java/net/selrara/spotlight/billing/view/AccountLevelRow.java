/*
 * A row view for the account screen that inflates its layout into itself and shows a title, a
 * detail text and an optional detail image. Each constructor calls init, so the child views are
 * bound before any setter runs, and the setters use them directly. setStoreLabel fills the row
 * from a StoreLabel: a fixed "store" title, the store name as the detail, and the logo loaded
 * through GlideUtils.
 */
package net.selrara.spotlight.billing.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.selrara.spotlight.R;
import net.selrara.spotlight.billing.model.StoreLabel;
import net.selrara.spotlight.utils.GlideUtils;
import net.selrara.spotlight.utils.UtilsForViews;

public class AccountLevelRow extends LinearLayout {

    private TextView title;
    private TextView detail;
    private ImageView ivDetail;

    public AccountLevelRow(Context context) {
        super(context);
        init();
    }

    public AccountLevelRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AccountLevelRow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public AccountLevelRow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Passing this row as the root attaches the inflated children to it, so the lookups below find
     * them through v.
     */
    public void init() {
        View v = inflate(getContext(), R.layout.account_level_row, this);

        title = v.findViewById(R.id.tvTitle);
        detail = v.findViewById(R.id.tvDetail);
        ivDetail = v.findViewById(R.id.ivDetail);
    }

    public void setTitle(String body) {
        this.title.setText(body);
    }

    /**
     * A null storeLabel throws as soon as its logo is read.
     */
    public void setStoreLabel(StoreLabel storeLabel) {
        Context context = this.title.getContext();
        this.title.setText(context.getString(R.string.store));

        String logo = storeLabel.getLogo();
        if (!TextUtils.isEmpty(logo)) {
            // The image is hidden from inside the callback given to GlideUtils; when that callback
            // runs is decided by GlideUtils.
            GlideUtils.loadImage(this.ivDetail, logo, () -> {
                UtilsForViews.handleViewDisplays(View.GONE, ivDetail);
            });
        }
        else UtilsForViews.handleViewDisplays(View.GONE, ivDetail);

        this.detail.setText(storeLabel.getName());
    }

    public void setDetail(String detail) {
        this.detail.setText(detail);
    }

    public TextView getTitle() {
        return title;
    }
}
