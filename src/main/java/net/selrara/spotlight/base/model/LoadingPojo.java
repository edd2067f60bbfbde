package net.selrara.spotlight.base.model;

import android.widget.ProgressBar;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import net.selrara.spotlight.base.view.LoadingAspect;

/**
 * Root POJO to contain all possible loading UI. With this, the {@link LoadingAspect#setLoading(boolean, LoadingPojo)}
 * can target only the necessary UI for every caller.
 */
public class LoadingPojo {

    /**
     * These fields are assigned only in the constructors and are never changed afterwards.
     */
    private LoadingAspect loadingAspect;
    private ProgressBar progressBar;
    private SwipeRefreshLayout refreshLayout;

    public LoadingPojo(LoadingAspect loadingAspect,
                       ProgressBar progressBar,
                       SwipeRefreshLayout refreshLayout) {

        this.loadingAspect = loadingAspect;
        this.progressBar = progressBar;
        this.refreshLayout = refreshLayout;
    }

    /**
     * Without a refresh layout, getRefreshLayout() returns null.
     */
    public LoadingPojo(LoadingAspect loadingAspect,
                       ProgressBar progressBar) {

        this.loadingAspect = loadingAspect;
        this.progressBar = progressBar;
    }

    public LoadingAspect getLoadingAspect() {
        return loadingAspect;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public SwipeRefreshLayout getRefreshLayout() {
        return refreshLayout;
    }

}
