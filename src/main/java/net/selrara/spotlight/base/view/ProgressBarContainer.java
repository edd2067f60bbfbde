package net.selrara.spotlight.base.view;

import android.widget.ProgressBar;

/**
 * Interface to handle progress bars for different container strategies.
 */
public interface ProgressBarContainer {
    /**
     * Returns the bar this container shows or hides while loading.
     */
    ProgressBar getProgressBar();
}
