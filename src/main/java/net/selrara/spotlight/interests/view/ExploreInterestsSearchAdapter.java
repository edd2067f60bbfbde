package net.selrara.spotlight.interests.view;

import java.util.ArrayList;
import java.util.List;

import net.selrara.spotlight.base.view.LoadingAspect;
import net.selrara.spotlight.topic.model.Topic;
import net.selrara.spotlight.utils.UtilsForCollections;

public class ExploreInterestsSearchAdapter extends InterestsQueryAdapter {
    private String TAG = getClass().getSimpleName();

    public ExploreInterestsSearchAdapter(ExploreInterestsFragment exploreInterestsFragment) {
        super(exploreInterestsFragment, exploreInterestsFragment.getViewModel());
    }

    /**
     * Swaps data in the adapter
     *
     * @param data          Searched Interests; a single Interest gets its preview articles fetched
     * @param searchAspect  Handler that handles display of content after a search
     */
    public void swapData(List<?> data, LoadingAspect searchAspect) {
        // Old results are cleared first, so both branches start from an empty list.
        getQueryData().clear();
        // data must not be empty: with zero items, get(0) throws. The fragment only calls this
        // with a non-empty list. A single item must be a Topic, and its preview articles are
        // fetched before anything is shown.
        if (data.size() > 1)
            continueNormalDataSwap(data, searchAspect);
        else
            //fetch and display the single result
            fetchPreviewArticleData((Topic) data.get(0), 0, new ArrayList<>(), searchAspect);
    }

    @Override
    void continueDataSwap(List<?> data, LoadingAspect searchAspect) {
        // The data is appended to the list cleared in swapData, so it replaces the previous
        // results.
        getQueryData().addAll(data);
        notifyDataSetChanged();
        displayContent(getQueryData(), searchAspect);
    }

    @Override
    void continueNormalDataSwap(List<?> data, LoadingAspect loadingAspect) {
        // A multi-result list has no single interest, so the sticky view is hidden.
        hideStickyInterestView();
        continueDataSwap(data, loadingAspect);
    }

    /**
     * Handles the displaying of content
     *
     * @param list         List of data that helps to make decisions
     * @param searchAspect Handler that handles the display logic for the LoadingAspect
     */
    private void displayContent(List<?> list, LoadingAspect searchAspect) {
        // An empty list shows the search empty view instead of a blank list.
        if (!UtilsForCollections.isEmpty(list)) {
            searchAspect.displayContent();
        } else {
            searchAspect.displayEmptyViewFromSearch();
        }
    }
}
