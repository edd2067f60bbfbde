package net.selrara.spotlight.base.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * LoadingAspect for screens whose content must stay hidden until their first load is done:
 * displayContent shows nothing until content display has been allowed.
 */
public class InitialLoadingAspect extends LoadingAspect {

    private boolean allowContentDisplay;

    public InitialLoadingAspect(Context context) {
        super(context);
    }

    public InitialLoadingAspect(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InitialLoadingAspect(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public InitialLoadingAspect(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setAllowContentDisplay(boolean allowContentDisplay) {
        this.allowContentDisplay = allowContentDisplay;
    }

    public void allowAndDisplayContent() {
        setAllowContentDisplay(true);
        displayContent();
    }

    @Override
    public void displayContent() {
        if (allowContentDisplay) {
            super.displayContent();
        }
    }
}
