/*
 * Base for regular fragments that keeps the host activity from onAttach until detach or destroy.
 * It also caches the application context once, as a fallback for resources. On every resume it
 * hands the activity to the notification-settings helper and requests the explore search history.
 * Subclass setup goes through init, in the fixed order views, view model, observables.
 */
package net.selrara.spotlight.base.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import net.selrara.spotlight.utils.ContextUtils;
import net.selrara.spotlight.utils.FragActivityUtils;
import net.selrara.spotlight.utils.LoggingUtils;

public abstract class BaseFragment extends Fragment implements BaseFragmentView, AppFragInterface {
    protected FragmentActivity activity;
    protected Context appContext;
    protected String TAG = this.getClass().getSimpleName();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof Activity)
            this.activity = (FragmentActivity) context;
        // Set once and never cleared, so it outlives detach, unlike activity.
        if (appContext == null)
            appContext = ContextUtils.getAppContext();
    }

    /**
     * init with views, view model and observables
     *
     * @param container
     */
    protected void init(ViewGroup container) {
        setViews(container);
        setViewModel();
        setObservables();
    }

    @Override
    public FragmentActivity getBaseFragActivity() {
        // isAdded guards requireActivity, which throws IllegalStateException when not attached. A
        // detached fragment falls back to the stored reference, which is null once onDetach has
        // run.
        FragmentActivity actualAct = isAdded() ? requireActivity() : null;
        return actualAct == null ? activity : actualAct;
    }

    @Override
    public String getFragTag() {
        return TAG;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        nullifyActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both resume calls cast the activity to BaseActivity, so the host must be one.
        FragActivityUtils.handleNotificationSettings(TAG, (BaseActivity) getBaseFragActivity());
        callForExploreSearchHistory();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        nullifyActivity();
    }

    /**
     * wrapper around get resources that falls back to the app context resources on failure
     *
     * @return
     */
    public Resources obtainResources() {
        // getResources throws when the fragment is not attached. The error is logged and the app
        // context's resources are returned, which relies on onAttach having filled appContext.
        try {
            return getResources();
        } catch (Exception e) {
            LoggingUtils.logError(TAG, "Resources err", e);
        }
        return appContext.getResources();
    }

    /**
     * request the explore search history
     */
    public void callForExploreSearchHistory() {
        FragActivityUtils.callForExploreSearchHistory(TAG, (BaseActivity) getBaseFragActivity());
    }

    /**
     * remove activity reference
     */
    private void nullifyActivity() {
        if (activity != null)
            activity = null;
    }

    @Override
    public Fragment getFragment() {
        return this;
    }
}
