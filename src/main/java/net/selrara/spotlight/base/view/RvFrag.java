package net.selrara.spotlight.base.view;

import android.os.Bundle;

import androidx.annotation.NonNull;

/**
 * Base class for fragments that house recycler views; saves the recycler view state
 * when the instance state is saved and when paused.
 */
public abstract class RvFrag extends BaseFragment {

    /**
     * Called after super in both onSaveInstanceState and onPause, so it may run twice in one stop
     * and must tolerate repeats.
     */
    public abstract void saveRecyclerViewState();

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        saveRecyclerViewState();
    }

    @Override
    public void onPause() {
        super.onPause();
        saveRecyclerViewState();
    }

}
