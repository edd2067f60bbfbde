/*
 * Base preference screen with an empty onCreatePreferences for subclasses to override. It holds
 * the host activity from attach until detach or destroy and falls back to it when getActivity is
 * null. Resume and pause act as a pair: resume handles notification settings and adds the
 * fragment's bottom margin, and pause removes that margin again.
 */
package net.selrara.spotlight.base.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceFragmentCompat;

import net.selrara.spotlight.utils.FragActivityUtils;
import net.selrara.spotlight.utils.UtilsForViews;

/**
 * base preference fragment
 */
public class BasePreferenceFragment extends PreferenceFragmentCompat implements AppFragInterface {
    protected FragmentActivity activity;
    protected String TAG = this.getClass().getSimpleName();

    /**
     * Left empty so that a subclass with no preferences still compiles; subclasses that show
     * preferences override it.
     */
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof Activity)
            this.activity = (FragmentActivity) context;
    }

    @Override
    public String getFragTag() {
        return TAG;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This local variable shadows the field. It requires the host to be a BaseActivity, since
        // both helpers take one.
        BaseActivity activity = (BaseActivity) getBaseFragActivity();
        FragActivityUtils.handleNotificationSettings(TAG, activity);
        UtilsForViews.addBottomMarginToFragment(activity);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Undoes the margin added in onResume, so each resume and pause cycle stays balanced.
        UtilsForViews.removeBottomMarginFromFragment((BaseActivity) getBaseFragActivity());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        nullifyActivity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        nullifyActivity();
    }

    @Override
    public FragmentActivity getBaseFragActivity() {
        FragmentActivity frag = getActivity();
        return frag == null ? activity : frag;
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
