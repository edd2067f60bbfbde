/*
 * Shows a followed publisher's channels and topics as rows, and handles follow, unfollow, undo and
 * publisher search for that list. publisherData backs the rows, and publisherDataPreSearch holds
 * the list to return to once a search ends. prepForPreSearchData must set that snapshot before
 * searching. searchPublishers either pages through network results or filters locally, and posts
 * to the view model's LiveData. The caller then passes the result to displaySearchResults, or
 * calls displayFollowedPublishers to leave search and restore the list.
 */
package net.selrara.spotlight.subscriptions.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.Iterables;

import io.reactivex.Single;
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
import net.selrara.spotlight.base.model.DialogActionEnum;
import net.selrara.spotlight.base.view.BaseActivity;
import net.selrara.spotlight.base.view.LoadingAspect;
import net.selrara.spotlight.explore.model.ChannelsCollection;
import net.selrara.spotlight.network.RestClient;
import net.selrara.spotlight.subscriptions.viewmodel.SubscriptionsPublishersViewModel;
import net.selrara.spotlight.topic.model.PseudoChannel;
import net.selrara.spotlight.topic.model.PseudoTopic;
import net.selrara.spotlight.topic.model.PseudoType;
import net.selrara.spotlight.utils.ContextUtils;
import net.selrara.spotlight.utils.DialogUtils;
import net.selrara.spotlight.utils.LoggingUtils;
import net.selrara.spotlight.utils.SpotlightActionUtils;
import net.selrara.spotlight.utils.UtilsForCollections;
import net.selrara.spotlight.utils.UtilsForData;
import net.selrara.spotlight.utils.UtilsForViews;

public class SubscriptionsPublishersAdapter extends RecyclerView.Adapter<SubscriptionsPublisherViewHolder> {

    private final String TAG = this.getClass().getSimpleName();

    private SubscriptionsPublishersViewModel viewModel;

    private ProgressBar progressBar;

    private SwipeRefreshLayout refreshLayout;

    private LoadingAspect loadingAspect;

    /**
     * Rows currently bound. Search display and reset replace this list with a new one, while swap,
     * delete and restore change it in place.
     */
    private List<PseudoType> publisherData;

    /**
     * Set by reference in prepForPreSearchData, not copied. Every reset copies from it, so it is
     * the base for both local filtering and leaving search.
     */
    private List<PseudoType> publisherDataPreSearch;

    /**
     * Results gathered for the current query from every network page plus local title matches.
     * resetDataFromSearch clears it.
     */
    private Set<PseudoType> queriedPublishers;

    /**
     * Local title matches from the last filterBySearchQuery, cleared at the start of each one.
     */
    private Set<PseudoType> filteredPublishers;

    /**
     * When true, search skips the network entirely and only filters the pre-search snapshot. The
     * followed list is also restored from that snapshot instead of shared prefs.
     */
    private boolean isNetworkSpecific;

    /**
     * Number of the last page requested. It is pre-incremented before each request and decremented
     * on failure, so a retry asks for the same page again.
     */
    private int publisherPages = 0;

    /**
     * Index removed by the last deleteSubscription, read back by restoreSubscription to put the
     * row in its old place.
     */
    private int deletedPosition;

    /**
     * Maps channel title to channel, built only from PseudoChannel rows. If two channels share a
     * title, the later one wins.
     */
    private Map<String, PseudoType> publisherMap;

    /**
     * Becomes true once the page count reaches the total pages reported by the server, and then
     * stops further merging.
     */
    private boolean maxPublisherPagesReached = false;

    private int subTextColor;

    private String publisherColor;

    private String publisherColorTint;

    public SubscriptionsPublishersAdapter(SubscriptionsPublishersViewModel viewModel, LoadingAspect loadingAspect, ProgressBar progressBar, SwipeRefreshLayout refreshLayout) {
        this.viewModel = viewModel;
        this.loadingAspect = loadingAspect;
        this.progressBar = progressBar;
        this.refreshLayout = refreshLayout;
        publisherData = new ArrayList<>();
        publisherDataPreSearch = new ArrayList<>();
        queriedPublishers = new HashSet<>();
        filteredPublishers = new HashSet<>();
        publisherMap = new HashMap<>();
    }

    @NonNull
    @Override
    public SubscriptionsPublisherViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SubscriptionsPublisherViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.publisher_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SubscriptionsPublisherViewHolder holder, int position) {
        // Rows that are not PseudoChannel are cast to PseudoTopic, so the list is expected to hold
        // only these two kinds.
        PseudoType pseudoChannel = publisherData.get(position);
        if(pseudoChannel instanceof PseudoChannel){
            holder.bindSubscriptionRow(this, (PseudoChannel) pseudoChannel, isNetworkSpecific, progressBar, publisherColor, publisherColorTint, subTextColor);
        }else{
            holder.bindTopicRow(this, (PseudoTopic) pseudoChannel, progressBar);
        }
    }

    @Override
    public int getItemCount() {
        return publisherData.size();
    }

    /**
     * Copies into the existing list instead of keeping the caller's list, so later changes to
     * either list stay separate.
     */
    public void swapSubscriptionData(List<PseudoType> newPublisherData) {
        publisherData.clear();
        publisherData.addAll(newPublisherData);
        notifyDataSetChanged();
    }

    /**
     * indexOf uses equals, so the new instance takes the old equal element's place and keeps its
     * position. An empty list or a missing element leaves everything unchanged.
     */
    public void swapSingleSubscriptionData(PseudoType pseudoChannel) {
        if (!UtilsForCollections.isEmpty(publisherData)) {
            int position = publisherData.indexOf(pseudoChannel);
            if (position >= 0) {
                publisherData.remove(pseudoChannel);
                publisherData.add(position, pseudoChannel);
                notifyDataSetChanged();
            }
        }
    }

    public void restoreSubscription(PseudoChannel channel){
        // Relies on deletedPosition from the preceding delete, which is the undo path for
        // unfollowing.
        publisherData.add(deletedPosition, channel);
        notifyDataSetChanged();

        // A restored row means the list is no longer empty, so an empty state shown after the last
        // delete is swapped back to content.
        if(UtilsForViews.isVisible(loadingAspect.getEmptyLayout())){
            loadingAspect.displayContent();
        }

    }

    public SubscriptionsPublishersViewModel getViewModel() {
        return viewModel;
    }

    public List<PseudoType> getPublisherData() {
        return publisherData;
    }

    public void unfollowPublisher(FragmentActivity activity, PseudoChannel channel){
        DialogUtils.showActionConfirmationDialog(activity, DialogActionEnum.UNSUBSCRIBED, channel.getTitle());
        SpotlightActionUtils.removePseudoPublisherFromSharedPrefs(channel);
        GlobalData.getInstance().removeChannelFollowable(channel);
        // Outside network-specific mode the list is the followed publishers, so the row goes.
        // Otherwise the row stays and is only rebound to show it is unfollowed.
        if(!viewModel.isNetworkSpecific()){
            deleteSubscription(channel);
        }else{
            notifyDataSetChanged();
        }
    }

    public void unfollowPublisherSection(PseudoTopic pseudoTopic){
        GlobalData.getInstance().removeChannelFollowable(pseudoTopic);
        deleteSubscription(pseudoTopic);
    }

    public void followPublisher(BaseActivity activity, PseudoChannel channel){
        // Runs after the confirmation dialog to hide the progress bar and rebind the rows with the
        // new follow state.
        Runnable actionToBeFinalized = () -> {
            UtilsForViews.handleProgressBarDisplay(progressBar, View.GONE);
            notifyDataSetChanged();
        };
        Runnable followChannel = () -> {
            DialogUtils.showActionConfirmationDialog(activity, DialogActionEnum.SUBSCRIBED, channel.getTitle(), actionToBeFinalized);
            SpotlightActionUtils.addPseudoPublisherInSharedPrefs(channel);
        };
        // Free channels are followed and saved at once. Premium ones go through DialogUtils, which
        // receives only the finaliser.
        if(!channel.isPremium()){
            followChannel.run();
        }else{
            DialogUtils.handleNonPremiumUserPremiumPublisherFollow(activity, channel, actionToBeFinalized);
        }
    }

    public void searchPublishers(String query, List<Disposable> queryDisposables){
        MutableLiveData<LiveDataEvent<Result<Set<PseudoType>>>> searchedPublishersResult = viewModel.getSearchedPublishersResult();
        if(!isNetworkSpecific){
            Single<ChannelsCollection> publisherSearch = RestClient.getInstance().getApiService()
                    .getPublisherSearchResults(query, ++publisherPages, 50);
            UtilsForData.doNetworkCall(searchedPublishersResult, publisherSearch, new SingleObserver<ChannelsCollection>() {
                @Override
                public void onSubscribe(Disposable d) {
                    // Collects each subscription so the caller can dispose of requests still
                    // pending when the query changes.
                    if(queryDisposables != null && d != null){
                        queryDisposables.add(d);
                    }
                }

                @Override
                public void onSuccess(ChannelsCollection channelsCollection) {
                    // Each merged page triggers a request for the next one. Once the page count
                    // reaches the total, the next response is not merged and only starts local
                    // filtering.
                    if(!maxPublisherPagesReached){
                        queriedPublishers.addAll(SpotlightActionUtils.returnPseudoChannels(channelsCollection.getData()));
                        // With three total pages, pages 1, 2 and 3 are merged and 3 >= 3 sets the
                        // flag. Page 4 is still requested, but its response only starts the local
                        // filter.
                        maxPublisherPagesReached = publisherPages >= channelsCollection.getTotalPages().intValue();
                        searchPublishers(query, queryDisposables);
                    }else{
                        filterFromPreSearchData(searchedPublishersResult, query);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // Undoes the pre-increment so the failed page is not skipped.
                    publisherPages--;
                    LoggingUtils.logError(TAG, "SubscriptionsPublishersAdapter search with query fail", e, " while searching for publishers with query: " + query);
                    searchedPublishersResult
                            .postValue(new LiveDataEvent<>(new Result.Error<>(new SpotlightAndroidException(ContextUtils.getString(R.string.queried_channels_load_fail)))));
                }
            });
        }else{
            filterFromPreSearchData(searchedPublishersResult, query);
        }
    }

    public void displaySearchResults(Set<PseudoType> result){
        // Copying a LinkedHashSet keeps its order, so followed publishers stay at the top.
        // Pull-to-refresh is disabled while results are shown.
        publisherData = new ArrayList<>(result);
        notifyDataSetChanged();
        handlePublisherDataDisplay(true);
        refreshLayout.setEnabled(false);
    }

    public void displayFollowedPublishers(){
        List<PseudoChannel> followedPublishers = SpotlightActionUtils.getPseudoPublishersFromSharedPrefs();
        // Clears paging and query state before choosing the list, so the next search starts again
        // from page 1.
        resetDataFromSearch();
        publisherData = isNetworkSpecific
                ? new ArrayList<>(publisherDataPreSearch)
                : new ArrayList<>(followedPublishers);
        notifyDataSetChanged();
        handlePublisherDataDisplay(false);
        refreshLayout.setEnabled(true);
    }

    public Set<PseudoType> getQueriedPublishers() {
        return queriedPublishers;
    }

    private void filterBySearchQuery(String query){
        // Filtering restarts from the full pre-search list, not from a previous query's results.
        resetPublisherDataFromSearch();
        publisherMap = new HashMap<>(publisherData.size());
        for(PseudoType channel : publisherData){
            if(channel instanceof PseudoChannel){
                publisherMap.put(channel.getTitle(), channel);
            }
        }
        //Compile a pattern that's case insensitive and matches the query literally
        Predicate<CharSequence> findFollowablesByQuery = Predicates.contains(Pattern.compile(Pattern.quote(query), Pattern.CASE_INSENSITIVE));
        // Only keys are filtered, so topics never appear among the local matches.
        Iterable<String> filteredList = Iterables.filter(publisherMap.keySet(), findFollowablesByQuery);
        Iterator<String> iterator = filteredList.iterator();
        while (iterator.hasNext()){
            filteredPublishers.add(publisherMap.get(iterator.next()));
        }
    }

    public void prepForPreSearchData(List<PseudoType> currentData){
        publisherDataPreSearch = currentData;
    }

    public void setNetworkSpecific(boolean networkSpecific) {
        isNetworkSpecific = networkSpecific;
    }

    public void setPublisherColor(String publisherColor) {
        this.publisherColor = publisherColor;
    }

    public void setPublisherColorTint(String publisherColorTint) {
        this.publisherColorTint = publisherColorTint;
    }

    public void setSubTextColor(int subTextColor) {
        this.subTextColor = subTextColor;
    }

    public LoadingAspect getLoadingAspect() {
        return loadingAspect;
    }

    private void resetPublisherDataFromSearch(){
        filteredPublishers.clear();
        // Resets only the filter state and rows, and leaves the network paging counters alone.
        publisherData = new ArrayList<>(publisherDataPreSearch);
        notifyDataSetChanged();
    }

    public void resetDataFromSearch(){
        maxPublisherPagesReached = false;
        publisherPages = 0;
        queriedPublishers.clear();
        publisherData = new ArrayList<>(publisherDataPreSearch);
        // Shows the loading state until a caller shows content or an empty view.
        loadingAspect.displayLoading();
    }

    private void handlePublisherDataDisplay(boolean isFromSearch){
        if(!UtilsForCollections.isEmpty(publisherData)){
            loadingAspect.displayContent();
        }else{
            // An empty search shows the search-specific empty view, while an empty followed list
            // lets the view model decide what to show.
            if(isFromSearch){
                loadingAspect.displayEmptyViewFromSearch();
            }else{
                viewModel.displayEmptyView();
            }

        }
    }

    private void filterFromPreSearchData(MutableLiveData<LiveDataEvent<Result<Set<PseudoType>>>> searchedPublishersResult, String query){
        filterBySearchQuery(query);
        // Local matches join the network results, and the Set drops any duplicates.
        queriedPublishers.addAll(filteredPublishers);
        Set<PseudoType> prioritizedResults = returnQueriedPublishersAtTop(queriedPublishers);
        if(!UtilsForCollections.isEmpty(prioritizedResults)){
            // setValue, unlike the postValue used on error, must be called on the main thread.
            searchedPublishersResult.setValue(new LiveDataEvent<>(new Result.Success<>(prioritizedResults)));
        }else{
            searchedPublishersResult.setValue(new LiveDataEvent<>(new Result.Error<>(new EmptyException())));
        }
    }

    private void deleteSubscription(PseudoType pseudoChannel){
        // deletedPosition stays -1 when the item is absent, and the rows are rebound anyway.
        deletedPosition = publisherData.indexOf(pseudoChannel);
        if(deletedPosition >= 0){
            publisherData.remove(deletedPosition);
        }
        notifyDataSetChanged();
    }

    /**
     * While each query returns 50 results, it'll be useful to prioritize the ones that are already followed
     * and are present in the queried set of publishers
     */
    private Set returnQueriedPublishersAtTop(Set<PseudoType> queriedPublishers){
        // Keeps insertion order, so every followed publisher comes before the others, each group
        // in the source set's iteration order.
        Set<PseudoType> prioritized = new LinkedHashSet<>(queriedPublishers.size());
        Iterator<PseudoType> iterator = queriedPublishers.iterator();
        while (iterator.hasNext()){
            PseudoType pseudoPublisher = iterator.next();
            if(SpotlightActionUtils.getPseudoPublisherFromSharedPrefs((PseudoChannel) pseudoPublisher) != null){
                prioritized.add(pseudoPublisher);
                // This removes followed publishers from the set passed in, which is the
                // queriedPublishers field. The remaining entries are then appended after them.
                iterator.remove();
            }
        }
        prioritized.addAll(queriedPublishers);
        return prioritized;
    }
}
