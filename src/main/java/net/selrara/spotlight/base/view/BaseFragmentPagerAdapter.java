/*
 * Base pager adapter that keeps its own map from integer key to fragment, plus a current fragment.
 * Every add stores the fragment and makes it current. setCurrentFragment picks a fragment by key.
 * getCurrentFragment falls back to some stored fragment when no current one is set.
 */
package net.selrara.spotlight.base.view;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.selrara.spotlight.utils.UtilsForCollections;

public abstract class BaseFragmentPagerAdapter extends FragmentStateAdapter {
    private final Context context;
    private Fragment currentFragment;
    private Map<Integer, Fragment> fragMap;

    public BaseFragmentPagerAdapter(Fragment fragment, Context context) {
        super(fragment);
        this.context = context;
        this.fragMap = new HashMap<>();
    }

    public Context getContext() {
        return context;
    }

    public void addFragment(int key, Fragment fragment) {
        this.fragMap.put(key, fragment);
        this.currentFragment = fragment;
    }

    public void addFragment(Fragment fragment) {
        // Uses the map size as key, so adds to an empty map get 0, then 1. After explicit keys 0
        // and 2, the next automatic key is 2, which replaces that fragment.
        this.fragMap.put(this.fragMap.size(), fragment);
        this.currentFragment = fragment;
    }

    public void setCurrentFragment(int position) {
        // A key that is not in the map sets the current fragment to null, which getCurrentFragment
        // then covers with its fallback.
        this.currentFragment = fragMap.get(position);
    }

    public Fragment getCurrentFragment() {
        // The fallback takes the first value in HashMap iteration order, not the order of adding.
        // The result is null when nothing is current and the map is empty.
        return currentFragment != null ? currentFragment : !UtilsForCollections.isEmpty(fragMap) ? new ArrayList<>(fragMap.values()).get(0) : currentFragment;
    }

    public Map<Integer, Fragment> getFragMap() {
        return fragMap;
    }

    public void setFragMap(Map<Integer, Fragment> fragMap) {
        // The old map, unless it is the given map, is emptied before the given map is stored in its
        // place. Anyone holding a different old map from getFragMap sees it empty.
        if (this.fragMap != fragMap) {
            this.fragMap.clear();
        }
        this.fragMap = fragMap;
    }
}
