package net.selrara.spotlight.subscriptions.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.common.base.Predicates;
import com.google.common.collect.Iterables;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.data.GlobalData;
import net.selrara.spotlight.base.data.LiveDataEvent;
import net.selrara.spotlight.base.data.Result;
import net.selrara.spotlight.base.exception.EmptyException;
import net.selrara.spotlight.base.exception.SpotlightAndroidException;
import net.selrara.spotlight.base.view.LoadingAspect;
import net.selrara.spotlight.network.RestClient;
import net.selrara.spotlight.subscriptions.viewmodel.SubscriptionsInterestsViewModel;
import net.selrara.spotlight.topic.model.PseudoTopic;
import net.selrara.spotlight.topic.model.TopicsCollection;
import net.selrara.spotlight.utils.ContextUtils;
import net.selrara.spotlight.utils.LoggingUtils;
import net.selrara.spotlight.utils.SpotlightActionUtils;
import net.selrara.spotlight.utils.UtilsForCollections;
import net.selrara.spotlight.utils.UtilsForData;

/**
 * Adapter for the followed-interests list and for search results. A search pages through the API,
 * then merges in matching followed topics from interestDataPreSearch.
 */
class SubscriptionsInterestsAdapter extends RecyclerView.Adapter<SubscriptionsInterestViewHolder> {
    private final String TAG = getClass().getSimpleName();

    // Data set currently displayed in the RecyclerView. Data changes on this list will cause the
    // RecyclerView adapter to be notified of a data set change.
    private List<PseudoTopic> interestData;
    // Int containing a page number that will be passed into the api to fetch the next batch of
    // results after the starting batch.
    private int pages = 0;
    // Set containing all filtered and API search results.
    private Set<PseudoTopic> queriedTopics;
    // Boolean about whether the maximum amount of pages for the results of the particular query
    // has been reached.
    private boolean maxPagesReached = false;
    private SubscriptionsInterestsViewModel viewModel;

    private LoadingAspect loadingAspect;
    // RecyclerView's pull down to refresh object.
    private SwipeRefreshLayout refreshLayout;
    // ProgressBar that indicates a follow/unfollow operation is in progress.
    private ProgressBar progressBar;
    // Position of the most recently deleted Topic in the view's data source.
    private int deletedPosition;
    // data set which Views in the RecyclerView are filter on and swapped out based on.
    private List<PseudoTopic> interestDataPreSearch;
    // HashMap containing all Topics in the View's data source mapped to their names.
    private Map<String, PseudoTopic> topicMap;
    // Set of filtered results from Topic names that match search query terms.
    private Set<PseudoTopic> filteredTopics;

    public SubscriptionsInterestsAdapter(SubscriptionsInterestsViewModel viewModel,
                                         LoadingAspect loadingAspect,
                                         SwipeRefreshLayout refreshLayout,
                                         ProgressBar progressBar) {
        this.viewModel = viewModel;
        this.loadingAspect = loadingAspect;
        this.refreshLayout = refreshLayout;
        this.progressBar = progressBar;

        interestData = new ArrayList<>();
        queriedTopics = new HashSet<>();
        interestDataPreSearch = new ArrayList<>();
        topicMap = new HashMap<>();
        filteredTopics = new HashSet<>();
    }

    @Override
    public SubscriptionsInterestViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.interests_row, parent, false);
        return new SubscriptionsInterestViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(SubscriptionsInterestViewHolder holder, int position) {
        holder.bindTopicRow(interestData.get(position), progressBar);
    }

    @Override
    public int getItemCount() {
        return interestData.size();
    }
   
    public SubscriptionsInterestsViewModel getViewModel() {
        return viewModel;
    }

    public Set<PseudoTopic> getQueriedTopics() {
        return queriedTopics;
    }
   
    //region Searching Logic/Display
    /**
     * Perform an search request against the API using the provided (search) query and return the
     * results. Recall this function until the last page of results has been fetched.
     */
    public void searchInterests(final String searchText, final List<Disposable> queryDisposables) {
        // The same LiveData receives the final merged set and any error from every page of one
        // search.
        final MutableLiveData<LiveDataEvent<Result<Set<PseudoTopic>>>> result = viewModel.getSearchedInterestsResult();

        // pages is incremented before the request, so the first call after a reset asks for page
        // 1, with 50 results per page.
        UtilsForData.doNetworkCall(result, RestClient.getInstance()
                .getApiService()
                .getTopicSearchResults(searchText, ++pages, 50), new SingleObserver<TopicsCollection>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Each page's subscription is added so the caller can dispose in-flight pages. A
                // null list means they are not tracked.
                if (queryDisposables != null && d != null) {
                    queryDisposables.add(d);
                }
            }

            @Override
            public void onSuccess(TopicsCollection topicsCollection) {
                // Every success issues the next request, including after the last page. Only the
                // response that arrives once maxPagesReached is set runs the local filter, and its
                // data is not added.
                if (!maxPagesReached) {
                    queriedTopics.addAll(SpotlightActionUtils.returnPseudoTopics(topicsCollection.getData()));

                    // This compares against the page count reported in this response, and reaching
                    // or passing it ends paging.
                    maxPagesReached = (pages >= topicsCollection.getTotalPages());

                    searchInterests(searchText, queryDisposables);
                } else {
                    filterFromPreSearchData(result, searchText);
                }
            }

            @Override
            public void onError(Throwable e) {
                // roll back the page counter since this page failed to load.
                pages--;

                LoggingUtils.logError(TAG, "SubscriptionsInterestsAdapter search with query "
                                + "fail",
                        e, " while searching for publishers with query: " + searchText);

                // postValue is used here, while the filter path uses setValue, which LiveData only
                // allows on the main thread.
                result.postValue(new LiveDataEvent<>(new
                        Result.Error(new SpotlightAndroidException(ContextUtils.getString(
                                R.string.queried_interests_load_fail)))));
            }
        });
    }

    // region Search Dataset Handling
    /**
     * Displays data set returned from a search query.
     *
     * @param topics Set of Topics returned from the search query.
     */
    public void displaySearchResults(Set<PseudoTopic> topics) {
        // The list is replaced rather than cleared, so interestDataPreSearch is left untouched.
        // Row order follows the set's iteration order, which puts followed topics first when the
        // set comes from returnQueriedInterestsAtTop.
        interestData = new ArrayList<>(topics);

        notifyDataSetChanged();

        handleInterestDataDisplay(true);

        // Pull-to-refresh stays off while search results are shown. displayFollowedInterests turns
        // it back on.
        refreshLayout.setEnabled(false);
    }

    /**
     * Display interests a user follows.
     */
    public void displayFollowedInterests() {
        List<PseudoTopic> interests = GlobalData.getInstance().getPseudoTopics();

        // This clears the search state and shows loading before the followed list is re-displayed.
        // handleInterestDataDisplay then switches to content or the empty view.
        resetDataFromSearch();

        interestData = new ArrayList<>(interests);

        notifyDataSetChanged();

        handleInterestDataDisplay(false);

        refreshLayout.setEnabled(true);
    }
    // endregion

    // region Dataset Handling
    /**
     * Swap a dataset with one that is usually more recent.
     *
     * @param data New dataset to swap with the old.
     */
    public void swapData(List<PseudoTopic> data) {
        // data must not be the list returned by getInterestData(). Clearing first would empty it
        // before addAll copies it.
        interestData.clear();
        interestData.addAll(data);

        notifyDataSetChanged();
    }

    /**
     * Delete a Topic from the displayed data set when a user unfollows that particular Topic.
     *
     * @param topic Topic to search for in the list before deletion.
     */
    public void deleteTopic(PseudoTopic topic) {
        // Matching relies on PseudoTopic equality, because callers pass a freshly built instance.
        // Only the first equal row is removed, and nothing happens if there is none.
        deletedPosition = interestData.indexOf(topic);

        if (deletedPosition >= 0) {
            interestData.remove(deletedPosition);

            notifyDataSetChanged();
        }
    }

    /**
     * Swaps in the updated contents of a Topic at its current position in the data set.
     *
     * @param topic PseudoTopic containing new data to be replaced
     *              with the old data.
     */
    public void swapSingleData(PseudoTopic topic) {
        if (!UtilsForCollections.isEmpty(interestData)) {
            // remove(topic) drops the first equal element, which is the one at topicPos. The
            // passed instance then takes its place, so the row keeps its position but shows the
            // new object's state.
            int topicPos = interestData.indexOf(topic);

            if (topicPos >= 0) {
                interestData.remove(topic);
                interestData.add(topicPos, topic);

                notifyDataSetChanged();
            }
        }
    }

    // region Helper Methods
    /**
     * Prepares a copy of the original interests data set to be used in the event a search is
     * conducted and also for when search is canceled.
     *
     * @param interests Data source containing valid interests.
     */
    public void prepForPreSearchData(final List<PseudoTopic> interests) {
        // This stores the reference, not a copy. Resets copy from it, so later changes made
        // through this list show up in the next search.
        interestDataPreSearch = interests;
    }

    /**
     * Reset the search state and restore the displayed data to the original dataset.
     */
    public void resetDataFromSearch() {
        // pages goes back to 0 so the next search starts at page 1. The adapter is not notified
        // here, and the loading view is shown instead.
        maxPagesReached = false;
        pages = 0;
        queriedTopics.clear();
        interestData = new ArrayList<>(interestDataPreSearch);

        loadingAspect.displayLoading();
    }
    
    public List<PseudoTopic> getInterestData() {
        return this.interestData;
    }

    /**
     * Handle interest data display based on whether there is an items in the data. Accounts for
     * if there is a query which returned an empty return set and if there wasn't.
     *
     * @param wasSearch Boolean about whether a search was performed or not.
     */
    private void handleInterestDataDisplay(boolean wasSearch) {
        // An empty list gives a different empty view depending on whether it came from a search or
        // from the followed list.
        if (!UtilsForCollections.isEmpty(interestData)) {
            loadingAspect.displayContent();
        } else if (wasSearch) {
            loadingAspect.displayEmptyViewFromSearch();
        } else {
            viewModel.displayEmptyView();
        }
    }

    /**
     * Filter the interests datasource per a search term used to query the API.
     *
     * @param query Query the user entered into the SearchView to get displayed its
     *              corresponding content.
     */
    private void filterBySearchQuery(String query) {
        // The filter always runs against the pre-search followed list, never against previous
        // search results, and filteredTopics starts empty each time.
        resetInterestDataFromSearch();

        // map is re-assigned, loses reference to the old map, and the old map is garbage collected.
        topicMap = new HashMap<>(interestData.size());

        for (PseudoTopic interest : interestData) {
            topicMap.put(interest.getTitle(), interest);
        }

        // The query is quoted, so it matches as literal text, case-insensitively and anywhere in
        // the title. For example, "ai" matches "Retail" and "AI Ethics".
        for (String interestName : Iterables.filter(topicMap.keySet(),
                Predicates.contains(Pattern.compile(Pattern.quote(query), Pattern.CASE_INSENSITIVE)))) {
            filteredTopics.add(topicMap.get(interestName));
        }
    }

    private void filterFromPreSearchData(final MutableLiveData<LiveDataEvent<Result<Set<PseudoTopic>>>>
                                                 result,
                                         String searchText) {
        filterBySearchQuery(searchText);
        // Merging into the set drops followed matches that equal an API result.
        queriedTopics.addAll(filteredTopics);

        // if you decide to extract this as a common SubscriptionsInterestsAdapter function with
        // other SubscriptionsInterestAdapters, ensure that you access the queriedTopics field
        // via getQueriedTopics().
        Set resultSet = returnQueriedInterestsAtTop(queriedTopics);

        if (!UtilsForCollections.isEmpty(resultSet)) {
            result.setValue(new LiveDataEvent<>(new Result.Success<>(resultSet)));
        } else {
            // set Error with EmptyException here, so the user receives the correct empty results
            // message to show when an empty result set is returned for a particular query.
            result.setValue(new LiveDataEvent<>(new Result.Error(new EmptyException())));
        }
    }

    private void resetInterestDataFromSearch() {
        filteredTopics.clear();

        interestData = new ArrayList<>(interestDataPreSearch);

        // Each filter pass redraws the followed list before any results are posted.
        notifyDataSetChanged();
    }

    /**
     * Bring interests that are found in the shared preferences to the top of the results set.
     *
     * @param queriedTopics Set of Topics to arrange.
     * @return New LinkedHashSet of Topics where interests found in the shared preferences are
     * brought to the top of the result set.
     */
    private Set returnQueriedInterestsAtTop(Set<PseudoTopic> queriedTopics) {
        // This mutates the argument. Topics found in shared preferences are removed from it, so
        // afterwards the passed set holds only the remaining results. Order within each group
        // follows the input set's iteration order.
        Set  sortedQueriedTopics = new
                LinkedHashSet<>(queriedTopics.size());
        Iterator<PseudoTopic>
                queriedTopicsIter = queriedTopics.iterator();

        while (queriedTopicsIter.hasNext()) {
            PseudoTopic topic = queriedTopicsIter.next();

            if (SpotlightActionUtils.getPseudoTopicFromSharedPrefs(topic) != null) {
                sortedQueriedTopics.add(topic);

                // remove the added Topic so it is excluded from a Set iteration done below to add
                // the remaining search query results.
                queriedTopicsIter.remove();
            }
        }

        // What remains in queriedTopics are the results not found in shared preferences, added
        // after the ones that were.
        sortedQueriedTopics.addAll(queriedTopics);

        return sortedQueriedTopics;
    }
    // endregion
}
