/*
 * Supplies the two pages of the Interests pager: position 0 is a MyInterestsFragment, any other
 * position an ExploreInterestsFragment, and the count is fixed at two.
 */
package net.selrara.spotlight.interests.view;

import android.content.Context;

import androidx.fragment.app.Fragment;

import net.selrara.spotlight.base.view.BaseFragmentPagerAdapter;

/**
 * Adapter supplying fragments to {@link androidx.viewpager2.widget.ViewPager2} instances
 */

public class InterestsPagerAdapter extends BaseFragmentPagerAdapter {

    public static final int MY_INTERESTS_FRAG_INDEX = 0;
    public static final int EXPLORE_FRAG_INDEX = 1;
    private static final int ADAPTER_COUNT = 2;

    public InterestsPagerAdapter(Fragment fragment, Context context) {
        super(fragment, context);
    }

    @Override
    public Fragment createFragment(int position) {
        // A fragment already in the map for this position is returned; otherwise a new one is
        // created and recorded with addFragment before it is returned.
        Fragment existingFrag = getFragMap().get(position);
        if (existingFrag != null) {
            return existingFrag;
        } else {
            Fragment frag;
            switch (position) {
                case MY_INTERESTS_FRAG_INDEX:
                    frag = new MyInterestsFragment();
                    break;
                default:
                    frag = new ExploreInterestsFragment();
                    break;
            }
            addFragment(position, frag);
            return frag;
        }
    }

    @Override
    public int getItemCount() {
        return ADAPTER_COUNT;
    }
}
