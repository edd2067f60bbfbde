package net.selrara.spotlight.base.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.OnOneClickListener;

/**
 * Clickable row of an icon followed by a text, both in one color. Its views are built in code.
 */
public class DetailsIconRow extends LinearLayout {

    private ImageView ivIcon;
    private TextView tvText;

    public DetailsIconRow(Context context) {
        super(context);
        init();
    }

    public DetailsIconRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DetailsIconRow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        Context context = getContext();
        ivIcon = new ImageView(context);
        tvText = new TextView(context);

        LayoutParams textParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        textParams.setMarginStart((int) getResources().getDimension(R.dimen.sixteen_dp));

        addView(ivIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(tvText, textParams);
    }

    /**
     * Shows the icon and the text tinted with the color; a click on the row runs the listener.
     */
    public void set(Drawable icon, String text, int color, OnOneClickListener onClickListener) {
        ivIcon.setImageDrawable(icon);
        ivIcon.setColorFilter(color);
        tvText.setText(text);
        tvText.setTextColor(color);
        setOnClickListener(onClickListener);
    }
}
