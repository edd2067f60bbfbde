/*
 * Base for plain dialog fragments that holds the host activity from onAttach until onDetach or
 * onDestroy. getBaseFragActivity falls back to that reference when getActivity returns null. init
 * drives subclass setup as views, then view model, then observables.
 */
package net.selrara.spotlight.base.view;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public abstract class BaseDialogFragment extends DialogFragment implements BaseFragmentView, AppFragInterface {
    protected FragmentActivity activity;
    protected String TAG = this.getClass().getSimpleName();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Only an Activity context is stored; any other context keeps the previous value.
        if (context instanceof Activity)
            this.activity = (FragmentActivity) context;
    }

    /**
     * init with views, view model and observables
     *
     * @param container
     */
    protected void init(ViewGroup container) {
        // This order is required: the later two steps rely on views already being set.
        setViews(container);
        setViewModel();
        setObservables();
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
    public void onDestroy() {
        super.onDestroy();
        nullifyActivity();
    }

    @Override
    public FragmentActivity getBaseFragActivity() {
        FragmentActivity frag = getActivity();
        // Returns the stored reference only when getActivity yields null.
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
