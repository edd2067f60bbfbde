package net.selrara.spotlight.explore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import java.util.ArrayList;
import java.util.List;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.OnOneClickListener;
import net.selrara.spotlight.base.SpotlightResourceType;
import net.selrara.spotlight.base.data.GlobalData;
import net.selrara.spotlight.explore.model.ExploreResultFragmentType;
import net.selrara.spotlight.explore.model.SearchExpression;
import net.selrara.spotlight.explore.viewmodel.ExploreViewModel;
import net.selrara.spotlight.login.data.UserRepository;
import net.selrara.spotlight.main_screen.view.MainActivity;
import net.selrara.spotlight.utils.SnackAndToastUtils;
import net.selrara.spotlight.utils.SpotlightActionUtils;
import net.selrara.spotlight.utils.UtilsForViews;

/**
 * Shows recent searches in a fixed set of row views inflated from recent_search_layout. Rows are
 * reused by index rather than created, so the layout decides how many queries can appear at once.
 */
public class RecentSearchView extends LinearLayout {

    private final String TAG = getClass().getSimpleName();

    //Views
    private TextView tvClear;
    private LinearLayout llRecentSearches;

    public RecentSearchView(Context context) {
        super(context);
        init();
    }

    public RecentSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RecentSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public RecentSearchView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Called from every constructor. inflate() attaches the layout to this view and returns this
     * view, so the child lookups search inside it.
     */
    public void init() {
        //Regular inflate
        View root = inflate(getContext(), R.layout.recent_search_layout, this);

        //Get views
        tvClear = root.findViewById(R.id.tvClear);
        llRecentSearches = root.findViewById(R.id.llRecentSearches);
    }

    /**
     * Precondition: queries.size() must not exceed the number of children in llRecentSearches, and
     * each child must be a RecentSearchViewRow. Rows past the end of queries stay GONE. Each call
     * replaces every click listener, so reused rows never keep handlers from an earlier list.
     */
    public void setUpAndDisplaySearchResults(final ExploreFragment exploreFragment, List<SearchExpression> queries) {
        //Call method for setting search result views to GONE before iterating through and displaying them on the UI
        resetSearchResultViewingsToGone();

        //Get type from exploreFragment
        final SpotlightResourceType resourceType =
                getSpotlightResourceType(exploreFragment);

        //Create a copy for later retrieval of result query string
        final List<SearchExpression> finalSearchResultsQueries = new ArrayList<>(queries);

        //Iterate through recent searches and display individually
        for (int i = 0; i < queries.size(); i++) {
            //Get the view
            final RecentSearchViewRow finalSearchResultRow = (RecentSearchViewRow) llRecentSearches.getChildAt(i);
            final TextView queryView = finalSearchResultRow.getQueryView();

            // Read from the copy, so each row's listeners hold this exact SearchExpression for the
            // later removal from the global history.
            final SearchExpression searchExpressionObject = finalSearchResultsQueries.get(i);

            //Display result
            queryView.setText(searchExpressionObject.getExpression());
            UtilsForViews.handleViewDisplays(View.VISIBLE, finalSearchResultRow, queryView);

            final String query =  searchExpressionObject.getExpression();

            finalSearchResultRow.setOnClickListener(new OnOneClickListener() {
                @Override
                public void onOneClick(View v) {
                    //Set search query on search view
                    exploreFragment.setVoiceSearchQuery(null);
                    // Only queries shorter than 2 characters are submitted right away. For
                    // example, "a" submits, while "ab" only fills the search field.
                    exploreFragment.getSearchView().setQuery(query,
                            query.length() < 2);

                    //Display result fragments and their content
                    UtilsForViews.onlyShow(exploreFragment.getExploreViewModel().getScreenViews(), exploreFragment.getLoadingAspect());
                    UtilsForViews.hideKeyboard(exploreFragment.getBaseFragActivity());
                }
            });

            // The clear icon has its own listener, separate from the row's. A tap on it deletes
            // the query and does not rerun the search.
            finalSearchResultRow.getClearView().setOnClickListener(new OnOneClickListener() {
                @Override
                public void onOneClick(View v) {
                    //Get a view context
                    final Context context = v.getContext();

                    // resourceType is resolved once per setUp call. It is null when the view model
                    // or its type is missing, and then no dialog or server call happens, only an
                    // error toast.
                    if(resourceType != null) {
                        //Ask for confirmation and call deleteRecentSearchHistory
                        SpotlightActionUtils.showDeleteDialog(
                                (MainActivity) exploreFragment.getBaseFragActivity(),
                                context.getString(R.string.delete_from_recent_searches, query),
                                deleteRecentSearchHistoryRunnable(context, resourceType.toString(), searchExpressionObject.getId(),
                                        //Run this code after a successful server call
                                        () -> {
                                            //Hide this result row
                                            UtilsForViews.handleViewDisplays(View.GONE, finalSearchResultRow);
                                            //Remove the query from the global list
                                            GlobalData.getInstance().getExploreSearchHistory(resourceType).remove(searchExpressionObject);

                                            //If there are no more recent searches, close the recent searches view
                                            if(allRecentSearchesHidden()) {
                                                // Depends on this row having been set GONE a few
                                                // lines above. Otherwise the row would still count
                                                // as visible and the box would never close.
                                                closeRecentSearchView(exploreFragment, v);
                                            }

                                            //Display confirmation message
                                            SnackAndToastUtils.showToast(context, context.getString(R.string.recent_search_query_clear_deletion_success, query));

                                        })
                        );

                    } else {
                        //Display error
                        displayRecentSearchDeletionError(context);

                    }
                }
            });
        }

        //Implement clear behavior
        tvClear.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                //Get a view context
                final Context context = v.getContext();

                // Sends "all" as the id. The local history is cleared only in the success
                // callback, so a failed server call leaves the list unchanged.
                if (resourceType != null) {
                    //Ask for confirmation and call deleteRecentSearchHistory
                    SpotlightActionUtils.showClearAllDialog(
                            (MainActivity) exploreFragment.getBaseFragActivity(), //the fragment context
                            v.getContext().getString(R.string.clear_recent_searches),
                            deleteRecentSearchHistoryRunnable(context, resourceType.toString(), "all",
                                    //Run this code after a successful server call
                                    () -> {
                                        //Clear GlobalData list of search queries
                                        GlobalData.getInstance().getExploreSearchHistory(resourceType).clear();

                                        //Hide keyboard
                                        UtilsForViews.hideKeyboard(v);

                                        //Display success toast
                                        SnackAndToastUtils.showToast(context, R.string.recent_searches_clear_successfully);

                                        //Close recent searches view
                                        closeRecentSearchView(exploreFragment, v);
                                    })
                    );
                } else {
                    //Display error
                    displayRecentSearchDeletionError(context);

                }
            }
        });
    }

    /**
     * Hides every child, not only as many as the new list needs, so rows left over from a longer
     * earlier list do not linger.
     */
    private void resetSearchResultViewingsToGone() {
        for (int i = 0; i < llRecentSearches.getChildCount(); i++) {
            UtilsForViews.handleViewDisplays(View.GONE, llRecentSearches.getChildAt(i));
        }
    }

    /**
     * Retrieve the resourceType matching the explore fragment's current type
     *
     * @return the SpotlightResourceType that signals the type of resource that the user is looking for, therefore it's the type that's required by the backend for the search functionality
     */
    private SpotlightResourceType getSpotlightResourceType(ExploreFragment exploreFragment) {
        // Same mapping as ExploreViewModel.getSpotlightResourceType: PUBLISHERS→CHANNELS,
        // INTERESTS→TOPICS, ARTICLES→ARTICLES, WRITERS→WRITERS. Returns null when the view model,
        // its type, or the mapping is missing.
        SpotlightResourceType queryType = null;
        ExploreViewModel exploreViewModel = exploreFragment.getExploreViewModel();

        if (exploreViewModel != null) {
            ExploreResultFragmentType type = exploreViewModel.getType();

            if (type != null) {
                switch (type) {
                    case PUBLISHERS:
                        queryType = SpotlightResourceType.CHANNELS;
                        break;

                    case INTERESTS:
                        queryType = SpotlightResourceType.TOPICS;
                        break;

                    case ARTICLES:
                        queryType = SpotlightResourceType.ARTICLES;
                        break;

                    case WRITERS:
                        queryType = SpotlightResourceType.WRITERS;
                        break;

                    default:
                        queryType = null;
                        break;

                }
            }
        }
        return queryType;
    }

    /**
     * Provide a runnable with the common delete actions for this view
     *
     * @param context             view context
     * @param resourceType        the type of resource to delete as string
     * @param specificQueryId     the specific resource to delete by id (if a specific query is to be deleted), or "all" to delete all
     * @param onSuccessfulDeleteRunnable the successful deletion runnable to be called after a successful network response
     * @return a runnable to call for this event
     */
    private Runnable deleteRecentSearchHistoryRunnable(Context context, String resourceType, String specificQueryId,
                                                       Runnable onSuccessfulDeleteRunnable) {
        // The server call waits until the dialog runs this runnable. The user id is read at that
        // moment, not when the runnable is built.
        return () -> SpotlightActionUtils.deleteRecentSearchHistory(
                context, UserRepository.getInstance().getUserId(), resourceType, specificQueryId, onSuccessfulDeleteRunnable, TAG);
    }

    private void displayRecentSearchDeletionError(Context context) {
        SnackAndToastUtils.showErrorToast(context, context.getString(R.string.delete_from_recent_searches_err));
    }

    /**
     * Check if there are currently no visible recent searches displayed on screen
     *
     * The visibility of llRecentSearches itself doesn't tell whether its children are hidden,
     * so each child is checked; as soon as one is visible, the result is false
     *
     * @return true only if all of the child views are hidden
     */
    private boolean allRecentSearchesHidden() {
        int numOfSearches = llRecentSearches.getChildCount();

        boolean allGone = true;
        // Stops at the first visible child. With no children at all, the result stays true.
        for (int i = 0; i < llRecentSearches.getChildCount(); i++) {
                allGone = !UtilsForViews.isVisibleStrict(llRecentSearches.getChildAt(i));
                if (!allGone) break;
        }

        return allGone;
    }

    /**
     * Close and clear the recent searches view box
     */
    private void closeRecentSearchView(ExploreFragment exploreFragment, View v) {
        //Clear focus text on search view
        UtilsForViews.hideKeyboard(v); //clear keyboard focus
        // Order: drop the keyboard, then the search focus, then show only the normal screen views,
        // which hides the recent searches box.
        SpotlightActionUtils.removeSearchViewFocus(exploreFragment);

        //Hide recent searches view
        UtilsForViews.onlyShow(exploreFragment.getExploreViewModel().getScreenViews(), exploreFragment.getLoadingAspect());

    }
}
