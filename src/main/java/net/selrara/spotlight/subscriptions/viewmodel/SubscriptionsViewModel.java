/*
 * Holds search state for the subscriptions screen: tracked query subscriptions, a Handler and
 * Runnable used to debounce queries, and a network-specific flag. Callers post the Runnable to the
 * Handler themselves; clearDebounceHandler cancels pending posts of the current Runnable.
 */
package net.selrara.spotlight.subscriptions.viewmodel;

import android.os.Handler;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import net.selrara.spotlight.base.viewmodel.VoiceSearchableViewModel;
import net.selrara.spotlight.utils.SpotlightActionUtils;

public class SubscriptionsViewModel extends VoiceSearchableViewModel {
    private final String TAG = getClass().getSimpleName();
    private List<Disposable> queryDisposables = new ArrayList<>();
    /**
     * Without an explicit Looper, it is bound to the thread that constructs this view model.
     */
    private final Handler debounceHandler = new Handler();
    private Runnable queryRunnable;
    private boolean isNetworkSpecific;

    public boolean isNetworkSpecific() {
        return isNetworkSpecific;
    }

    public void setNetworkSpecific(boolean networkSpecific) {
        isNetworkSpecific = networkSpecific;
    }

    public List<Disposable> getQueryDisposables() {
        return queryDisposables;
    }

    public void disposeDisposables() {
        SpotlightActionUtils.disposeDisposables(queryDisposables);
    }

    public Handler getDebounceHandler() {
        return debounceHandler;
    }

    public void setQueryRunnable(Runnable queryRunnable) {
        this.queryRunnable = queryRunnable;
    }

    public Runnable getQueryRunnable() {
        return queryRunnable;
    }

    public void clearDebounceHandler() {
        // Only pending posts of the currently stored runnable are removed.
        debounceHandler.removeCallbacks(queryRunnable);
    }
}
