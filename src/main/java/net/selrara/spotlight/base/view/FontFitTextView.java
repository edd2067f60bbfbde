/*
 * Fits a single line of text to the view's width by stepping the text size down one pixel at a
 * time. Fitting runs on every text change and on every width change, always starting from the
 * current size, so it only ever shrinks; resetToOriginalSize restores the size captured at
 * construction, so the next text is fitted from there.
 */
package net.selrara.spotlight.base.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView that shrinks its text size until the text fits the view's width on one line.
 */
public class FontFitTextView extends AppCompatTextView {

    /**
     * Size in pixels read right after the super constructor, so it includes any size set by
     * attributes.
     */
    private float originalTextSize;

    public FontFitTextView(Context context) {
        super(context);
        originalTextSize = getTextSize();
    }

    public FontFitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        originalTextSize = getTextSize();
    }

    public FontFitTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        originalTextSize = getTextSize();
    }

    /**
     * Puts back the text size the view was created with, so the next text is fitted from there.
     */
    public void resetToOriginalSize() {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, originalTextSize);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // getWidth is 0 before the first layout, so refitText returns early; onSizeChanged fits
        // the text once a width is known.
        refitText(text.toString(), getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Height-only changes leave the available width the same, so they skip refitting.
        if (w != oldw) {
            refitText(getText().toString(), w);
        }
    }

    private void refitText(String text, int viewWidth) {
        int availableWidth = viewWidth - getPaddingLeft() - getPaddingRight();
        if (availableWidth <= 0) {
            return;
        }
        float textSize = getTextSize();
        // A copy, so trying sizes does not change the paint the view draws with.
        Paint paint = new Paint(getPaint());
        paint.setTextSize(textSize);
        // Stops at 1px even if the text still overflows, so the loop always ends.
        while (textSize > 1 && paint.measureText(text) > availableWidth) {
            textSize--;
            paint.setTextSize(textSize);
        }
        if (textSize != getTextSize()) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }
}
