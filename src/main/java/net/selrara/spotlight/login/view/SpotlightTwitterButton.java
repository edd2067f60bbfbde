/*
 * Restyles the Twitter SDK login button when it is built: each constructor calls init, which sets
 * wrap-content width and match-parent height, a text size taken from a dimension resource, and the
 * Roboto regular font.
 */
package net.selrara.spotlight.login.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.res.ResourcesCompat;

import com.twitter.sdk.android.core.identity.TwitterLoginButton;

import net.selrara.spotlight.R;
import net.selrara.spotlight.utils.ContextUtils;

public class SpotlightTwitterButton extends TwitterLoginButton {

    public SpotlightTwitterButton(Context context) {
        super(context);
        init();
    }

    public SpotlightTwitterButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SpotlightTwitterButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Skipped in the layout editor preview, which then shows the stock button.
        if (isInEditMode()) {
            return;
        }

        Context context = ContextUtils.getAppContext();

        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // getDimension already returns pixels, so the pixel unit keeps the size from being scaled
        // a second time.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.twitter_button_text_size));
        Typeface font = ResourcesCompat.getFont(context, R.font.roboto_regular);
        setTypeface(font);
    }
}
