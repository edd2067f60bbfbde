package net.selrara.spotlight.base.view;

import android.view.ViewGroup;

public interface BaseFragmentView {
    // setViews has to be the first call since the following calls expect views to be assigned first
    void setViews(ViewGroup container);

    /**
     * Runs after setViews and before setObservables.
     */
    void setViewModel();

    void setObservables();
}
