/*
 * Shows the user's followed publishers and lets them search publishers, or, when a saved network
 * member list exists, shows and searches that network's members in the network's colours.
 * onCreateView inflates once and wires the recycler view, while the overridden hooks set the view
 * model, bind views and register observers. Each observer turns a view model result into adapter
 * changes, loading or empty states, dialogs, toasts or navigation. onResume chooses among cached
 * feed data, a fresh feed load, network members and a view model refresh. Typed text is debounced
 * through the view model's handler before it reaches handleQuery, which resets and then searches
 * the adapter.
 */
package net.selrara.spotlight.subscriptions.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SearchView;

import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.SerializableHelper;
import net.selrara.spotlight.base.data.GlobalData;
import net.selrara.spotlight.base.data.Result;
import net.selrara.spotlight.base.exception.EmptyException;
import net.selrara.spotlight.base.model.BottomNavViewType;
import net.selrara.spotlight.base.model.DialogActionEnum;
import net.selrara.spotlight.base.view.BaseActivity;
import net.selrara.spotlight.base.view.LoadingAspect;
import net.selrara.spotlight.base.view.SnackBarContainer;
import net.selrara.spotlight.category.view.PublisherDetailsActivity;
import net.selrara.spotlight.explore.model.Channel;
import net.selrara.spotlight.explore.model.FollowEnum;
import net.selrara.spotlight.explore.model.Notifiable;
import net.selrara.spotlight.feed.model.FeedCard;
import net.selrara.spotlight.feed.model.FollowableType;
import net.selrara.spotlight.main_screen.view.MainActivity;
import net.selrara.spotlight.subscriptions.viewmodel.SubscriptionsPublishersViewModel;
import net.selrara.spotlight.subscriptions.viewmodel.SubscriptionsViewModel;
import net.selrara.spotlight.topic.model.PseudoChannel;
import net.selrara.spotlight.topic.model.PseudoTopic;
import net.selrara.spotlight.topic.model.PseudoType;
import net.selrara.spotlight.topic.model.Topic;
import net.selrara.spotlight.utils.DialogUtils;
import net.selrara.spotlight.utils.LoggingUtils;
import net.selrara.spotlight.utils.SnackAndToastUtils;
import net.selrara.spotlight.utils.SpotlightActionUtils;
import net.selrara.spotlight.utils.UtilsForCollections;
import net.selrara.spotlight.utils.UtilsForViews;

/**
 * SubscriptionsPublishersFragment Class:
 *
 * Class to display publisher subscriptions; has the following 2 functions:
 * - 1. Manage the user's subscriptions
 * - 2. Query for publishers and display network members (when the view model is network specific)
 *
 */
public class SubscriptionsPublishersFragment extends SubscriptionsResultFragment {
    /**
     * Public key constant; the shown methods read network data under "networkPubsKey" and never
     * read this key.
     */
    public static final String A_NETWORK_PUB_KEY = "aNetworkPubKey";
    private SubscriptionsPublishersViewModel viewModel;

    /**
     * Root view cached across onCreateView calls, so the fragment reuses its inflated hierarchy
     * and adapter instead of building new ones.
     */
    private ViewGroup view;
    private ProgressBar progressBar;
    private RelativeLayout rlSubscriptions;
    private SearchView subsSearchView;
    private RecyclerView rvSubscriptions;
    private SubscriptionsPublishersAdapter adapter;
    private LoadingAspect loadingAspect;
    private SwipeRefreshLayout refreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates and sets up only on the first call. setUpRecyclerView dereferences
        // rvSubscriptions, viewModel and loadingAspect, so they must already be assigned when init
        // returns.
        if (view == null) {
            view = (ViewGroup) inflater.inflate(R.layout.fragment_subscriptions_view, container, false);
            init(view);
            setUpRecyclerView();
        }
        return view;
    }


    @Override
    public void saveRecyclerViewState() {
        // Nothing can be saved before the views and view model exist, so the method returns early
        // when either is null.
        if (rvSubscriptions == null || viewModel == null) return;
        LinearLayoutManager layoutManager = (LinearLayoutManager) rvSubscriptions.getLayoutManager();

        if (layoutManager != null) {
            // The layout manager's scroll state and the adapter's current items are stored
            // together as one Pair. setUpRecyclerView needs both to restore the list: the items
            // first, then the position.
            Parcelable layoutManagerState = layoutManager.onSaveInstanceState();
            List<PseudoType> pseudoChannelList = adapter.getPublisherData();
            viewModel.setRecyclerViewStatePair(new Pair<>(layoutManagerState, pseudoChannelList));
        }
    }

    /**
     * Sets the tab {@link androidx.lifecycle.ViewModel}
     */
    @Override
    public void setViewModel() {
        viewModel = new ViewModelProvider(this).get(SubscriptionsPublishersViewModel.class);
        // Network mode is decided only by whether a list is stored under "networkPubsKey", not by
        // the fragment arguments. The same key is read again in displayNetworkMembers.
        viewModel.setNetworkSpecific(SerializableHelper.readObject("networkPubsKey", List.class) != null);
        // Styling needs view and loadingAspect to be set already, and it casts the host activity
        // to PublisherDetailsActivity, so this branch only works inside that activity.
        if (viewModel.isNetworkSpecific()) {
            styleLoadingAspect();
        }
        viewModel.setLoadingAspect(loadingAspect);
    }

    @Override
    public void setViews(ViewGroup viewGroup) {
        loadingAspect = viewGroup.findViewById(R.id.loading_aspect);
        rvSubscriptions = viewGroup.findViewById(R.id.rvSubscriptions);
        rlSubscriptions = viewGroup.findViewById(R.id.rlSubscriptions);
        subsSearchView = viewGroup.findViewById(R.id.subs_search_view);
        refreshLayout = viewGroup.findViewById(R.id.refreshLayout);
        progressBar = viewGroup.findViewById(R.id.progressBar);
    }

    @Override
    public void setObservables() {

        // Every observer unwraps its event with getContentIfNotHandled and ignores null. An event
        // whose content was already consumed, for example one redelivered after a configuration
        // change, therefore has no effect.
        viewModel.getChannelSubscriptionResult().observe(this, channelFollowEnumPairEvent -> {
            Result<Pair<PseudoChannel, FollowEnum>> pairResult = channelFollowEnumPairEvent.getContentIfNotHandled();
            final SnackBarContainer snackBarContainer = (SnackBarContainer) getBaseFragActivity();
            if (pairResult != null) {
                if (pairResult instanceof Result.Success) {
                    Pair<PseudoChannel, FollowEnum> pair = ((Result.Success<Pair<PseudoChannel, FollowEnum>>) pairResult).getData();
                    // Enum values other than UNFOLLOWED and FOLLOWED fall through the switch
                    // without any UI change.
                    switch (Objects.requireNonNull(pair.second)) {
                        case UNFOLLOWED: {
                            UtilsForViews.handleProgressBarDisplay(progressBar, View.GONE);
                            // The item count is checked before the publisher is removed, so the
                            // empty view is only requested when the adapter already holds no items
                            // at that point.
                            if (adapter.getItemCount() == 0) viewModel.displayEmptyView();
                            adapter.unfollowPublisher(getBaseFragActivity(), pair.first);
                            break;
                        }
                        case FOLLOWED: {
                            adapter.followPublisher((BaseActivity) snackBarContainer, pair.first);
                            break;
                        }
                    }
                } else {
                    UtilsForViews.handleProgressBarDisplay(progressBar, View.GONE);
                    Exception e = ((Result.Error<Pair<PseudoChannel, FollowEnum>>) pairResult).getError();
                    // The network-down snackbar is tried first. Only when it is not shown does the
                    // error go to the publisher precondition handler, with the delete-subscription
                    // failure text as its message.
                    if (!SnackAndToastUtils.displayNetworkDownSnackBar(e, (SnackBarContainer) getBaseFragActivity())) {
                        SpotlightActionUtils.handleDisplayOfPublisherPreconditionedErrors(getBaseFragActivity(),
                                e, getString(R.string.delete_subscription_fail), TAG);
                    }
                }
            }
        });

        viewModel.getSearchedPublishersResult().observe(this, eventResults -> {
            Result<Set<PseudoType>> resultsSet = eventResults.getContentIfNotHandled();
            if (resultsSet != null) {
                if (resultsSet instanceof Result.Success) {
                    adapter.displaySearchResults(((Result.Success<Set<PseudoType>>) resultsSet).getData());
                } else {
                    Exception e = ((Result.Error<Set<PseudoType>>) resultsSet).getError();
                    // An EmptyException means the search ran but matched nothing, so the search
                    // empty view is shown instead of an error toast. Any other exception is logged
                    // and shown as a toast.
                    if (e instanceof EmptyException) {
                        loadingAspect.displayEmptyViewFromSearch();
                    } else {
                        Context context = view.getContext();
                        LoggingUtils.logError(TAG, "Searched publisher err", e);
                        SnackAndToastUtils.showErrorToast(context, getString(R.string.queried_channels_load_fail));
                    }
                }
            }

        });

        viewModel.getNotificationSettingPairResult().observe(this, pairEvent -> {
            Result<Pair<FeedCard, Object>> contentIfNotHandled = pairEvent.getContentIfNotHandled();
            //noinspection unchecked
            if (contentIfNotHandled != null) {
                UtilsForViews.handleProgressBarDisplay(progressBar, View.GONE);
                if (contentIfNotHandled instanceof Result.Success) {
                    Pair<FeedCard, Object> pair = ((Result.Success<Pair<FeedCard, Object>>) contentIfNotHandled).getData();
                    // The second element of the pair is cast to Notifiable, and its own
                    // isNotifiable value becomes the new state. That value is passed on to update
                    // the adapter row and pick the dialog.
                    Notifiable notifiable = (Notifiable) pair.second;
                    handleNotificationBellClickResult(notifiable, notifiable.isNotifiable());
                } else {
                    Exception e = ((Result.Error<Pair<FeedCard, Object>>) contentIfNotHandled).getError();
                    SnackAndToastUtils.showErrorToast(view.getContext(), e.getMessage());
                }
            }
        });

        viewModel.getFeedCardDataResult().observe(this, pseudoResultEvent -> {
            Result<List<FeedCard>> pseudoListResult = pseudoResultEvent.getContentIfNotHandled();
            if (pseudoListResult != null) {
                if (pseudoListResult instanceof Result.Success) {
                    // The helper gets four fresh empty lists. The channels shown afterwards are
                    // read from GlobalData, not taken from the result list.
                    SpotlightActionUtils.handlePseudoDataRefreshPublishers(pseudoListResult,
                            new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
                    displayChannels(GlobalData.getInstance().getChannelFollowables());
                } else {
                    Exception e = ((Result.Error<List<FeedCard>>) pseudoListResult).getError();
                    Context context = view.getContext();
                    LoggingUtils.logError(TAG, "Feed card err in Subscriptions Publishers fragment", e);
                    SnackAndToastUtils.showErrorToast(context, getString(R.string.user_channels_load_fail_from_cards));
                }
            }
        });

        viewModel.getPublisherResult().observe(this, publisherResultEvent -> {
            Result<Channel> channelResult = publisherResultEvent.getContentIfNotHandled();
            if (channelResult != null) {
                // The loading aspect switches back to content before branching, so it leaves the
                // loading state whether the lookup succeeded or failed.
                loadingAspect.displayContent();
                if (channelResult instanceof Result.Success) {
                    Channel channel = ((Result.Success<Channel>) channelResult).getData();
                    MainActivity mainActivity = (MainActivity) getBaseFragActivity();
                    // Opens the publisher screen with the bottom navigation item that is currently
                    // selected. This relies on the host being MainActivity.
                    SpotlightActionUtils.displayPublisherFragment(mainActivity, channel, mainActivity.getBinding().navView.getSelectedItemId());
                } else {
                    Exception e = ((Result.Error<Channel>) channelResult).getError();
                    LoggingUtils.logError(TAG, "Publisher result error", e);
                    SpotlightActionUtils.handleDisplayOfPublisherPreconditionedErrors(getBaseFragActivity(),
                            e, getString(R.string.publisher_feed_load_err), TAG);
                    loadingAspect.displayContent();
                }
            }
        });

        viewModel.getTopicResult().observe(this, topicResultEvent -> {
            // The progress bar is hidden before the event is unwrapped, so a redelivered,
            // already-handled event hides it too.
            UtilsForViews.handleViewDisplays(View.GONE, progressBar);
            Result<Topic> resultTopic = topicResultEvent.getContentIfNotHandled();
            if (resultTopic != null) {
                if (resultTopic instanceof Result.Success) {
                    Topic topic = ((Result.Success<Topic>) resultTopic).getData();
                    Context context = view.getContext();
                    SpotlightActionUtils.displayInterestFeed(context, topic, R.id.navigation_your_library);
                } else {
                    Exception e = ((Result.Error<Topic>) resultTopic).getError();
                    // Only the network-down snackbar is attempted. When it does not apply, the
                    // error is shown nowhere.
                    SnackAndToastUtils.displayNetworkDownSnackBar(e, (MainActivity) getBaseFragActivity());
                }
            }
        });
        viewModel.getTopicFollowResult().observe(this, topicFollowEnumResult -> {
            Result<Pair<Topic, FollowEnum>> followEnumResultPair = topicFollowEnumResult.getContentIfNotHandled();
            if (followEnumResultPair != null) {
                UtilsForViews.handleProgressBarDisplay(progressBar, View.GONE);
                if (followEnumResultPair instanceof Result.Success) {
                    Pair<Topic, FollowEnum> resultPair = ((Result.Success<Pair<Topic, FollowEnum>>) followEnumResultPair).getData();
                    PseudoTopic ps = new PseudoTopic(resultPair.first);
                    // Only UNFOLLOWED removes the topic's section. Every other value, FOLLOWED
                    // included, takes the default branch, which marks the wrapper as followed but
                    // adds nothing to the adapter.
                    switch (resultPair.second) {
                        case UNFOLLOWED: {
                            // Showing a dialog action that the user has unfollowed the topic:
                            DialogUtils.showActionConfirmationDialog(getBaseFragActivity(), DialogActionEnum.UNFOLLOWED,
                                    Objects.requireNonNull(resultPair.first).getName(), FollowableType.TOPIC);
                            ps.setFollowed(false);
                            adapter.unfollowPublisherSection(ps);
                            break;
                        }
                        default: {
                            // Showing a dialog action that the user is now following the topic:
                            DialogUtils.showActionConfirmationDialog(getBaseFragActivity(), DialogActionEnum.NOW_FOLLOWING,
                                    Objects.requireNonNull(resultPair.first).getName(), FollowableType.TOPIC);
                            ps.setFollowed(true);
                            break;
                        }
                    }
                    // Runs after either branch, so the list rebinds for both follow and unfollow.
                    adapter.notifyDataSetChanged();
                } else {
                    Exception e = ((Result.Error<Pair<Topic, FollowEnum>>) followEnumResultPair).getError();
                    if (!SnackAndToastUtils.displayNetworkDownSnackBar(e, (SnackBarContainer) getBaseFragActivity())) {
                        // Uses the inherited activity field for the fallback toast when no
                        // network-down snackbar was shown.
                        SnackAndToastUtils.showErrorToast(activity, getString(R.string.category_operation_fail));
                    }
                }
            }
        });

    }

    @Override
    public void handleVoiceQuery(String promptRes) {
        // Voice queries reuse the view model's own disposable list, not the parent fragment's list
        // that typed queries use.
        handleVoiceQueryResult(promptRes, viewModel.getQueryDisposables());
    }

    // Handling the result from the voice call:
    @Override
    public void handleVoiceQueryResult(String promptRes, List<Disposable> disposables) {
        // Stores the spoken query before searching. initSearchViewDisplay later reads it back into
        // the search field, and the close button clears it.
        viewModel.setVoiceSearchQuery(promptRes);
        loadingAspect.displayLoading();
        setParentVoiceQuery(promptRes);
        handleQuery(promptRes, disposables);
    }

    // This is like a default state before the voice query activates in the child fragment:
    @Override
    public void showPreVoiceSearchDisplay() {
        displayFollowedContent();
    }

    @Override
    public void handleQuery(String queryString, List<Disposable> queryDisposables) {
        // Clears earlier search results before the new search, so results from different queries
        // do not mix in the list.
        adapter.resetDataFromSearch();
        adapter.searchPublishers(queryString, queryDisposables);
    }

    @Override
    public RecyclerView getRv() {
        return rvSubscriptions;
    }

    @Override
    public void displayFollowedContent() {
        adapter.displayFollowedPublishers();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The reload flag from GlobalData takes priority. When it is set, the fragment clears it
        // and refreshes the view model instead of showing cached or network data.
        if (!GlobalData.getInstance().isReloadRequired()) {
            // After a voice search, the followed or member list is not redrawn, so the voice
            // results stay on screen.
            boolean displayFeedData = !viewModel.lastSearchWasVoice();
            if (!viewModel.isNetworkSpecific()) {
                if (displayFeedData) {
                    // Uses the channel followables in GlobalData when feed cards are already
                    // loaded. Otherwise it shows loading and asks for feed data on
                    // feedCardDataResult, whose observer then calls displayChannels.
                    if (GlobalData.getInstance().feedCardDataLoaded()) {
                        showChannelsContent(GlobalData.getInstance().getChannelFollowables());
                    } else {
                        loadingAspect.displayLoading();
                        SpotlightActionUtils.getUserFeedData(viewModel.getFeedCardDataResult(), TAG);
                    }
                }
                // The subscriptions bottom navigation is set up on every resume outside network
                // mode, whether or not feed data is shown.
                SpotlightActionUtils.handleBottomNavDisplay(((MainActivity) getBaseFragActivity()), BottomNavViewType.SUBSCRIPTIONS);
            } else {
                if (displayFeedData) {
                    displayNetworkMembers();
                } else {
                    // In network mode after a voice search, only the search field is restored, and
                    // the member list is left as it is.
                    initSearchViewDisplay();
                }
            }
            setSearchViewHint(getString(R.string.search_publishers));
            doSearch();
        } else {
            // The flag is cleared before refresh, so the next resume takes the normal path unless
            // something sets the flag again.
            GlobalData.getInstance().setReloadRequired(false);
            viewModel.refresh();
        }
    }

    @Override
    public void initSearchViewDisplay() {
        // The view is expanded with setIconified(false) but its focus is cleared, so the saved
        // query appears without the field taking focus. The query is set with submit false, so it
        // is not submitted again.
        subsSearchView.setFocusable(false);
        subsSearchView.setIconified(false);
        subsSearchView.clearFocus();
        subsSearchView.setQuery(viewModel.getVoiceSearchQuery(), false);
    }

    /**
     * Configures the member search for a network's colours. A missing background colour becomes
     * white, and a missing or blank tint becomes null.
     */
    private void setUpNetworkMemberSearch(String networkColor, String colorTint) {
        UtilsForViews.handleViewDisplays(View.VISIBLE, subsSearchView);
        // Pull-to-refresh is turned off while member search is shown. displayContent turns it back
        // on.
        refreshLayout.setEnabled(false);  // disabling the refresh layout:
        subsSearchView.clearFocus();
        subsSearchView.setFocusable(false);

        Context context = rvSubscriptions.getContext();
        // The cast requires the host activity to be PublisherDetailsActivity, which provides the
        // light-colour check used below.
        PublisherDetailsActivity publisherDetailsActivity = (PublisherDetailsActivity) context;
        if (TextUtils.isEmpty(networkColor)) {
            networkColor = "#FFFFFF";
        } else {
            networkColor = Objects.requireNonNull(networkColor).trim();
        }
        if (!TextUtils.isEmpty(colorTint)) {
            colorTint = Objects.requireNonNull(colorTint).trim();
        } else {
            colorTint = null;
        }
        // Colour strings go through returnParsedColorInt with colorPrimary as its fallback
        // argument. No tint, or a tint int of 0, leaves colorTintInt at 0, which the next branch
        // treats as no tint.
        int publisherColorInt = UtilsForViews.returnParsedColorInt(networkColor, ContextCompat.getColor(context, R.color.colorPrimary));
        int colorTintInt = 0;
        if (colorTint != null) {
            colorTintInt = UtilsForViews.returnParsedColorInt(colorTint, ContextCompat.getColor(context, R.color.colorPrimary));
        }
        // Despite its name, typeface holds a colour int. It is passed to the adapter as the
        // sub-text colour and to setUpSearchItem.
        int typeface;
        if (colorTintInt == 0) {
            // With no tint, a light network colour gets a black tint and "#B3000000" sub-text, and
            // a dark one gets a white tint and "#B3FFFFFF" sub-text.
            boolean shouldDarken = publisherDetailsActivity.isToolbarOrFabLightColor(publisherColorInt);
            if (shouldDarken) {
                colorTintInt = ContextCompat.getColor(publisherDetailsActivity, android.R.color.black);
                typeface = UtilsForViews.returnParsedColorInt("#B3000000", ContextCompat.getColor(context, R.color.colorPrimary));
            } else {
                colorTintInt = ContextCompat.getColor(publisherDetailsActivity, android.R.color.white);
                typeface = UtilsForViews.returnParsedColorInt("#B3FFFFFF", ContextCompat.getColor(context, R.color.colorPrimary));
            }
        } else {
            // Puts "B3" in front of the tint's hex digits as the alpha of an #AARRGGBB string. For
            // example, tint "#1A2B3C" becomes "#B31A2B3C", the same RGB with that alpha.
            typeface = UtilsForViews.returnParsedColorInt('#' + "B3" + colorTint.substring(1), ContextCompat.getColor(context, R.color.colorPrimary));
        }
        adapter.setSubTextColor(typeface);
        UtilsForViews.setUpSearchItem(PublisherDetailsActivity.class, subsSearchView,
                R.string.members_search_hint, colorTintInt, typeface, colorTintInt, true, true);
        // Passing false installs a close listener that consumes the close event, so the member
        // search view stays expanded.
        setSearchViewListeners(subsSearchView, false);

        // Updating the failure views colors to match the tint color
        loadingAspect.setEmptyIconTint(colorTintInt);
        loadingAspect.setEmptyMessageTint(colorTintInt);
    }

    /**
     * Sets up the recycler view and restores its saved state, if there is one
     */
    private void setUpRecyclerView() {
        // Creates the adapter with the view model, loading aspect, progress bar and refresh
        // layout, which the adapter is given for its own use.
        Context context = rvSubscriptions.getContext();
        rvSubscriptions.setHasFixedSize(true);
        rvSubscriptions.setLayoutManager(new LinearLayoutManager(context));
        adapter = new SubscriptionsPublishersAdapter(viewModel, loadingAspect, progressBar, refreshLayout);
        if (viewModel.getRecyclerViewStatePair() != null) {
            // The restore is posted, so it runs after setAdapter below has attached the adapter.
            // Items are swapped in before the layout manager state is restored, so the saved
            // position has items to scroll to.
            rvSubscriptions.post(() -> {
                adapter.swapSubscriptionData(viewModel.getRecyclerViewStatePair().second);
                rvSubscriptions.getLayoutManager().onRestoreInstanceState(viewModel.getRecyclerViewStatePair().first);
                // A restored empty list shows the view model's empty view instead of a blank list.
                if (adapter.getItemCount() > 0) {
                    displayContent();
                } else {
                    viewModel.displayEmptyView();
                }
            });
        }
        rvSubscriptions.setAdapter(adapter);
        // Pull-to-refresh calls viewModel.refresh.
        UtilsForViews.setRefreshLayout(refreshLayout, () -> viewModel.refresh());
    }


    /**
     * The below handles query text changes and text submissions from the given {@link SearchView}
     */
    private void setSearchViewListeners(final SearchView searchView, boolean isSearchViewFocusable) {
        // Typed queries use the parent SubscriptionsFragment's disposable list, which is null when
        // there is no such parent or it has no view model.
        final List<Disposable> disposables = getQueryDisposables();

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String queryString) {
                // Submitting runs the search at once, without the debounce, and then clears focus
                // so the keyboard closes.
                handleQuery(queryString, disposables);
                // Hiding the keyboard and clearing the focus after the user has entered in the query:
                searchView.clearFocus();
                searchView.setFocusable(false);
                subsSearchView.clearFocus();
                subsSearchView.setFocusable(false);
                return true;
            }

            @Override
            public boolean onQueryTextChange(final String queryString) {
                // Queries of two or more characters are debounced. Each change cancels the pending
                // runnable and posts a new one 500 ms later. Typing "ab" and then "abc" within 500
                // ms therefore searches only "abc".
                if (queryString.length() >= 2) {
                    loadingAspect.displayLoading();
                    // removing the old debounceRunnable:
                    viewModel.clearDebounceHandler();
                    // generating a new debounceRunnable
                    viewModel.setQueryRunnable(() -> handleQuery(queryString, disposables));
                    // posting the debounceRunnable to the Handler with a 500 ms delay
                    viewModel.getDebounceHandler().postDelayed(viewModel.getQueryRunnable(), 500);
                } else {
                    // Below two characters, pending and in-flight searches are cancelled and
                    // content is shown. Only a fully cleared field (length 0) brings back the
                    // followed list, while one character leaves the current list as it is.
                    viewModel.disposeDisposables();
                    viewModel.clearDebounceHandler();
                    displayContent();
                    if (queryString.length() == 0) {
                        adapter.displayFollowedPublishers();
                    }
                }
                return true;
            }
        });
        // The platform close button is found by its framework resource name, so its default
        // behaviour can be replaced.
        ImageView closeButton = searchView.findViewById(obtainResources().getIdentifier("android:id/search_close_btn", null, null));
        closeButton.setOnClickListener(v1 -> {
            // The first tap clears the text, and a tap on an already empty field collapses the
            // view. Either way the saved voice query is dropped and the followed publishers come
            // back.
            if (TextUtils.isEmpty(searchView.getQuery())) {
                searchView.setIconified(true);
            } else {
                searchView.setQuery("", false);
            }
            viewModel.setVoiceSearchQuery(null);
            adapter.displayFollowedPublishers();
        });

        if (!isSearchViewFocusable) {
            // Returning true consumes the close event, so the SearchView does not collapse itself.
            searchView.setOnCloseListener(() -> true);
        }
    }


    /**
     * Displaying channels or an empty view if there are no observed channels
     */
    private void displayChannels(List<PseudoType> channelFollowables) {
        // Loading is shown first. The empty case is repeated inside showChannelsContent, so both
        // paths end in content or the empty view.
        loadingAspect.displayLoading();
        if (!UtilsForCollections.isEmpty(channelFollowables)) {
            showChannelsContent(channelFollowables);
        } else {
            viewModel.displayEmptyView();
        }
    }

    /**
     * Displaying network members and setting up an associated search view
     */
    private void displayNetworkMembers() {
        // Expects the fragment arguments to carry "pubColorKey" and "pubColorTintKey".
        Bundle bundle = getArguments();

        List<PseudoChannel> channels =
                SpotlightActionUtils.returnPseudoChannels(SerializableHelper.readObject("networkPubsKey", List.class));
        List<PseudoType> pseudoChannelList = new ArrayList<>(channels);

        adapter.prepForPreSearchData(pseudoChannelList);
        String publisherColor = bundle.getString("pubColorKey");
        String publisherColorTint = bundle.getString("pubColorTintKey");
        String publisherColorString = !TextUtils.isEmpty(publisherColor) ? Objects.requireNonNull(publisherColor).trim() : "#FFFFFF";
        // A blank colour falls back to white before parsing, and colorPrimary is the parse
        // fallback.
        rlSubscriptions.setBackgroundColor(UtilsForViews.returnParsedColorInt(publisherColorString, ContextCompat.getColor(rlSubscriptions.getContext(), R.color.colorPrimary)));

        adapter.setNetworkSpecific(viewModel.isNetworkSpecific());
        // The adapter receives the raw, untrimmed colour strings. Trimming and defaulting happen
        // only in this method and in setUpNetworkMemberSearch.
        adapter.setPublisherColor(publisherColor);
        adapter.setPublisherColorTint(publisherColorTint);
        adapter.swapSubscriptionData((pseudoChannelList));
        displayContent();
        setUpNetworkMemberSearch(publisherColor, publisherColorTint);
    }

    /**
     * Setting up the network members or channels list items and displaying content
     */
    private void showChannelsContent(List<PseudoType> pseudoTypeList) {
        // A non-empty list becomes both the shown items and the adapter's pre-search data. An
        // empty or null list shows the view model's empty view.
        if (!UtilsForCollections.isEmpty(pseudoTypeList)) {
            adapter.swapSubscriptionData(pseudoTypeList);
            adapter.prepForPreSearchData(pseudoTypeList);
            displayContent();
        } else {
            viewModel.displayEmptyView();
        }
    }

    /**
     * Displaying content
     */
    private void displayContent() {
        loadingAspect.displayContent();
        // Turns pull-to-refresh back on, since member search turns it off, and stops any refresh
        // spinner still running.
        refreshLayout.setEnabled(true);
        refreshLayout.setRefreshing(false);
    }

    /**
     * Handles the notification setting click result
     *
     * @param notifiable   A subscription entity that can be notified based off of changes
     * @param newNotifiableState Whether the object should notify or not notify the user;
     *                     A modified version of the enabled state which the ui updates based off of
     */
    private void handleNotificationBellResult(Notifiable notifiable, boolean newNotifiableState) {
        // Writes the state onto the item itself, then hands it to the adapter, which redraws only
        // that item.
        notifiable.setNotifiable(newNotifiableState);
        //noinspection unchecked
        adapter.swapSingleSubscriptionData((PseudoType) notifiable);
    }

    /**
     * Handles the notification bell click result by updating the item and showing a confirmation dialog
     *
     * @param notifiable    Object that can be notified on
     * @param notifiableNew Whether the object should be notified or not
     */
    private void handleNotificationBellClickResult(Notifiable notifiable, boolean notifiableNew) {
        handleNotificationBellResult(notifiable, notifiableNew);
        DialogActionEnum dialogActionEnum = notifiableNew ? DialogActionEnum.ENABLED_NOTIFICATIONS : DialogActionEnum.DISABLED_NOTIFICATIONS;
        // The dialog type is CHANNEL for a PseudoChannel and TOPIC for any other Notifiable, with
        // the item's title shown in the dialog.
        DialogUtils.showActionConfirmationDialog(getBaseFragActivity(), dialogActionEnum, notifiable instanceof PseudoChannel ? FollowableType.CHANNEL : FollowableType.TOPIC, notifiable.getTitle());
    }

    /**
     * Styles the loading aspect colors for the network publisher triggered fragment
     */
    private void styleLoadingAspect() {
        Context context = view.getContext();
        Bundle bundle = getArguments();
        String pubColor = bundle.getString("pubColorKey");
        String pubColorTint = bundle.getString("pubColorTintKey");
        // Applies the same colour rules as setUpNetworkMemberSearch: white background by default,
        // parsed tint if present, otherwise black or white depending on how light the background
        // is.
        pubColor = !TextUtils.isEmpty(pubColor) ? Objects.requireNonNull(pubColor).trim() : "#FFFFFF";
        int backgroundColor = UtilsForViews.returnParsedColorInt(pubColor, ContextCompat.getColor(context, R.color.colorPrimary));
        if (!TextUtils.isEmpty(pubColorTint)) {
            pubColorTint = Objects.requireNonNull(pubColorTint).trim();
        } else {
            pubColorTint = null;
        }
        int spinnerProgressBarColor = 0;
        if (pubColorTint != null) {
            spinnerProgressBarColor = UtilsForViews.returnParsedColorInt(pubColorTint, ContextCompat.getColor(context, R.color.colorPrimary));
        }
        if (spinnerProgressBarColor == 0) {
            // Casts the inherited activity field, so this also requires PublisherDetailsActivity
            // as host.
            PublisherDetailsActivity publisherDetailsActivity = (PublisherDetailsActivity) activity;
            boolean shouldDarken = publisherDetailsActivity.isToolbarOrFabLightColor(backgroundColor);
            if (shouldDarken) {
                spinnerProgressBarColor = ContextCompat.getColor(activity, android.R.color.black);
            } else {
                spinnerProgressBarColor = ContextCompat.getColor(activity, android.R.color.white);
            }
        }
        loadingAspect.setBackgroundColor(backgroundColor);
        loadingAspect.setProgressBarColor(spinnerProgressBarColor);
    }

    private List<Disposable> getQueryDisposables() {
        // Returns the parent SubscriptionsFragment's query disposables, or null when there is no
        // such parent or it has no view model.
        SubscriptionsFragment subscriptionsFragment = ((SubscriptionsFragment) getParentFragment());
        if (subscriptionsFragment != null) {
            SubscriptionsViewModel parentViewModel = subscriptionsFragment.getViewModel();
            if (parentViewModel != null) {
                return parentViewModel.getQueryDisposables();
            }
        }
        return null;
    }

}
