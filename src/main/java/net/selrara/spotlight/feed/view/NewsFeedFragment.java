/*
 * Runs the news feed screen: it builds the feed list and its adapter, connects them to a
 * NewsFeedViewModel scoped to the activity, and reacts to the view model's one-shot result events.
 * Feed content comes from one of two sources, chosen in handleNewsFeedContent from the global
 * reload flags in GlobalData. It either shows the feed cards cached in shared preferences or asks
 * the view model for fresh data. Observers registered in setObservables keep the preference
 * caches, the adapter, the dialogs and the toolbar in step with follow, notification, order and
 * navigation results. Two permission launchers route location and notification answers into
 * weather loading. setUpRecyclerView and setObservables dereference viewModel, so setViewModel
 * must run before either of them.
 */
package net.selrara.spotlight.feed.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.util.Pair;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.selrara.spotlight.R;
import net.selrara.spotlight.article_content.model.OkStatus;
import net.selrara.spotlight.base.OnOneClickListener;
import net.selrara.spotlight.base.StickyHeaderItemDecoration;
import net.selrara.spotlight.base.data.GlobalData;
import net.selrara.spotlight.base.data.Result;
import net.selrara.spotlight.base.model.BottomNavViewType;
import net.selrara.spotlight.base.model.DialogActionEnum;
import net.selrara.spotlight.base.model.LoadingPojo;
import net.selrara.spotlight.base.view.BaseActivity;
import net.selrara.spotlight.base.view.ExitFragment;
import net.selrara.spotlight.base.view.InitialLoadingAspect;
import net.selrara.spotlight.base.view.LoadingAspect;
import net.selrara.spotlight.base.view.SnackBarContainer;
import net.selrara.spotlight.base.view.SpotlightToolbar;
import net.selrara.spotlight.explore.model.Channel;
import net.selrara.spotlight.explore.model.FollowEnum;
import net.selrara.spotlight.explore.view.ExploreFragment;
import net.selrara.spotlight.feed.model.FeedCard;
import net.selrara.spotlight.feed.model.FeedFragment;
import net.selrara.spotlight.feed.model.FollowableType;
import net.selrara.spotlight.feed.model.PseudoWriter;
import net.selrara.spotlight.feed.model.PseudoWriterPublisher;
import net.selrara.spotlight.feed.model.SubjectChannel;
import net.selrara.spotlight.feed.model.Writer;
import net.selrara.spotlight.feed.model.WriterPublisher;
import net.selrara.spotlight.feed.viewmodel.NewsFeedViewModel;
import net.selrara.spotlight.login.data.UserRepository;
import net.selrara.spotlight.login.model.User;
import net.selrara.spotlight.main_screen.model.ActionBarEnum;
import net.selrara.spotlight.main_screen.view.MainActivity;
import net.selrara.spotlight.main_screen.viewmodel.MainViewModel;
import net.selrara.spotlight.notifications.model.NotificationSettings;
import net.selrara.spotlight.topic.model.AllNewsTopic;
import net.selrara.spotlight.topic.model.PseudoChannel;
import net.selrara.spotlight.topic.model.PseudoTopic;
import net.selrara.spotlight.topic.model.Topic;
import net.selrara.spotlight.utils.DialogUtils;
import net.selrara.spotlight.utils.FragActivityUtils;
import net.selrara.spotlight.utils.GpsUtils;
import net.selrara.spotlight.utils.LoggingUtils;
import net.selrara.spotlight.utils.SharedPrefsUtils;
import net.selrara.spotlight.utils.SnackAndToastUtils;
import net.selrara.spotlight.utils.SpotlightActionUtils;
import net.selrara.spotlight.utils.ToolTipUtils;
import net.selrara.spotlight.utils.UtilsForData;
import net.selrara.spotlight.utils.UtilsForViews;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static androidx.preference.PreferenceManager.getDefaultSharedPreferences;
import static net.selrara.spotlight.utils.GpsUtils.isLocationOn;
import static net.selrara.spotlight.utils.PermissionsUtils.handleNotificationPermissionAction;
import static net.selrara.spotlight.utils.SharedPrefsUtils.getShowMainMenuItemFabTooltip;
import static net.selrara.spotlight.utils.SpotlightActionUtils.getBracketsOnClickListener;
import static net.selrara.spotlight.utils.UtilsForCollections.isEmpty;
import static net.selrara.spotlight.utils.UtilsForViews.isVisibleStrict;

/**
 * Fragment class for The News Feed, which dominates the landing and home page of the app's user.
 */
public class NewsFeedFragment extends FeedFragment implements ExitFragment
{
    /**
     * Page number compared with viewModel.getPages(). When the pages equal 1, loaded cards replace
     * the list and may scroll it to the top, and an empty result shows the empty view instead of
     * ending paging.
     */
    public static final int FIRST_PAGE_OF_CARDS = 1;

    /**
     * Obtained from a ViewModelProvider keyed on the activity, so its state, including the saved
     * list position, outlives this fragment's view.
     */
    private NewsFeedViewModel viewModel;
    /**
     * Created in setUpRecyclerView. Several observers and saveRecyclerViewState use it without a
     * null check, so it must exist before their events arrive.
     */
    private NewsFeedAdapter adapter;

    /**
     * Registered in a field initializer, because the Activity Result API requires launchers to be
     * registered before the fragment is created. The location launcher is passed along with the
     * grant result.
     */
    private final ActivityResultLauncher<String> notificationPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), granted ->
                    handleNotificationPermissionAction(granted, true, this, null, getLocationPermissionLauncher()));
    /**
     * A grant loads weather through handleLocationAccessGranted. A denial shows an explanatory
     * dialog at most once and then switches weather off.
     */
    private final ActivityResultLauncher<String> locationPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
                if (isGranted)
                    handleLocationAccessGranted();
                else
                {
                    if (SharedPrefsUtils.getShowLocationDeniedDialog())
                    {
                        // The flag is written before the dialog is built, so any later denial
                        // skips the dialog even if this one is never shown to completion.
                        SharedPrefsUtils.writeShowLocationDeniedDialog(false);
                        new AlertDialog.Builder(requireContext(), R.style.SpotlightDialogStyle).
                                setTitle(R.string.location_access_denied).
                                setMessage(R.string.location_access_denied_desc).
                                setPositiveButton(R.string.ok, DialogUtils.bareDismissListener()).
                                create().show();
                    }
                    // Runs on every denial, whether or not the dialog appeared.
                    handleLocationAccessDenial();
                }
            });

    /**
     * Always answers true to the ExitFragment contract.
     */
    @Override
    public boolean exitApp()
    {
        return true;
    }

    /**
     * On first creation the view is built by initFeedFragment. When the retained view is reused
     * and a reload is pending, the weather setting is reapplied and loading is shown. If a stored
     * feed order exists, it is sent, and the okStatus observer later clears it and reloads.
     * Otherwise the feed is reloaded directly.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        if (view == null)
            initFeedFragment(inflater, container);
        else
        {
            MainActivity activity = (MainActivity) getBaseFragActivity();
            // This local MainViewModel shadows the field, so the feed view model is reached
            // through this.viewModel in the lines below.
            MainViewModel viewModel = activity.getViewModel();
            if (viewModel != null && isReloadRequired())
            {
                // Marking card data as not loaded stops the scroll listener from showing the FAB
                // tooltip until the feed card data observer sets the flag again.
                this.viewModel.setFeedCardDataLoaded(false);
                handleWeatherSetting(this.activity);
                if (loadingAspect != null)
                    loadingAspect.displayLoading();
                List<String> orderedFeedIds = GlobalData.getInstance().getOrderedFeedIds();
                // A non-empty ordered list means the user reordered cards. Sending it produces an
                // OkStatus event, whose observer clears this list, so the order is not sent twice.
                if (!isEmpty(orderedFeedIds))
                    SpotlightActionUtils.setUserFeedCardOrder(this.viewModel.getOkStatus(), orderedFeedIds, TAG);
                else if (GlobalData.getInstance().getNotificationPatchSettings() == null || isReloadRequired())
                    handleNewsFeedContentFromReload();
            }
        }
        // Runs on every call, including when the view is reused.
        handlePermissionDialogs();
        return view;
    }

    @Override
    public void setViewModel()
    {
        // Scoped to the activity rather than the fragment, so a recreated fragment gets the same
        // instance. The context comes from view, so the view must already be inflated.
        viewModel = new ViewModelProvider(getBaseFragActivity()).get(NewsFeedViewModel.class);
        viewModel.setFragTag(getFragTag());
        viewModel.setContext(view.getContext());
        viewModel.setFabIsReady(true);
        // Hands the same view model to the base class through its interface.
        super.setViewModelInterface(viewModel);
    }

    @SuppressLint({"CheckResult", "FragmentLiveDataObserve"})
    @Override
    public void setObservables()
    {
        // Each observer is bound to the fragment's own lifecycle and takes its event through
        // getContentIfNotHandled, which yields null for an event already consumed, so a
        // redelivered event is skipped. A successful follow only hides the progress bar. An
        // unfollow also removes the card from the cache and the list.
        viewModel.getCardFollowResult().observe(this,
                followEnumResultEvent -> {
                    Result<Pair<FeedCard, FollowEnum>> followEnumResult = followEnumResultEvent.getContentIfNotHandled();
                    if (followEnumResult != null)
                    {
                        if (followEnumResult instanceof Result.Success)
                        {
                            UtilsForViews.handleViewDisplays(GONE, progressBar);

                            Pair<FeedCard, FollowEnum> updatedFollowIdAndState = ((Result.Success<Pair<FeedCard, FollowEnum>>) followEnumResult).getData();
                            FeedCard feedCard = updatedFollowIdAndState.first;
                            FollowEnum followState = updatedFollowIdAndState.second;

                            if (followState.equals(FollowEnum.UNFOLLOWED))
                            { // User deleted a followed item, therefore the relevant NewsFeed
                                // FeedCard should be handled as well
                                SharedPrefsUtils.removeFromUserFeedCardMap(feedCard);
                                // The card is dropped both from the cached map in preferences and
                                // from the visible list, so a later cache-based load does not
                                // bring it back.
                                adapter.removeUserFeedCard(feedCard);
                                // Channels get the UNSUBSCRIBED wording with the name only. Every
                                // other type gets UNFOLLOWED together with its type.
                                if (feedCard.getType()
                                        .equals(FollowableType.CHANNEL))
                                    DialogUtils.showActionConfirmationDialog(getBaseFragActivity(), DialogActionEnum.UNSUBSCRIBED, feedCard.getName());
                                else
                                    DialogUtils.showActionConfirmationDialog(getBaseFragActivity(), DialogActionEnum.UNFOLLOWED, feedCard.getName(), feedCard.getType());
                                // The feed was already updated in place, so the pending reload
                                // flags are cleared to avoid a full reload on the next resume.
                                resetReloadRequired();
                            }
                        }
                        else
                        {
                            Exception exception = ((Result.Error) followEnumResult).getError();
                            // A snackbar is tried first. The generic toast appears only when
                            // displayNetworkDownSnackBar returns false.
                            if (!SnackAndToastUtils.displayNetworkDownSnackBar(exception, (SnackBarContainer) getBaseFragActivity()))
                                SnackAndToastUtils.showErrorToast(context, getString(R.string.error_changing_user_feed));
                        }
                    }
                });

        // Handles a page of user feed cards. A non-empty page is displayed. An empty first page
        // means the user has no cards, so the empty view is shown and the refresh spinner stops.
        // An empty later page means paging has ended.
        viewModel.getUserFeedCardsResult().observe(this, result -> {

            Result<List<FeedCard>> userFeedsResult = result.getContentIfNotHandled();
            if (userFeedsResult != null)
            {
                if (userFeedsResult instanceof Result.Success)
                {
                    List<FeedCard> userFeedCards = ((Result.Success<List<FeedCard>>) userFeedsResult).getData();
                    if (!isEmpty(userFeedCards))
                        handleDisplayOfUserFeedCards(userFeedCards, false);
                    else if (viewModel.getPages() == FIRST_PAGE_OF_CARDS)
                    { // 0 User feed cards retrieved for the end user
                        // On this path the empty view comes from the view model, and the refresh
                        // flag is cleared so the next refresh is treated as new.
                        viewModel.displayEmptyView();
                        if (viewModel.isRefresh())
                            viewModel.setIsRefresh(false);
                        refreshLayout.setRefreshing(false);
                    }
                    else
                    {
                        // End of paging: the loading rows are removed and the share-redirect flag
                        // is cleared, so onResume does not trigger another refresh for it.
                        viewModel.removeLoadingIndicators();
                        GlobalData.getInstance()
                                .setShareRedirect(false);
                    }
                }
                else
                {
                    Exception exception = ((Result.Error) userFeedsResult).getError();
                    // If no network snackbar is shown, API errors switch the loading area to its
                    // error view, and other failures show a long toast.
                    if (!SnackAndToastUtils.displayNetworkDownSnackBar(exception, (MainActivity) getBaseFragActivity()))
                    {
                        if (UtilsForData.isApiException(exception))
                            loadingAspect.displayViewFromApiError();
                        else
                            SnackAndToastUtils.showLongErrorToast(context, getString(R.string.feed_load_err));
                    }
                }
            }
        });

        // Handles a change to a card's notification setting. The refresh spinner stops on both
        // success and error. On success the card's cached pseudo entry is rewritten with the new
        // notifiable flag, and the adapter, a confirmation dialog and the reload flags are then
        // updated.
        viewModel.getNotificationSettingPairResult().observe(this, result -> {

            Result<Pair<FeedCard, Object>> feedCardAndNotificationState = result.getContentIfNotHandled();
            if (feedCardAndNotificationState != null)
            {
                refreshLayout.setRefreshing(false);
                if (feedCardAndNotificationState instanceof Result.Success)
                {
                    UtilsForViews.handleViewDisplays(GONE, progressBar);
                    FeedCard notificationModifiedCard = ((Result.Success<Pair<FeedCard, Object>>) feedCardAndNotificationState).getData().first;
                    if (notificationModifiedCard != null)
                    {
                        // The subject id is the key under which each of the four pseudo caches is
                        // looked up.
                        String cardId = notificationModifiedCard.getSubject().getId();
                        PseudoChannel cachedPublisher = SpotlightActionUtils.getPseudoPublisherFromSharedPrefs(cardId);
                        PseudoTopic cachedTopic = SpotlightActionUtils.getPseudoTopicFromSharedPrefs(cardId);
                        PseudoWriter cachedWriter = SpotlightActionUtils.getPseudoWriterFromSharedPrefs(cardId);
                        PseudoWriterPublisher cachedWriterPublisher = SpotlightActionUtils.getPseudoWriterPublisherFromSharedPrefs(cardId);
                        boolean modifiedNotificationState = notificationModifiedCard.isNotifiable();
                        // The name shown in the dialog. For topics it can be replaced by the topic
                        // title when a subject channel is present.
                        String feedCardName = notificationModifiedCard.getName();

                        switch (notificationModifiedCard.getType())
                        {
                            // Unlike the other types, a channel changes an existing cached entry
                            // in place when one exists, instead of building a new entry from the
                            // card.
                            case CHANNEL:
                                // With no cached publisher, one is built from the first article's
                                // publisher. This is done only when the card has at least one
                                // article, since get(0) throws on an empty list.
                                if (cachedPublisher == null && !isEmpty(notificationModifiedCard.getArticles()))
                                {
                                    // The new entry takes its follow state from the card's
                                    // channel, since there is no cached entry to take it from.
                                    Channel modifiedChannel = notificationModifiedCard.getArticles().get(0).getPublisher();
                                    modifiedChannel.setNotifiable(notificationModifiedCard.isNotifiable());
                                    modifiedChannel.setFollowed(notificationModifiedCard.getChannel().isFollowed());
                                    SpotlightActionUtils.addPseudoPublisherInSharedPrefs(new PseudoChannel(modifiedChannel));
                                }
                                else if (cachedPublisher != null)
                                {
                                    cachedPublisher.setNotifiable(notificationModifiedCard.isNotifiable());
                                    SpotlightActionUtils.addPseudoPublisherInSharedPrefs(cachedPublisher);
                                }
                                break;
                            case TOPIC:
                                // A topic entry is always rebuilt from the card. When a subject
                                // channel is present, its name becomes the publisher name and the
                                // dialog uses the topic title.
                                PseudoTopic modifiedTopic = new PseudoTopic(notificationModifiedCard);
                                SubjectChannel cachedSubjectChannel = notificationModifiedCard.getSubject()
                                        .getSubjectChannel();
                                if (cachedSubjectChannel != null)
                                {
                                    modifiedTopic.setPublisherName(cachedSubjectChannel.getName());
                                    feedCardName = modifiedTopic.getTitle();
                                }
                                modifiedTopic.setNotifiable(notificationModifiedCard.isNotifiable());
                                // The follow state prefers the cached topic. The card's channel is
                                // used only when nothing is cached yet.
                                if (cachedTopic == null)
                                    modifiedTopic.setFollowed(notificationModifiedCard.getChannel().isFollowed());
                                else
                                    modifiedTopic.setFollowed(cachedTopic.isFollowed());
                                SpotlightActionUtils.addPseudoTopicInSharedPrefs(modifiedTopic);
                                break;
                            case WRITER:
                                PseudoWriter modifiedWriter = new PseudoWriter(notificationModifiedCard);
                                modifiedWriter.setNotifiable(notificationModifiedCard.isNotifiable());
                                // For writers and writer-publishers the cached follow state is
                                // copied only when an entry exists. Otherwise the state set by the
                                // constructor from the card stays.
                                if (cachedWriter != null)
                                    modifiedWriter.setFollowed(cachedWriter.isFollowed());
                                SpotlightActionUtils.addPseudoWriterInSharedPrefs(modifiedWriter);
                                break;
                            case WRITERS_PUBLISHER:
                                PseudoWriterPublisher modifiedWriterPublisher = new PseudoWriterPublisher(notificationModifiedCard);
                                modifiedWriterPublisher.setNotifiable(notificationModifiedCard.isNotifiable());
                                if (cachedWriterPublisher != null)
                                    modifiedWriterPublisher.setFollowed(cachedWriterPublisher.isFollowed());
                                SpotlightActionUtils.addPseudoWriterPublisherInSharedPrefs(modifiedWriterPublisher);
                                break;
                        }

                        // Runs for every card type, including any type that no case above handles,
                        // so the list always shows the new state.
                        adapter.updateCardInFeed(notificationModifiedCard);
                        // The card was already checked for null above, so requireNonNull never
                        // throws here. The dialog wording follows the new notifiable flag.
                        DialogUtils.showActionConfirmationDialog(getBaseFragActivity(), modifiedNotificationState ? DialogActionEnum.ENABLED_NOTIFICATIONS : DialogActionEnum.DISABLED_NOTIFICATIONS,
                                feedCardName, Objects.requireNonNull(notificationModifiedCard).getType());
                        resetReloadRequired();
                    }
                }
                else
                {
                    Exception exception = ((Result.Error) feedCardAndNotificationState).getError();
                    SnackAndToastUtils.showErrorToast(view.getContext(), exception.getMessage());
                }
            }
        });

        // The activity's progress bar is hidden before the event is checked, so even an
        // already-consumed event hides it. Success opens the interest feed for the topic, with the
        // news feed as the bottom-nav entry. Failure only attempts the network snackbar.
        viewModel.getTopicResult().observe(this, topicEvent -> {

            UtilsForViews.handleViewDisplays(GONE, ((MainActivity) getBaseFragActivity()).getBinding()
                    .progressbar);
            Result<Topic> topicResult = topicEvent.getContentIfNotHandled();

            if (topicResult != null)
            {
                UtilsForViews.handleViewDisplays(GONE, ((MainActivity) context).getProgressBar());
                if (topicResult instanceof Result.Success)
                {
                    Topic topic = ((Result.Success<Topic>) topicResult).getData();
                    SpotlightActionUtils.displayInterestFeed(context, topic, R.id.navigation_news_feed);
                }
                else
                {
                    Exception exception = ((Result.Error) topicResult).getError();
                    SnackAndToastUtils.displayNetworkDownSnackBar(exception, (MainActivity) getBaseFragActivity());
                }
            }
        });

        // Same pattern as the topic observer, but a writer result opens the author feed.
        viewModel.getWriterResult()
                .observe(this, writerEvent -> {

                    UtilsForViews.handleViewDisplays(GONE, ((MainActivity) getBaseFragActivity()).getBinding().progressbar);
                    Result<Writer> writerResult = writerEvent.getContentIfNotHandled();

                    if (writerResult != null)
                    {
                        UtilsForViews.handleViewDisplays(GONE, ((MainActivity) context).getProgressBar());
                        if (writerResult instanceof Result.Success)
                        {
                            Writer writer = ((Result.Success<Writer>) writerResult).getData();
                            SpotlightActionUtils.displayAuthorFeed(context, writer, R.id.navigation_news_feed);
                        }
                        else
                        {
                            Exception exception = ((Result.Error) writerResult).getError();

                            SnackAndToastUtils.displayNetworkDownSnackBar(exception, (MainActivity) getBaseFragActivity());
                        }
                    }
                });
        // Same pattern again. The title is composed before navigating: a writer titled "A" with
        // publisher title "B" becomes "A - B". The bottom-nav entry is whichever icon is currently
        // selected, not a fixed id.
        viewModel.getWriterPublisherResult()
                .observe(this, writerPublisherEvent -> {

                    UtilsForViews.handleViewDisplays(GONE, ((MainActivity) getBaseFragActivity()).getBinding().progressbar);
                    Result<WriterPublisher> writerPublisherResult = writerPublisherEvent.getContentIfNotHandled();

                    if (writerPublisherResult != null)
                    {
                        UtilsForViews.handleViewDisplays(GONE, ((MainActivity) context).getProgressBar());
                        if (writerPublisherResult instanceof Result.Success)
                        {
                            WriterPublisher writerPublisher = ((Result.Success<WriterPublisher>) writerPublisherResult).getData();
                            writerPublisher.setTitle(writerPublisher.getWriter()
                                    .getTitle() + " - " + writerPublisher.getPublisherTitle());
                            SpotlightActionUtils.displayAuthorPublisherFeed(null, context, writerPublisher,
                                    UtilsForViews.getSelectedBottomRowIcon(context));
                        }
                        else
                        {
                            Exception exception = ((Result.Error) writerPublisherResult).getError();

                            SnackAndToastUtils.displayNetworkDownSnackBar(exception, (MainActivity) getBaseFragActivity());
                        }
                    }
                });

        // Any OkStatus event, success or error, is acted on, since its type is not checked. When
        // no notification patch settings are pending, the stored card order is cleared and the
        // feed reloads with a scroll to the top.
        viewModel.getOkStatus()
                .observe(this, okStatusEvent -> {
                    Result<OkStatus> okStatusResult = okStatusEvent.getContentIfNotHandled();
                    if (okStatusResult != null)
                    {
                        if (GlobalData.getInstance().getNotificationPatchSettings() == null)
                        {
                            GlobalData.getInstance().getOrderedFeedIds().clear();
                            handleNewsFeedContentFromReload();
                        }
                    }
                });

        // A successful change to the global notification settings triggers a full feed reload. An
        // error shows its message as a toast.
        viewModel.getUserNotificationSettingsResult()
                .observe(this, userSettingsEvent -> {

                    Result<NotificationSettings> userSettingsResult = userSettingsEvent.getContentIfNotHandled();
                    if (userSettingsResult != null)
                    {
                        if (userSettingsResult instanceof Result.Success)
                        {
                            LoggingUtils.log(TAG, getString(R.string.notifications_modified_log_msg));
                            handleNewsFeedContentFromReload(); // The global notification settings have been modified, we need to reload the User's NewsFeed at this point
                        }
                        else
                        {
                            Exception exception = ((Result.Error) userSettingsResult).getError();
                            SnackAndToastUtils.showErrorToast(view.getContext(), exception.getMessage());
                        }
                    }
                });

        // On success the feed card data goes to handlePseudoData together with five fresh empty
        // lists and the refresh flag, which is then cleared. Both outcomes mark the data as loaded
        // and display the content, so a failure does not leave the loading state in place.
        viewModel.getFeedCardDataResult()
                .observe(this, userFeedCardDataEvent -> {

                    Result<List<FeedCard>> userFeedCardDataResult = userFeedCardDataEvent.getContentIfNotHandled();

                    if (userFeedCardDataResult != null)
                    {
                        if (userFeedCardDataResult instanceof Result.Success)
                        {
                            boolean isRefresh = viewModel.isRefresh();
                            SpotlightActionUtils.handlePseudoData(userFeedCardDataResult, new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), isRefresh);
                            if (isRefresh)
                            {
                                viewModel.setIsRefresh(false);
                            }
                        }
                        else
                        {
                            SnackAndToastUtils.displayNetworkDownSnackBar(((Result.Error) userFeedCardDataResult).getError(), (SnackBarContainer) getBaseFragActivity());
                        }
                        viewModel.setFeedCardDataLoaded(true);
                        viewModel.displayContent();
                    }
                });

        // The fetched user is stored as the logged-in user in the shared repository. A failure is
        // only logged.
        viewModel.getUserResult().observe(this, userEvent -> {

            Result<User> result = userEvent.getContentIfNotHandled();
            if (result != null)
            {
                if (result instanceof Result.Success)
                {
                    User userData = ((Result.Success<User>) result).getData();
                    UserRepository.getInstance()
                            .setLoggedInUser(userData);
                }
                else
                {
                    Exception e = ((Result.Error) result).getError();
                    LoggingUtils.logError(TAG, "User info for banner err", e,
                            " while getting user info in order to display Premium banner for " +
                                    "news feed");
                }
            }
        });
    }

    /**
     * Stores the layout manager's saved state together with the adapter's current cards in the
     * view model. setUpRecyclerView restores this pair when the view is rebuilt.
     */
    @Override
    public void saveRecyclerViewState()
    {
        if (rvFeed != null && viewModel != null)
        {
            LinearLayoutManager layoutManager = (LinearLayoutManager) rvFeed.getLayoutManager();
            if (layoutManager != null)
            {
                viewModel.setRecyclerViewPair(new Pair<>(layoutManager.onSaveInstanceState(), adapter.getFeedCards()));
            }
        }
    }

    /**
     * Reattaches the adapter to the view model and, when the activity's view model exists,
     * restarts location requests and resets the toolbar, bottom nav and displayed topic. A share
     * redirect forces a refresh, and a pending reload flag forces a reload. Both can run in the
     * same resume.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        viewModel.setAdapter(adapter);
        MainActivity activity = (MainActivity) getBaseFragActivity();
        MainViewModel viewModel = activity.getViewModel();
        if (viewModel != null)
        {
            this.viewModel.requestLocation(activity);
            UtilsForViews.setScreenToolbarAndBottomNav((MainActivity) getBaseFragActivity(),
                    ActionBarEnum.MAIN, R.id.navigation_news_feed);
            viewModel.setTopicToDisplay(new AllNewsTopic());
            activity.handleNotificationBellDotDisplay();
        }
        // Restores the FAB that onPause hid.
        resumeFab();

        // The user info request is sent on every resume, and its result reaches the observer that
        // stores the logged-in user.
        SpotlightActionUtils.handleUserInfoSetting(view.getContext(), this.viewModel.getUserResult(), true);
        SpotlightActionUtils.handleBottomNavDisplay(activity, BottomNavViewType.NEWSFEED);
        handleNotificationBadgeDisplay();
        handleReorderIconDisplay();
        handleBracketsIcon();
        if (GlobalData.getInstance().isShareRedirect())
        {
            if (loadingAspect != null && this.viewModel != null)
            {
                loadingAspect.displayLoading();
                doRefresh();
            }
        }
        if (isReloadRequired())
        {
            handleNewsFeedContentFromReload();
        }
    }

    /**
     * Does nothing until the toolbar exists. Otherwise it refetches user info, refreshes the feed
     * through the view model and requests the feed card data again, which is handled by the
     * observer on getFeedCardDataResult.
     */
    public void doRefresh()
    {
        if (toolbar != null)
        {
            SpotlightActionUtils.handleUserInfoSetting(view.getContext(), viewModel.getUserResult(), true);
            viewModel.refresh(fab);
            SpotlightActionUtils.getUserFeedData(viewModel.getFeedCardDataResult(), TAG);
        }
    }

    /**
     * With location granted, asks to turn GPS on when the location service is off, reporting the
     * outcome through the activity's setGpsEnabled. A weather load starts only if the weather
     * preference is already on.
     */
    public void handleLocationAccessGranted()
    {
        MainActivity activity = (MainActivity) getBaseFragActivity();
        if (activity != null)
        {
            if (!isLocationOn(activity))
            {
                new GpsUtils(activity).turnGpsOn(activity::setGpsEnabled);
            }
            if (showWeather())
            {
                handleNewsFeedFragmentWeatherLoad(true);
            }
        }

    }

    @Override
    public void onDestroy()
    {
        if (viewModel != null)
        {
            // Pending article subscriptions are cleared before the fragment is destroyed.
            viewModel.clearArticleDisposables();
        }
        super.onDestroy();
    }

    public NewsFeedViewModel getViewModel()
    {
        return viewModel;
    }

    public RecyclerView getRvNewsFeed()
    {
        return rvFeed;
    }

    public NewsFeedAdapter getAdapter()
    {
        return adapter;
    }

    public InitialLoadingAspect getLoadingAspect()
    {
        return loadingAspect;
    }

    public ProgressBar getProgressBar()
    {
        return progressBar;
    }

    public SwipeRefreshLayout getRefreshLayout()
    {
        return refreshLayout;
    }

    /**
     * Hides the FAB and stops location updates while the screen is not visible. onResume requests
     * location again.
     */
    @Override
    public void onPause()
    {
        super.onPause();

        if (fab != null)
            UtilsForViews.handleViewDisplays(GONE, fab);
        if (viewModel != null)
            viewModel.stopLocationUpdates();
    }

    /**
     * Keeps the weather flag in the view model and in the adapter the same. Both are null-checked,
     * so this is callable before setUpRecyclerView has run.
     */
    public void setWeather(boolean weather)
    {
        if (viewModel != null)
            viewModel.setWeather(weather);
        if (adapter != null)
            adapter.setWeather(weather);
    }

    public ActivityResultLauncher<String> getNotificationPermissionLauncher()
    {
        return notificationPermissionLauncher;
    }

    public ActivityResultLauncher<String> getLocationPermissionLauncher()
    {
        return locationPermissionLauncher;
    }

    /**
     * Builds the list, creates the adapter, applies the weather layout, adds the tooltip scroll
     * listener and pull-to-refresh, and finally hands the adapter and the loading views to the
     * view model.
     */
    @Override
    protected void setUpRecyclerView()
    {
        rvFeed.setHasFixedSize(true);
        rvFeed.setLayoutManager(new LinearLayoutManager(context));

        adapter = new NewsFeedAdapter(getString(R.string.my_news), rvFeed, viewModel, progressBar, fab);
        // A saved pair from saveRecyclerViewState is restored in a posted runnable, so it runs
        // after setAdapter below. The data is swapped in before the scroll state, so the restored
        // positions exist.
        if (viewModel != null && viewModel.getRecyclerViewPair() != null)
        {
            rvFeed.post(() -> {
                adapter.swapData(viewModel.getRecyclerViewPair().second);
                rvFeed.getLayoutManager().onRestoreInstanceState(viewModel.getRecyclerViewPair().first);
            });
        }
        rvFeed.setAdapter(adapter);

        // Runs after the adapter is set, because the sticky header decoration is built from the
        // adapter.
        handleWeatherSetting((MainActivity) getBaseFragActivity());

        rvFeed.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);
                // The tooltip appears only on real vertical movement (dy not 0), after both card
                // data and cards have loaded, while the tooltip preference is still on and the FAB
                // is strictly visible.
                if (dy != 0 && viewModel.isFeedCardDataLoaded() && viewModel.isFeedCardsLoaded())
                {
                    if (getShowMainMenuItemFabTooltip())
                    {
                        if (isVisibleStrict(fab))
                        {
                            ToolTipUtils.showMainMenuItemTooltip(fab, null);
                        }
                    }
                }
            }
        });
        // A swipe runs doRefresh.
        UtilsForViews.setRefreshLayout(refreshLayout, this::doRefresh);
        this.viewModel.setRecyclerViewAdapterAndObservables(this, adapter,
                new LoadingPojo(loadingAspect, progressBar, refreshLayout), tvFeedTitle);
    }

    /**
     * A normal content load keeps the current scroll position.
     */
    @Override
    protected void handleFeedContent()
    {
        handleNewsFeedContent(false);
    }

    /**
     * Turns weather off and refreshes the feed, then stores weather=false, so showWeather and
     * handleWeatherSetting read it as off from then on.
     */
    public void handleLocationAccessDenial()
    {
        SharedPreferences preferences =
                PreferenceManager.getDefaultSharedPreferences(requireContext());
        handleNewsFeedFragmentWeatherLoad(false);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(getString(R.string.weather), false);
        editor.apply();
    }

    /**
     * With weather on, the feed title is hidden and the sticky header decoration is replaced with
     * a single new one. Without weather, every decoration is removed, not only sticky ones.
     */
    private void handleRecyclerViewStickification()
    {
        if (viewModel.isWeather())
        {
            UtilsForViews.handleViewDisplays(GONE, tvFeedTitle);
            StickyHeaderItemDecoration itemDecoration = new StickyHeaderItemDecoration(adapter);
            // Existing sticky decorations are removed first, so repeated calls do not stack
            // headers. The loop counts down so removals do not shift indices still to be visited.
            for (int i = rvFeed.getItemDecorationCount() - 1; i >= 0; i--)
                if (rvFeed.getItemDecorationAt(i) instanceof StickyHeaderItemDecoration)
                    rvFeed.removeItemDecorationAt(i);
            rvFeed.addItemDecoration(itemDecoration);
        }
        else
        {
            int itemDecorationCount = rvFeed.getItemDecorationCount();

            if (itemDecorationCount > 0)
            {
                // Removed from the end so the remaining indices stay valid
                for (int i = itemDecorationCount - 1; i >= 0; i--)
                    rvFeed.removeItemDecorationAt(i);
            }
        }
    }

    /**
     * The reorder icon is hidden while the empty view is showing, since there are no cards to
     * reorder.
     */
    private void handleReorderIconDisplay()
    {
        if (loadingAspect.isEmptyShowing())
            viewModel.hideReorderIcon();
    }

    /**
     * The brackets click listener is reattached on every resume, and only when the host is a
     * BaseActivity.
     */
    private void handleBracketsIcon()
    {
        if (toolbar != null)
        {
            FragmentActivity activity = getBaseFragActivity();
            if (activity instanceof BaseActivity)
                toolbar.getIvBrackets()
                        .setOnClickListener(getBracketsOnClickListener((BaseActivity) activity));
        }
    }

    /**
     * The toolbar's notification count is updated only when the activity, its view model and its
     * toolbar all exist.
     */
    private void handleNotificationBadgeDisplay()
    {
        MainActivity activity = (MainActivity) getBaseFragActivity();
        if (activity != null)
        {
            MainViewModel viewModel = activity.getViewModel();
            if (viewModel != null)
            {
                SpotlightToolbar toolbar = activity.getToolbar();
                if (toolbar != null)
                {
                    viewModel.handleNotificationCount(activity, toolbar.getMenuLayout());
                }
            }
        }
    }

    /**
     * The central loading branch. It resets the view model first. A non-empty cache with no
     * pending reload is shown directly. Otherwise both loaded flags are reset, feed card data is
     * requested and loading is shown. Then an empty cache loads feeds from the view model, a cache
     * without false-empty cards is displayed, and any other cache triggers a full refresh.
     */
    private void handleNewsFeedContent(boolean scrollToTop)
    {
        viewModel.resetAndClear();
        boolean reloadRequired = isReloadRequired();
        Map<String, FeedCard> userFeedCardMap = SharedPrefsUtils.getUserFeedCardMap();
        if (!isEmpty(userFeedCardMap) && !reloadRequired)
        {
            loadingAspect.displayLoading();
            displayUserFeedCardsFromSharedPrefs(userFeedCardMap, scrollToTop);
        }
        else
        {
            viewModel.setFeedCardDataLoaded(false);
            viewModel.setFeedCardsLoaded(false);
            SpotlightActionUtils.getUserFeedData(viewModel.getFeedCardDataResult(), TAG);
            loadingAspect.displayLoading();
            // Example: a reload is pending and three cards are cached, none of them false-empty.
            // The feed data is re-requested and the three cached cards are displayed while it
            // loads.
            if (isEmpty(userFeedCardMap))
                viewModel.loadUserFeeds();
            else if (!SpotlightActionUtils.falseEmptyCardExists(userFeedCardMap.values()))
                displayUserFeedCardsFromSharedPrefs(userFeedCardMap, scrollToTop);
            else
            {
                loadingAspect.displayLoading();
                viewModel.refresh(fab);
            }
        }
    }

    /**
     * Resets paging to the first page, so the cached cards replace the list. Passing true for
     * scrollToTop also scrolls it to the top.
     */
    private void displayUserFeedCardsFromSharedPrefs(Map<String, FeedCard> userFeedCardMap,
                                                     boolean scrollToTop)
    {
        viewModel.setPages(FIRST_PAGE_OF_CARDS);
        handleDisplayOfUserFeedCards(new ArrayList<>(userFeedCardMap.values()), scrollToTop);
    }

    /**
     * The adapter clears or scrolls to the top for a first page or when asked to. A non-empty list
     * enables refresh and shows the content. An empty list shows the empty view only when the
     * cache holds no cards with articles.
     */
    private void handleDisplayOfUserFeedCards(List<FeedCard> userFeedCards, boolean scrollToTop)
    {
        boolean firstPage = viewModel.getPages() == FIRST_PAGE_OF_CARDS;
        adapter.loadUserFeedData(userFeedCards, firstPage || scrollToTop);
        loadingAspect.setAllowContentDisplay(true);
        if (userFeedCards.size() > 0)
        {
            refreshLayout.setEnabled(true);
            displayContent();
        }
        else if (onlyEmptyCards())
        {
            // Pages set to 0 no longer match FIRST_PAGE_OF_CARDS, so later empty results are not
            // treated as a first page.
            viewModel.setPages(0);
            viewModel.hideReorderIcon();
            displayOnResumeEmptyMyNewsView();
        }
    }

    /**
     * Clears article subscriptions and updates the interest badge before the empty view is shown.
     */
    private void displayOnResumeEmptyMyNewsView()
    {
        viewModel.clearArticleDisposables();
        handleInterestIconBadgeDisplay((MainActivity) getBaseFragActivity());
        displayEmptyView();
    }

    /**
     * Configures the empty view's text, icon and button. The button replaces this screen with
     * ExploreFragment. The reorder icon and the FAB are hidden, since the feed has no cards.
     */
    private void displayEmptyView()
    {
        UtilsForViews.handleViewDisplays(VISIBLE, loadingAspect);
        loadingAspect.setEmptyMessage(R.string.empty_view_news_msg);
        loadingAspect.setEmptySubMessage(R.string.empty_view_news_sub_msg);
        loadingAspect.setEmptyIcon(R.drawable.empty_news);
        loadingAspect.setEmptyButtonMessage(R.string.empty_view_news_button_text);
        loadingAspect.displayEmptyView(new OnOneClickListener()
        {
            @Override
            public void onOneClick(View v)
            {
                FragActivityUtils.swapFragments(activity, new ExploreFragment(), true, 0, 0);
            }
        });
        viewModel.hideReorderIcon();
        if (fab != null)
        {
            UtilsForViews.handleViewDisplays(GONE, fab);
        }
    }

    /**
     * True when the cache is empty, or when every cached card is dropped by the no-articles
     * filter. The filter works on a copied list, so the cached map itself is not changed.
     */
    private boolean onlyEmptyCards()
    {
        Map<String, FeedCard> userFeedCardMap = SharedPrefsUtils.getUserFeedCardMap();
        if (isEmpty(userFeedCardMap))
            return true;
        // Take out the false empty cards here
        List<FeedCard> falseEmptyFeedCards = new ArrayList<>(userFeedCardMap.values());
        SpotlightActionUtils.removalOfUserFeedCardsWithNoArticles(falseEmptyFeedCards);
        return isEmpty(falseEmptyFeedCards);
    }

    /**
     * Shows the loaded feed and restores the interest badge, the bottom nav and the FAB that the
     * empty view may have hidden.
     */
    private void displayContent()
    {
        viewModel.displayContent();
        MainActivity activity = (MainActivity) getBaseFragActivity();
        handleInterestIconBadgeDisplay(activity);
        SpotlightActionUtils.handleBottomNavDisplay(activity, BottomNavViewType.NEWSFEED);
        resumeFab();
    }

    private void handleInterestIconBadgeDisplay(MainActivity activity)
    {
        if (activity != null)
        {
            MainViewModel mainViewModel = activity.getViewModel();
            if (mainViewModel != null)
                mainViewModel.handleInterestIconBadgeDisplay(activity.getBottomNavView()
                        .getBottomNavigationView());
        }
    }

    /**
     * Reads the weather preference, defaulting to off, syncs it to the view model and the adapter,
     * and then adjusts the list decorations to match.
     */
    private void handleWeatherSetting(Context context)
    {
        SharedPreferences preferences = getDefaultSharedPreferences(context);
        boolean weather = preferences.getBoolean(context.getString(R.string.weather), false);
        setWeather(weather);
        handleRecyclerViewStickification();
    }

    /**
     * Reloads with a scroll to the top, then posts a click on the toolbar's publisher icon so it
     * runs after the current layout work. The reload flags are cleared afterwards.
     */
    private void handleNewsFeedContentFromReload()
    {
        handleNewsFeedContent(true);
        getRvNewsFeed().post(() -> toolbar.getIvPublisher().performClick());
        resetReloadRequired();
    }

    /**
     * Reads the same preference key that handleLocationAccessDenial writes, with off as the
     * default.
     */
    private boolean showWeather()
    {
        SharedPreferences preferences =
                PreferenceManager.getDefaultSharedPreferences(requireContext());
        return preferences.getBoolean(getString(R.string.weather), false);
    }

    /**
     * The argument becomes the weather flag: true from a location grant, false from a denial.
     * Loading is shown when the view model holds loading views, and the feed is then refreshed.
     */
    private void handleNewsFeedFragmentWeatherLoad(boolean firstLoad)
    {
        setWeather(firstLoad);
        LoadingPojo loadingPojo = viewModel.getLoadingPojo();
        if (loadingPojo != null)
        {
            LoadingAspect loadingAspect = loadingPojo.getLoadingAspect();
            if (loadingAspect != null)
            {
                loadingAspect.displayLoading();
            }
        }
        viewModel.refresh(getFab());
    }

    /**
     * The first sign-in flag is cleared on the first pass through here. The startup permissions
     * dialog is shown with both launchers whenever its preference says so.
     */
    private void handlePermissionDialogs()
    {
        if (SharedPrefsUtils.getIsFirstSignIn())
            SharedPrefsUtils.writeIsFirstSignIn(false);
        if (SharedPrefsUtils.getShowStartupInfoDialogForPermissionsFromSharedPrefs())
            DialogUtils.showStartupInfoDialogForPermissions(this, notificationPermissionLauncher, locationPermissionLauncher);
    }

    /**
     * A reload is pending when either the global flag or the news-feed-specific flag is set.
     */
    private boolean isReloadRequired()
    {
        GlobalData globalData = GlobalData.getInstance();
        return globalData.isReloadRequired() || globalData.isNewsFeedReloadRequired();
    }

    /**
     * Both flags are cleared together, so neither triggers a second reload after the feed has been
     * brought up to date.
     */
    private void resetReloadRequired()
    {
        GlobalData globalData = GlobalData.getInstance();
        globalData.setReloadRequired(false);
        globalData.setNewsFeedReloadRequired(false);
    }
}
