/*
 * Supplies the explore screen's four result pages, each a new ExploreResultFragment whose page
 * type is stored as a serializable argument under "exploreResultType". The index constants fix
 * which position shows which type. createFragment builds each fragment, passes it with its
 * position to the base class's addFragment, and then returns it.
 */
package net.selrara.spotlight.explore.view;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import net.selrara.spotlight.base.view.BaseFragmentPagerAdapter;
import net.selrara.spotlight.explore.model.ExploreResultFragmentType;

class ExplorePagerAdapter extends BaseFragmentPagerAdapter {

    /**
     * Positions 0 to 3 give the page order; ADAPTER_COUNT must stay equal to the number of
     * indices.
     */
    public static final int PUBLISHERS_FRAG_INDEX = 0;
    public static final int INTERESTS_FRAG_INDEX = 1;
    public static final int ARTICLES_FRAG_INDEX = 2;
    public static final int AUTHORS_FRAG_INDEX = 3;
    public static final int ADAPTER_COUNT = 4;

    public ExplorePagerAdapter(Fragment fragment, Context context) {
        super(fragment, context);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        ExploreResultFragmentType type;
        switch (position) {
            case ARTICLES_FRAG_INDEX:
                type = ExploreResultFragmentType.ARTICLES;
                break;

            case INTERESTS_FRAG_INDEX:
                type = ExploreResultFragmentType.INTERESTS;
                break;

            case AUTHORS_FRAG_INDEX:
                // The authors page uses the WRITERS result type.
                type = ExploreResultFragmentType.WRITERS;
                break;

            case PUBLISHERS_FRAG_INDEX:
            // Positions outside 1 to 3 also fall here, so an index of 7 would get a publishers
            // page.
            default:
                type = ExploreResultFragmentType.PUBLISHERS;
                break;
        }

        ExploreResultFragment fragment = new ExploreResultFragment();
        Bundle args = new Bundle();
        // The result fragment reads the page type from this key.
        args.putSerializable("exploreResultType", type);
        fragment.setArguments(args);

        // Registers the fragment under its page position before it is handed back.
        addFragment(position, fragment);
        return fragment;
    }

    @Override
    public int getItemCount() {
        return ADAPTER_COUNT;
    }
}
