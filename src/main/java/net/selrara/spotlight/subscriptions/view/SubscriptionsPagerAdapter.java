/*
 * Supplies the three subscription tabs for publishers, interests and writers. Each fragment is
 * created on its first request and stored by position in the base class's fragment map. Later
 * requests for that position reuse the stored fragment.
 */
package net.selrara.spotlight.subscriptions.view;

import android.content.Context;

import androidx.fragment.app.Fragment;

import net.selrara.spotlight.base.view.BaseFragmentPagerAdapter;

public class SubscriptionsPagerAdapter extends BaseFragmentPagerAdapter {
    public static final int PUBLISHERS_FRAG_INDEX = 0;
    public static final int INTERESTS_FRAG_INDEX = 1;
    public static final int WRITERS_FRAG_INDEX = 2;

    private static final int ADAPTER_COUNT = 3;

    public SubscriptionsPagerAdapter(Fragment fm, Context context) {
        super(fm, context);
    }

    @Override
    public Fragment createFragment(int position) {
        Fragment fragment = (Fragment) getFragMap().get(position);

        if (fragment == null) {
            if (position == PUBLISHERS_FRAG_INDEX) {
                fragment = new SubscriptionsPublishersFragment();
            } else if (position == INTERESTS_FRAG_INDEX){
                fragment = new SubscriptionsInterestsFragment();
            } else {
                // Any position other than 0 or 1 yields a writers fragment; getItemCount limits
                // positions to 0 through 2.
                fragment =  new SubscriptionsWritersFragment();
            }

            addFragment(position, fragment);
        }

        return fragment;
    }

    @Override
    public int getItemCount() {
        return ADAPTER_COUNT;
    }
}
