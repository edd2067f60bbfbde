/*
 * Shows the article feed for one topic or custom interest and keeps the main activity's toolbar,
 * topic list and bottom navigation in step with it. The InterestFeedViewModel is taken at activity
 * scope; setUpRecyclerView then builds a NonNewsFeedAdapter around it, and handleFeedContent loads
 * the stored topic into it. Observers in setObservables handle follow or unfollow, interest-edit
 * and notification-toggle results. They update the MainActivity view model's topic list, the
 * toolbar, the options pop-up and the confirmation dialogs. onResume pushes this topic back into
 * the parent MainViewModel, and onDestroy releases the view model's article subscriptions.
 */
package net.selrara.spotlight.feed.view;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.util.Pair;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.List;
import java.util.Objects;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.SerializableHelper;
import net.selrara.spotlight.base.data.GlobalData;
import net.selrara.spotlight.base.data.Result;
import net.selrara.spotlight.base.exception.SpotlightAndroidException;
import net.selrara.spotlight.base.model.BaseArticleCardAdapterType;
import net.selrara.spotlight.base.model.DialogActionEnum;
import net.selrara.spotlight.base.model.LoadingPojo;
import net.selrara.spotlight.base.view.CreateEditInterestFragListener;
import net.selrara.spotlight.base.view.SnackBarContainer;
import net.selrara.spotlight.databinding.ActivityMainBinding;
import net.selrara.spotlight.explore.model.FollowEnum;
import net.selrara.spotlight.feed.model.FeedCard;
import net.selrara.spotlight.feed.model.FeedFragment;
import net.selrara.spotlight.feed.model.FollowableType;
import net.selrara.spotlight.feed.viewmodel.InterestFeedViewModel;
import net.selrara.spotlight.main_screen.model.ActionBarEnum;
import net.selrara.spotlight.main_screen.view.MainActivity;
import net.selrara.spotlight.main_screen.viewmodel.MainViewModel;
import net.selrara.spotlight.topic.model.PseudoTopic;
import net.selrara.spotlight.topic.model.Topic;
import net.selrara.spotlight.utils.DialogUtils;
import net.selrara.spotlight.utils.LoggingUtils;
import net.selrara.spotlight.utils.SnackAndToastUtils;
import net.selrara.spotlight.utils.SpotlightActionUtils;
import net.selrara.spotlight.utils.UtilsForViews;

/**
 * Feed screen for a single topic; also receives create or edit interest callbacks through
 * CreateEditInterestFragListener, and applies them to the same toolbar and view model.
 */
public class InterestFeedFragment extends FeedFragment implements
        CreateEditInterestFragListener {

    /**
     * View Model
     */
    private InterestFeedViewModel viewModel;

    /**
     * Recycler View Adapter
     */
    private NonNewsFeedAdapter adapter;

    /**
     * Returns the fragment's view, inflating and setting it up only on the first call; later calls
     * return the stored view and only redo the toolbar and FAB state.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        context = inflater.getContext();
        // The inflated view is kept in a field, so the feed layout and loading state are built
        // once and reused when the fragment's view is recreated.
        if (view == null) {
            initFeedFragment(inflater, container);
            loadingAspect.setAllowContentDisplay(true);
            hideNewsFeedFragmentOnlyViews();
        }
        // initToolbar reads viewModel.getTopic(), so setViewModel must already be in place. Without
        // a topic it only sets the toolbar.
        initToolbar();
        // The FAB is hidden on this screen whether or not the view was reused.
        if (fab != null) fab.hide();
        return view;
    }

    /**
     * Uses the activity as the ViewModelProvider owner, so the same InterestFeedViewModel instance
     * outlives this fragment's view and is shared within that activity.
     */
    @Override
    public void setViewModel() {
        viewModel = new ViewModelProvider(getBaseFragActivity()).get(
                InterestFeedViewModel.class);
        viewModel.setFragTag(getFragTag());
        viewModel.setProgressBar(progressBar);
        // The FAB is marked ready only once GlobalData reports all data loaded; otherwise the flag
        // is left as it was.
        if (GlobalData.getInstance().allDataLoaded()) {
            viewModel.setFabIsReady(true);
        }
        super.setViewModelInterface(viewModel);
    }

    /**
     * Registers three observers with this fragment as lifecycle owner; each reads the event's
     * content through getContentIfNotHandled and does nothing when that returns null.
     */
    @Override
    public void setObservables() {
        viewModel.getTopicFollowResult().observe(this, topicFollowResultEvent -> {
            final Result<Pair<Topic, FollowEnum>> topicFollowResult = topicFollowResultEvent.getContentIfNotHandled();
            final MainActivity activity = (MainActivity) getBaseFragActivity();
            if (topicFollowResult != null) {
                if (topicFollowResult instanceof Result.Success) {
                    UtilsForViews.handleProgressBarDisplay(progressBar,
                            View.GONE);
                    final Pair<Topic, FollowEnum> data = (Pair<Topic, FollowEnum>)
                            ((Result.Success) topicFollowResult).getData();
                    // Only UNFOLLOWED takes the removal path; every other FollowEnum value is
                    // handled as a follow.
                    switch (data.second) {
                        case UNFOLLOWED:
                            if (activity.getViewModel() != null) {
                                // The unfollow path works on the view model's current topic, while
                                // data.first is used only for the dialog name and the final
                                // toolbar refresh.
                                final Topic unfollowedTopic = viewModel.getTopic();
                                if (toolbar != null) {
                                    // The followed flag is recomputed from the pseudo topic in
                                    // shared preferences rather than taken from the result.
                                    boolean isFollowed = SpotlightActionUtils.getPseudoTopicFromSharedPrefs(unfollowedTopic) != null;
                                    unfollowedTopic.setFollowed(isFollowed);
                                    final List<Topic> topicsOfNav = activity.getViewModel().getTopics();
                                    // Scans the whole navigation list and keeps the last index
                                    // whose id matches, so at most one entry is removed; for ids
                                    // [a, b, a] and topic a, index 2 is removed.
                                    int removeIndex = -1;
                                    for (int i = 0; i < topicsOfNav.size(); i++) {
                                        if (unfollowedTopic.getId().equals(topicsOfNav.get(i).getId())) {
                                            removeIndex = i;
                                        }
                                    }
                                    if (removeIndex >= 0) {
                                        topicsOfNav.remove(removeIndex);
                                    }
                                    DialogUtils.showActionConfirmationDialog(
                                            getBaseFragActivity(), DialogActionEnum.UNFOLLOWED,
                                            Objects.requireNonNull(data.first).getName(),
                                            FollowableType.TOPIC);
                                    viewModel.updatePopUpAdapter(unfollowedTopic);
                                }
                            } else {
                                // Reached when MainActivity has no view model; the topic list
                                // cannot be updated, so only an error toast is shown.
                                SnackAndToastUtils.showErrorToast(getContext(), getString(R.string.topic_operation_fail));
                            }
                            break;
                        default:
                            if (activity.getViewModel() != null) {
                                final Topic followedTopic = data.first;
                                if (followedTopic != null && toolbar != null) {
                                    boolean isFollowed = SpotlightActionUtils.getPseudoTopicFromSharedPrefs(followedTopic) != null;
                                    followedTopic.setFollowed(isFollowed);
                                    // The followed topic is appended to the activity's topic list
                                    // and also becomes the topic the activity displays.
                                    activity.getViewModel().getTopics().add(followedTopic);
                                    activity.getViewModel().setTopicToDisplay(followedTopic);
                                    DialogUtils.showActionConfirmationDialog(getBaseFragActivity(), DialogActionEnum.NOW_FOLLOWING,
                                            Objects.requireNonNull(data.first).getName(),
                                            FollowableType.TOPIC);
                                    // The view model's topic is switched before the edit click and
                                    // pop-up are rebound, so both use the newly followed topic.
                                    viewModel.setTopic(followedTopic);
                                    toolbar.setEditInterestClick(
                                            (MainActivity) getBaseFragActivity(),
                                            followedTopic, viewModel.getEditInterestResult());
                                    viewModel.updatePopUpAdapter(followedTopic);
                                }
                            } else {
                                SnackAndToastUtils.showErrorToast(getContext(), getString(R.string.topic_operation_fail));
                            }
                            break;
                    }
                    // Runs after either branch, refreshing the options pop-up, edit icon, edit
                    // click and title for data.first.
                    handleSubscribeFromCreateEditDialogFragment(data.first);
                } else {
                    //Result.Error
                    if (!SnackAndToastUtils.displayNetworkDownSnackBar(
                            ((Result.Error) topicFollowResult).getError(), (SnackBarContainer) getBaseFragActivity())) {
                        SnackAndToastUtils.showErrorToast(getContext(), getString(R.string.topic_operation_fail));
                    }
                }
            }
        });

        // On a successful edit the feed is cleared and reloaded for the returned topic, the same
        // steps as updateInterestFeed, followed by a delayed confirmation dialog.
        viewModel.getEditInterestResult().observe(this, event -> {
            final Result<Topic> editInterestResult = event.getContentIfNotHandled();
            if (editInterestResult != null) {
                if (editInterestResult instanceof Result.Success) {
                    // If the loading aspect, adapter or view model is missing, the successful edit
                    // result is dropped without any feedback.
                    if (loadingAspect != null && adapter != null && viewModel != null) {
                        final Topic topic = ((Result.Success<Topic>) editInterestResult).getData();
                        final MainActivity activity =
                                ((MainActivity) getBaseFragActivity());
                        toolbar.displayInterestFeedToolbar(activity, topic, progressBar);
                        loadingAspect.displayLoading();
                        adapter.clearData();
                        viewModel.setTopic(topic);
                        viewModel.refresh(fab);
                        toolbar.setEditInterestClick(
                                (MainActivity) getBaseFragActivity(),
                                topic, viewModel.getEditInterestResult());
                        // Marks global data for reload so other screens pick up the edited
                        // interest.
                        GlobalData.getInstance().setReloadRequired(true);
                        final Handler handler = new Handler();
                        // The confirmation dialog is posted 500 ms later on a new Handler.
                        final int DELAY = 500; //milliseconds
                        handler.postDelayed(() -> DialogUtils.showActionConfirmationDialog(activity, DialogActionEnum.UPDATED_INTEREST), DELAY);
                    }
                } else {
                    Exception ex = ((Result.Error) editInterestResult).getError();
                    SnackAndToastUtils.showErrorToast(view.getContext(),
                            ex.getMessage());
                }
            }
        });

        // Handles a notification toggle for either a feed card or a topic and shows the matching
        // enabled or disabled dialog.
        viewModel.getNotificationSettingPairResult().observe(this, notificationSettingResultEvent -> {
            final Result<Pair<FeedCard, Object>> notificationSettingResult = notificationSettingResultEvent.getContentIfNotHandled();
            if (notificationSettingResult != null) {
                // Stops the pull-to-refresh spinner for both success and error results.
                refreshLayout.setRefreshing(false);
                if (notificationSettingResult instanceof Result.Success) {
                    final Pair<FeedCard, Object> pair = ((Result.Success<Pair<FeedCard, Object>>) notificationSettingResult).getData();
                    final FeedCard updatedFeedCard = pair.first;
                    final Topic updatedTopic = (Topic) pair.second;
                    String followableName = null;
                    boolean isNotifiable = false;
                    // A non-null card takes precedence: it is updated in the adapter and supplies
                    // the name and notifiable flag; the topic is read only when the card is null.
                    if (updatedFeedCard != null) {
                        adapter.updateCardInFeed(updatedFeedCard);
                        isNotifiable = updatedFeedCard.isNotifiable();
                        followableName = updatedFeedCard.getName();
                    } else if (updatedTopic != null) {
                        isNotifiable = updatedTopic.isNotifiable();
                        followableName = updatedTopic.getName();
                        updatedTopic.setNotifiable(isNotifiable);
                    }
                    final DialogActionEnum actionEnum = isNotifiable ?
                            DialogActionEnum.ENABLED_NOTIFICATIONS : DialogActionEnum.DISABLED_NOTIFICATIONS;

                    // With no card the dialog describes a TOPIC; otherwise it uses the card's own
                    // followable type.
                    final FollowableType followableType = updatedFeedCard == null ?
                            FollowableType.TOPIC : updatedFeedCard.getType();
                    DialogUtils.showActionConfirmationDialog(getBaseFragActivity(),
                            actionEnum, followableName, followableType);
                    // Called with the topic from the pair even when the card branch ran, so the
                    // argument may be null.
                    viewModel.updatePopUpAdapter(updatedTopic);
                } else {
                    Exception ex = ((Result.Error) notificationSettingResult).getError();
                    SnackAndToastUtils.showErrorToast(view.getContext(),
                            ex.getMessage());
                }
                UtilsForViews.handleProgressBarDisplay(progressBar,
                        View.GONE);
            }
        });
    }


    @Override
    public void saveRecyclerViewState() {
        if (rvFeed != null && viewModel != null) {
            // The cast relies on setUpRecyclerView having installed a LinearLayoutManager.
            LinearLayoutManager layoutManager = (LinearLayoutManager) rvFeed.getLayoutManager();
            if (layoutManager != null) {
                viewModel.setRecyclerViewStatePair(new Pair<>(layoutManager.onSaveInstanceState(),
                        adapter.getArticleData()));
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reattaches the current adapter to the view model on every resume.
        viewModel.setAdapter(adapter);
        final MainActivity activity = (MainActivity) getBaseFragActivity();
        final ActivityMainBinding binding = activity.getBinding();
        final MainViewModel parentViewModel = activity.getViewModel();
        if (binding != null && viewModel != null) {
            UtilsForViews.setBottomNav(activity,
                    viewModel.getBottomIconId());
        }
        if (parentViewModel != null && viewModel != null) {
            final Topic topic = viewModel.getTopic();
            if (topic != null) {
                // Must run before setTopicToDisplay: it copies the slug from the parent's current
                // display topic, which the next line replaces with this topic.
                setSlugForTopic(parentViewModel, topic);
                parentViewModel.setTopicToDisplay(viewModel.getTopic());
                UtilsForViews.setScreenToolbarAndBottomNav(
                        activity, ActionBarEnum.MAIN_TOPIC,
                        viewModel.getBottomIconId());
                parentViewModel.setUpActionBar(activity, toolbar);
                // The edit icon is refreshed here because the pseudo topic in shared preferences
                // may have changed while the fragment was paused.
                handleEditIconDisplay(topic);
            }
            resumeFab();
            SpotlightActionUtils.handleUserInfoSetting(view.getContext(), viewModel.getUserResult(), false);
        }
        // Runs even when the parent view model is missing; it returns early only if the view model
        // has no topic.
        handleCreateEditInterestFragShowing();
    }

    @Override
    public void onDestroy() {
        // Article subscriptions are cleared before the superclass teardown; the view model itself
        // is activity-scoped and is not destroyed with this fragment.
        if (viewModel != null) {
            viewModel.clearArticleDisposables();
        }
        super.onDestroy();
    }

    /**
     * Rebinds every toolbar element that depends on the topic; does nothing when the toolbar has
     * not been assigned yet.
     */
    public void handleSubscribeFromCreateEditDialogFragment(Topic topic) {
        if (toolbar != null) {
            viewModel.handleOptionsPopUp(getBaseFragActivity(), toolbar.getIvOptions());
            viewModel.updatePopUpAdapter(topic);
            handleEditIconDisplay(topic);
            toolbar.setEditInterestClick(
                    (MainActivity) getBaseFragActivity(),
                    topic, viewModel.getEditInterestResult());
            toolbar.setInterestFeedTitle(topic);
        }
    }

    /**
     * Reloads the feed for the edited topic, then shows the confirmation dialog 500 ms later,
     * mirroring the edit-result observer.
     */
    public void handleEditFromCreateEditDialogFragment(Topic topic) {
        updateInterestFeed(topic);
        final Handler handler = new Handler();
        final int DELAY = 500; //milliseconds
        handler.postDelayed(() -> DialogUtils.showActionConfirmationDialog(activity, DialogActionEnum.UPDATED_INTEREST), DELAY);
    }

    public InterestFeedViewModel getViewModel() {
        return viewModel;
    }

    /**
     * Setup Recycler View and Set Adapter
     */
    @Override
    protected void setUpRecyclerView() {
        // Fixed size lets the RecyclerView skip relayout of itself when adapter contents change.
        rvFeed.setHasFixedSize(true);
        rvFeed.setLayoutManager(new LinearLayoutManager((context)));
        // Needs viewModel, so setViewModel must run before this method.
        adapter = new NonNewsFeedAdapter(rvFeed, viewModel, progressBar, fab);
        rvFeed.setAdapter(adapter);
        //Refresh feed
        UtilsForViews.setRefreshLayout(refreshLayout, () -> viewModel.refresh(fab));
        // Hands the adapter and loading views to the view model, which attaches its feed observers
        // with this fragment as owner.
        viewModel.setRecyclerViewAdapterAndObservables(this, adapter,
                new LoadingPojo(loadingAspect, progressBar, refreshLayout), tvFeedTitle);
    }

    /**
     * Load the feed for the stored topic.
     * If there is no topic, tell user this is not available.
     */
    @Override
    protected void handleFeedContent() {
        // The bundle only has to be present; the topic itself comes from SerializableHelper under
        // "topicDisplayKey", and the bundle supplies just the bottom icon id.
        final Bundle bundle = getArguments();
        if (bundle != null) {
            final Topic topic =
                    SerializableHelper.readObject("topicDisplayKey",
                            Topic.class);
            // A bundle without "bottomIconId" stores null instead of a default icon id.
            viewModel.setBottomIconId(bundle.containsKey("bottomIconId") ?
                    Integer.valueOf(bundle.getInt("bottomIconId")) : null);
            if (topic != null) {
                handleFeedLoad(topic);
            } else {
                // Bundle present but no stored topic: the error is logged and the user sees the
                // null-topic message, and no feed is loaded.
                LoggingUtils.logError(
                        TAG,
                        new SpotlightAndroidException("Topic " +
                                "Feed Topic is null"));
                SnackAndToastUtils.showErrorToast(context, context
                        .getString(R.string.topic_feed_null_fail_msg));
            }
        } else {
            // No arguments at all: the error is logged with a different message and no feed is
            // loaded.
            LoggingUtils.logError(
                    TAG,
                    new SpotlightAndroidException("No Topic Feed " +
                            "Topic to show"));
            SnackAndToastUtils.showErrorToast(context, context
                    .getString(R.string.topic_feed_none_fail_msg));
        }
    }

    /**
     * Needs the adapter from setUpRecyclerView. The topic is set before resetAndClear and
     * loadFeedContent so the cleared state and the new load both use this topic.
     */
    private void handleFeedLoad(final Topic topic) {
        adapter.setType(BaseArticleCardAdapterType.ARTICLE_CARDS);
        viewModel.setTopic(topic);
        viewModel.resetAndClear();
        viewModel.loadFeedContent();
    }

    /**
     * Initialize toolbar for feed
     */
    private void initToolbar() {
        // The toolbar field is assigned from the activity binding before the topic check, so later
        // handlers can use it even when there is no topic yet.
        final MainActivity activity = (MainActivity)
                getBaseFragActivity();
        final Topic topic = viewModel.getTopic();
        toolbar = activity.getBinding().toolbar;
        if (topic == null) {
            return;
        }
        handleEditIconDisplay(topic);
        toolbar.setEditInterestClick(
                (MainActivity) getBaseFragActivity(),
                topic, viewModel.getEditInterestResult());
        // The followed flag is derived from whether shared preferences hold a pseudo topic for it.
        topic.setFollowed(SpotlightActionUtils.getPseudoTopicFromSharedPrefs(topic)
                != null);
        if (toolbar != null) {
            viewModel.handleOptionsPopUp(getBaseFragActivity(), toolbar.getIvOptions());
        }
        if (viewModel != null) {
            // Shows or hides the notification bell according to the topic's subscription state.
            viewModel.handleNotificationBellDisplayBasedOnSubscriptionIcon(viewModel.getTopic());
        }
    }

    /**
     * Show or hide Edit Interest Icon
     */
    private void handleEditIconDisplay(Topic topic) {
        // The icon is VISIBLE only for a pseudo topic with a non-null query; for a topic with no
        // pseudo topic, or one without a query, it is GONE.
        final ImageView editCustomInterestIcon = toolbar.getIvEditCustomInterest();
        final PseudoTopic pseudoTopic = SpotlightActionUtils.getPseudoTopicFromSharedPrefs(topic);
        final int visibility = pseudoTopic != null && pseudoTopic.getQuery() != null ? View.VISIBLE :
                View.GONE;
        UtilsForViews.handleViewDisplays(visibility, editCustomInterestIcon);
    }

    /**
     * This is run when a new topic name is loaded to change the Title
     * along with the Topic
     */
    private void updateInterestFeed(Topic topic) {
        // Any missing piece makes the whole update a no-op, leaving the old feed and title in
        // place.
        if (loadingAspect != null && adapter != null && viewModel != null) {
            final MainActivity activity =
                    (MainActivity) getBaseFragActivity();
            toolbar.displayInterestFeedToolbar(activity, topic, progressBar);
            loadingAspect.displayLoading();
            // Clears the old articles before the refresh so they are not shown under the new
            // title.
            adapter.clearData();
            viewModel.setTopic(topic);
            viewModel.refresh(fab);
            toolbar.setEditInterestClick(
                    (MainActivity) getBaseFragActivity(),
                    topic, viewModel.getEditInterestResult());
            // Flags global data for reload after the feed switches to the edited topic.
            GlobalData.getInstance().setReloadRequired(true);
        }
    }

    @Override
    public void handleCreateEditInterestFragShowing() {
        // Requests the create or edit interest fragment only for a topic backed by a pseudo topic
        // with a query.
        final Topic topic = viewModel.getTopic();
        if (topic != null) {
            PseudoTopic pseudoTopic = SpotlightActionUtils.getPseudoTopicFromSharedPrefs(topic);
            //Only a custom interest with a query is shown for editing
            if (pseudoTopic != null && pseudoTopic.getQuery() != null) {
                SpotlightActionUtils.handleCreateEditInterestFragShowing(getBaseFragActivity());
            }
        }
    }

    private void setSlugForTopic(final MainViewModel parentViewModel, final Topic topic) {
        // If the parent has no display topic, the slug on the given topic is left unchanged.
        Topic topicFromMain = parentViewModel.getTopicToDisplay();
        if (topicFromMain != null) {
            topic.setSlug(topicFromMain.getSlug());
        }
    }
}
