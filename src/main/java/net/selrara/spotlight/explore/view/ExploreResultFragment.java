/*
 * Displays one tab of explore results (publishers, articles, interests, writers or everything) in
 * a fast-scroll recycler view and an interest flow layout, driven by an ExploreResultViewModel
 * scoped to this fragment. The parent ExploreFragment supplies the search view, the tab type, the
 * voice-search flag and a manual-submit flag. Search text becomes a view-model query posted
 * through a 500 ms debounce, and results come back as one-shot LiveData events whose observers
 * swap adapter data and switch between the loading, empty and content states. Follow, bookmark and
 * notification results show confirmation dialogs and re-notify the adapter, while a view-all mode
 * shows one section or a full publisher or article list under a header with back and sort
 * controls. Adapter data survives recreation through a per-type map written with
 * SerializableHelper plus flags saved in the Bundle.
 */
package net.selrara.spotlight.explore.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.l4digital.fastscroll.FastScrollRecyclerView;
import com.l4digital.fastscroll.FastScroller;
import com.nex3z.flowlayout.FlowLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.selrara.spotlight.R;
import net.selrara.spotlight.article_content.model.BookmarkResultEnum;
import net.selrara.spotlight.base.OnOneClickListener;
import net.selrara.spotlight.base.SerializableHelper;
import net.selrara.spotlight.base.data.GlobalData;
import net.selrara.spotlight.base.data.LiveDataEvent;
import net.selrara.spotlight.base.data.Result;
import net.selrara.spotlight.base.exception.MaxPagesReachedException;
import net.selrara.spotlight.base.exception.NetworkUnavailableException;
import net.selrara.spotlight.base.model.DataCollection;
import net.selrara.spotlight.base.model.DialogActionEnum;
import net.selrara.spotlight.base.model.LoadType;
import net.selrara.spotlight.base.view.BaseFragment;
import net.selrara.spotlight.base.view.CustomInterestHandler;
import net.selrara.spotlight.base.view.LoadingAspect;
import net.selrara.spotlight.base.view.ProgressBarContainer;
import net.selrara.spotlight.base.view.SingleInterestStickyView;
import net.selrara.spotlight.base.view.SnackBarContainer;
import net.selrara.spotlight.base.viewmodel.BaseArticleViewModelFactory;
import net.selrara.spotlight.explore.model.AbcSortType;
import net.selrara.spotlight.explore.model.AllPublisherRowPojo;
import net.selrara.spotlight.explore.model.ArticlesSection;
import net.selrara.spotlight.explore.model.Channel;
import net.selrara.spotlight.explore.model.ChannelsCollection;
import net.selrara.spotlight.explore.model.ChannelsSection;
import net.selrara.spotlight.explore.model.ExploreInterestFlowView;
import net.selrara.spotlight.explore.model.ExploreResultFragmentType;
import net.selrara.spotlight.explore.model.ExploreResultViewAllType;
import net.selrara.spotlight.explore.model.FeaturedAndTrendingPojo;
import net.selrara.spotlight.explore.model.FollowEnum;
import net.selrara.spotlight.explore.model.Notifiable;
import net.selrara.spotlight.explore.model.SearchEverything;
import net.selrara.spotlight.explore.model.SearchEverythingElement;
import net.selrara.spotlight.explore.model.TopicsSection;
import net.selrara.spotlight.explore.viewmodel.ExploreResultViewModel;
import net.selrara.spotlight.explore.viewmodel.ExploreViewModel;
import net.selrara.spotlight.feed.model.Article;
import net.selrara.spotlight.feed.model.ArticlesCollection;
import net.selrara.spotlight.feed.model.FeedCard;
import net.selrara.spotlight.feed.model.FollowableType;
import net.selrara.spotlight.feed.model.PseudoWriter;
import net.selrara.spotlight.feed.model.PseudoWriterBase;
import net.selrara.spotlight.feed.model.PseudoWriterPublisher;
import net.selrara.spotlight.feed.model.WriterBase;
import net.selrara.spotlight.login.data.UserRepository;
import net.selrara.spotlight.login.model.OnboardedOrigin;
import net.selrara.spotlight.main_screen.view.MainActivity;
import net.selrara.spotlight.topic.model.PseudoChannel;
import net.selrara.spotlight.topic.model.PseudoTopic;
import net.selrara.spotlight.topic.model.TempUserTopic;
import net.selrara.spotlight.topic.model.Topic;
import net.selrara.spotlight.topic.model.TopicsCollection;
import net.selrara.spotlight.utils.DialogUtils;
import net.selrara.spotlight.utils.LoggingUtils;
import net.selrara.spotlight.utils.SnackAndToastUtils;
import net.selrara.spotlight.utils.SpotlightActionUtils;
import net.selrara.spotlight.utils.UtilsForCollections;
import net.selrara.spotlight.utils.UtilsForText;
import net.selrara.spotlight.utils.UtilsForViews;

/**
 * Implements ProgressBarContainer by exposing progressBar, and CustomInterestHandler through
 * handleCustomInterestFollowClick and notifyDataSetChanges(Boolean).
 */
public class ExploreResultFragment extends BaseFragment implements ProgressBarContainer, CustomInterestHandler {

    /**
     * Used both as the fragment argument key read by loadTypedResults and as the Bundle key
     * written in onSaveInstanceState and read in handleSavedInstanceState.
     */
    public static final String EXPLORE_RESULT_TYPE = "exploreResultType";
    /**
     * Bundle keys for the view-all state. The string key is only read back when the type key is
     * also present.
     */
    private static final String VIEW_ALL_TYPE_KEY = "viewAllType";
    private static final String VIEW_ALL_STRING_KEY = "viewAllString";
    private static final String IS_VIEW_ALL_RESULTS_KEY = "viewAllResults";
    /**
     * Name under which SerializableHelper stores the adapter data map keyed by result type. It is
     * kept outside the Bundle, so every type's entry is written to the same store.
     */
    private static final String EXPLORE_RESULT_FRAGMENT_DATA_MAP_KEY = "exploreResultFragmentDataMap";

    /**
     * SerializableHelper name for the pre-sort order of view-all data; resetSortComponents wipes
     * it whenever the sort state is reset.
     */
    public static final String VIEW_ALL_ORIGINAL_ORDER_KEY = "viewAllOriginalOrder";

    /**
     * SerializableHelper name for the last non-empty search query. handleEmptyViewDisplay reads
     * and wipes it, so at most one empty-view decision after a save sees it.
     */
    private static final String EXPLORE_SEARCH_QUERY_TEXT_KEY = "exploreSearchQueryTextKey";

    /**
     * Local copy of the view model's type, synced in loadTypedResults and
     * handleSavedInstanceState. onResume, the saved data map and getAdapterIndex read this field
     * rather than the view model.
     */
    @Nullable
    private ExploreResultFragmentType type;

    private ExploreResultViewModel viewModel;

    /**
     * Kept after the first inflation so later onCreateView calls reuse the same view tree and its
     * state instead of inflating again.
     */
    private ViewGroup view;

    private FastScrollRecyclerView rvResults;

    private ExploreResultAdapter adapter;

    /**
     * Main state switcher for the recycler content: loading, content or the search empty view.
     */
    private LoadingAspect loadingAspect;
    private LoadingAspect noPreviewAspect;
    /**
     * Declared nullable, yet notifyDataSetChanges dereferences it directly, so the layout has to
     * contain this view.
     */
    @Nullable private SingleInterestStickyView singleInterestStickyView;
    /**
     * Holds one ExploreInterestFlowView per topic; its tag is a Boolean that marks whether it has
     * already been filled.
     */
    @Nullable private FlowLayout interestsFlowLayout;
    /**
     * Separate loading/content switcher for the interest flow, shown in place of loadingAspect
     * when topics are displayed.
     */
    private LoadingAspect exploreInterestsLoadingAspect;
    private TextView stickyLetterView;

    private ProgressBar progressBar;
    private RelativeLayout rlViewAll;
    private ImageView ivBack;
    private RelativeLayout rlViewAllResults;
    private SwipeRefreshLayout refreshLayout;

    private RelativeLayout rlExploreResultFragment;

    /**
     * Inflates and wires the layout on the first call only. On a later call the cached view is
     * detached from its previous parent, since a view attached to a parent cannot be added to
     * another one; if the view model was lost meanwhile it is recreated and marked as recreated so
     * later display code can react.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        if(this.view == null) {
            this.view = (ViewGroup) inflater.inflate(R.layout.fragment_explore_result, container, false);

            // init is provided by BaseFragment; the view setup and state restore below use
            // viewModel and adapter-related fields, so they run after it.
            init(view);

            setUpResultsViews();
            handleSavedInstanceState(savedInstanceState);
        } else {
            // Without this removal, returning the cached view to a new container would fail
            // because it still belongs to the old one.
            ViewGroup parent = (ViewGroup) this.view.getParent();
            if(parent != null) {
                parent.removeView(view);
            }

            if(this.viewModel == null) {
                setViewModel();
                this.viewModel.setRecreated(true);
            }
        }

        return this.view;
    }

    /**
     * Gets or creates the fragment-scoped view model through a factory for
     * LoadType.EXPLORE_RESULT, then hands it the progressBar field; setViews must already have run
     * for the view model to receive a non-null bar.
     */
    @Override
    public void setViewModel() {
        viewModel = new ViewModelProvider(this, new BaseArticleViewModelFactory(LoadType.EXPLORE_RESULT)).get(ExploreResultViewModel.class);

        viewModel.setProgressBar(progressBar);
    }

    /**
     * Looks up every view used by the fragment. ivBack is searched inside rlViewAll, so that
     * header must contain it.
     */
    @Override
    public void setViews(ViewGroup view) {
        loadingAspect = view.findViewById(R.id.loading_aspect);
        exploreInterestsLoadingAspect = view.findViewById(R.id.exploreInterestsLoadingAspect);
        singleInterestStickyView = view.findViewById(R.id.singleInterestStickyView);
        noPreviewAspect = view.findViewById(R.id.noPreviewAspect);
        rvResults = view.findViewById(R.id.rvResults);
        interestsFlowLayout = view.findViewById(R.id.interestsFlowLayout);
        stickyLetterView = view.findViewById(R.id.stickyLetterView);
        progressBar = view.findViewById(R.id.pbResults);
        rlExploreResultFragment = view.findViewById(R.id.rlExploreResultFragment);
        rlViewAll = view.findViewById(R.id.rlViewAll);
        ivBack = rlViewAll.findViewById(R.id.ivBack);
        rlViewAllResults = view.findViewById(R.id.rlViewAllResults);

        refreshLayout = view.findViewById(R.id.refreshLayout);

        // The swipe gesture calls refresh(false) because the refresh layout shows its own spinner,
        // so the separate progress bar stays hidden.
        UtilsForViews.setRefreshLayout(refreshLayout, () -> this.refresh(false));
    }

    /**
     * Registers every LiveData observer with this fragment as owner. Each event is read through
     * getContentIfNotHandled, which yields null once the event has been consumed, so each observer
     * returns early on null instead of replaying an old result; the five query streams above all
     * feed handleDataReturnedFromQuery.
     */
    @Override
    public void setObservables() {
        // Publishers
        viewModel.getPublishersResult().observe(this, dataEventWrapper -> handleDataReturnedFromQuery(dataEventWrapper.getContentIfNotHandled()));

        // Articles
        viewModel.getArticleDataResult().observe(this, dataEventWrapper -> handleDataReturnedFromQuery(dataEventWrapper.getContentIfNotHandled()));

        // Writers
        viewModel.getWriterDataResult().observe(this, dataEventWrapper -> handleDataReturnedFromQuery(dataEventWrapper.getContentIfNotHandled()));

        // Interests
        viewModel.getInterestsResult().observe(this, dataEventWrapper -> handleDataReturnedFromQuery(dataEventWrapper.getContentIfNotHandled()));

        // All
        viewModel.getAllSearchResult().observe(this, dataEventWrapper -> handleDataReturnedFromQuery(dataEventWrapper.getContentIfNotHandled()));

        // Full publisher list for the fast-scroll view-all mode. On success the view-all header is
        // shown, swipe refresh is disabled while the list is up, and the list is stored as
        // original data; on error a network snackbar is tried first, and a toast follows unless
        // the error is MaxPagesReachedException.
        viewModel.getAllPublishersResult().observe(this, dataEventWrapper -> {

            Result<List<AllPublisherRowPojo>> result = dataEventWrapper.getContentIfNotHandled();
            if(result == null) {
                return;
            }

            if(result instanceof Result.Success) {

                UtilsForViews.handleViewDisplays(View.VISIBLE, rlViewAll);
                ivBack.setContentDescription(getString(R.string.return_from_view_all_publishers));
                handleViewAllTypeDisplay();

                List<AllPublisherRowPojo> allPublishers = ((Result.Success<List<AllPublisherRowPojo>>) result).getData();

                refreshLayout.setEnabled(false);

                // The stored copy is what onFastScrollStop puts back into the adapter after a fast
                // scroll.
                viewModel.setOriginalAllPublisherData(allPublishers);
                adapter.swapData(allPublishers);
            } else {
                Exception e = ((Result.Error<List<AllPublisherRowPojo>>) result).getError();
                if(!SnackAndToastUtils.displayNetworkDownSnackBar(e, (SnackBarContainer) getBaseFragActivity())) {
                    if(!(e instanceof MaxPagesReachedException)) {
                        SnackAndToastUtils.showErrorToast(getContext(), getString(R.string.queried_data_for_explore_load_fail));
                    }
                }
            }
            // Runs for success and error alike, so the spinner and progress bar never stay up
            // after this event.
            refreshLayout.setRefreshing(false);
            UtilsForViews.handleViewDisplays(View.GONE, progressBar);
        });

        // Channel follow or unfollow result. Unfollow shows the unsubscribed dialog; any other
        // value follows the subscribe path and records onboarding from explore.
        // displayAfterSubscribe hides the progress bar and refreshes the adapter once a dialog
        // finishes.
        viewModel.getChannelFollowResult().observe(this, dataEventWrapper -> {
            Result<Pair<Channel, FollowEnum>> result = dataEventWrapper.getContentIfNotHandled();

            if(result == null) {
                return;
            }

            Runnable displayAfterSubscribe = () -> {
                UtilsForViews.handleProgressBarDisplay(progressBar, View.GONE);
                adapter.notifyDataSetChanged();
            };

            if(result instanceof Result.Success) {

                // The activity is cast to MainActivity because the premium follow handler takes
                // one; this observer assumes that host.
                MainActivity activity = (MainActivity) getBaseFragActivity();
                Pair<Channel, FollowEnum> channelEnumPair = ((Result.Success<Pair<Channel, FollowEnum>>) result).getData();

                // Built before the switch because the premium follow handler takes the pseudo form
                // of the channel.
                PseudoChannel pseudoPublisher = new PseudoChannel(channelEnumPair.first);

                switch(channelEnumPair.second) {
                    case UNFOLLOWED:
                        DialogUtils.showActionConfirmationDialog(getBaseFragActivity(), DialogActionEnum.UNSUBSCRIBED, channelEnumPair.first.getTitle(), displayAfterSubscribe);
                        break;
                    default:
                        Channel channel = channelEnumPair.first;

                        // Premium channels go through the premium follow handling, free ones show the confirmation directly
                        boolean channelPremium = channel.isPremium();

                        Runnable subRun = () -> {
                            DialogUtils.showActionConfirmationDialog(getBaseFragActivity(), DialogActionEnum.SUBSCRIBED, channel.getTitle(), displayAfterSubscribe);
                        };

                        // Premium channels are passed to the premium follow handler with the same
                        // completion runnable; free channels show the subscribed confirmation
                        // straight away through subRun.
                        if (channelPremium) {
                            DialogUtils.handleNonPremiumUserPremiumPublisherFollow(activity, pseudoPublisher, displayAfterSubscribe);
                        } else {
                            subRun.run();
                        }

                        // Recorded for both premium and free follows, whatever the premium handler
                        // then shows.
                        UserRepository.getInstance().setUserAsOnboarded(OnboardedOrigin.EXPLORE);

                        break;
                }
            } else {
                // On error the progress bar is hidden here; a network snackbar is tried first,
                // then the precondition error display with the follow-failure message.
                UtilsForViews.handleProgressBarDisplay(progressBar, View.GONE);
                Exception e = ((Result.Error<Pair<Channel, FollowEnum>>) result).getError();
                if(!SnackAndToastUtils.displayNetworkDownSnackBar(e, ((SnackBarContainer)getBaseFragActivity()))) {
                    SpotlightActionUtils.handleDisplayOfPublisherPreconditionedErrors(getBaseFragActivity(), e, getString(R.string.publisher_follow_operation_fail), TAG);
                }
            }
        });

        // Topic follow result. The progress bar is hidden before the branch, the PseudoTopic gets
        // the new followed flag, and that flag is passed to notifyDataSetChanges so the sticky
        // interest row matches; then the interest flow is refreshed.
        viewModel.getTopicFollowResult().observe(this, (dataEventWrapper) -> {
            Result<Pair<Topic, FollowEnum>> result = dataEventWrapper.getContentIfNotHandled();

            if(result == null) {
                return;
            }

            UtilsForViews.handleProgressBarDisplay(progressBar, View.GONE);
            if(result instanceof Result.Success) {
                Pair<Topic, FollowEnum> topicEnumPair = ((Result.Success<Pair<Topic, FollowEnum>>) result).getData();
                // Wraps the returned topic so the followed flag can be set and read back for
                // notifyDataSetChanges.
                PseudoTopic pt = new PseudoTopic(topicEnumPair.first);
                switch(topicEnumPair.second) {
                    case UNFOLLOWED:
                        DialogUtils.showActionConfirmationDialog(getBaseFragActivity(), DialogActionEnum.UNFOLLOWED, Objects.requireNonNull(topicEnumPair.first).getName(), FollowableType.TOPIC);
                        pt.setFollowed(false);
                        break;
                    default:
                        DialogUtils.showActionConfirmationDialog(getBaseFragActivity(), DialogActionEnum.NOW_FOLLOWING, Objects.requireNonNull(topicEnumPair.first).getName(), FollowableType.TOPIC);
                        pt.setFollowed(true);
                        // Record onboarding
                        UserRepository.getInstance().setUserAsOnboarded(OnboardedOrigin.EXPLORE);
                        break;
                }

                // Passing a non-null flag makes notifyDataSetChanges apply it to the sticky row
                // topic instead of looking it up in shared preferences.
                notifyDataSetChanges(pt.isFollowed());

                // Re-display interests
                displayInterestResults(viewModel.getTopicsToDisplay());
            } else {
                Exception e = ((Result.Error<Pair<Topic, FollowEnum>>) result).getError();
                if(!SnackAndToastUtils.displayNetworkDownSnackBar(e, ((SnackBarContainer)getBaseFragActivity()))) {
                    SpotlightActionUtils.handleDisplayOfPublisherPreconditionedErrors(getBaseFragActivity(), e, getString(R.string.topic_operation_fail), TAG);
                }
            }
        });

        // Writer follow result, handled like the topic result except that the interest flow is not
        // redisplayed.
        viewModel.getWriterFollowResult().observe(this, (dataEventWrapper) -> {
            Result<Pair<WriterBase, FollowEnum>> result = dataEventWrapper.getContentIfNotHandled();

            if(result == null) {
                return;
            }

            UtilsForViews.handleProgressBarDisplay(progressBar, View.GONE);
            if(result instanceof Result.Success) {
                Pair<WriterBase, FollowEnum> writerBaseEnumPair = ((Result.Success<Pair<WriterBase, FollowEnum>>) result).getData();
                // The first element of the pair is cast to PseudoWriterBase, so the view model
                // must deliver that subtype here or the cast throws.
                PseudoWriterBase pw = (PseudoWriterBase) writerBaseEnumPair.first;
                switch(writerBaseEnumPair.second) {
                    case UNFOLLOWED:
                        DialogUtils.showActionConfirmationDialog(getBaseFragActivity(), DialogActionEnum.UNFOLLOWED, Objects.requireNonNull(pw).getTitle(), FollowableType.WRITER);
                        pw.setFollowed(false);
                        break;
                    default:
                        DialogUtils.showActionConfirmationDialog(getBaseFragActivity(), DialogActionEnum.NOW_FOLLOWING, Objects.requireNonNull(pw).getTitle(), FollowableType.WRITER);
                        pw.setFollowed(true);
                        // Record onboarding
                        UserRepository.getInstance().setUserAsOnboarded(OnboardedOrigin.EXPLORE);
                        break;
                }

                notifyDataSetChanges(pw.isFollowed());
            } else {
                Exception e = ((Result.Error<Pair<WriterBase, FollowEnum>>) result).getError();
                if(!SnackAndToastUtils.displayNetworkDownSnackBar(e, ((SnackBarContainer)getBaseFragActivity()))) {
                    SpotlightActionUtils.handleDisplayOfPublisherPreconditionedErrors(getBaseFragActivity(), e, getString(R.string.writer_follow_operation_fail), TAG);
                }
            }
        });

        // Bookmark result. Both outcomes show a confirmation with the article's tidy title and
        // re-notify the adapter so bookmark icons update.
        viewModel.getBookmarkResult().observe(this, (dataEventWrapper) -> {
            Result<Pair<BookmarkResultEnum, Article>> result = dataEventWrapper.getContentIfNotHandled();

            if(result == null) {
                return;
            }

            if(result instanceof Result.Success) {
                UtilsForViews.handleProgressBarDisplay(progressBar, View.GONE);
                Pair<BookmarkResultEnum, Article> pair = ((Result.Success<Pair<BookmarkResultEnum, Article>>) result).getData();
                switch(pair.first) {
                    case UNBOOKMARKED:
                        DialogUtils.showActionConfirmationDialog(getBaseFragActivity(), DialogActionEnum.UNBOOKMARKED, pair.second.getTidyTitle());
                        adapter.notifyDataSetChanged();
                        break;
                    default:
                        DialogUtils.showActionConfirmationDialog(getBaseFragActivity(), DialogActionEnum.BOOKMARKED, pair.second.getTidyTitle());
                        adapter.notifyDataSetChanged();
                        break;
                }
            } else {
                Exception e = ((Result.Error<Pair<BookmarkResultEnum, Article>>) result).getError();
                if(!SnackAndToastUtils.displayNetworkDownSnackBar(e, ((SnackBarContainer)getBaseFragActivity()))) {
                    SnackAndToastUtils.showErrorToast(getContext(), getString(R.string.bookmark_operation_fail));
                }
            }
        });

        // Notification toggle result. The second pair element is cast to Notifiable, its flag
        // picks the enabled or disabled dialog, and the item is then stored in shared preferences
        // in pseudo form so other screens see the new setting.
        viewModel.getNotificationSettingPairResult().observe(this, (dataEventWrapper) -> {
            Result<Pair<FeedCard, Object>> result = dataEventWrapper.getContentIfNotHandled();
            if(result == null) {
                return;
            }
            UtilsForViews.handleProgressBarDisplay(progressBar, View.GONE);
            if(result instanceof Result.Success) {
                Pair<FeedCard, Object> pair = ((Result.Success<Pair<FeedCard, Object>>) result).getData();
                Notifiable notifiable = (Notifiable) pair.second;
                DialogActionEnum dae = notifiable.isNotifiable() ? DialogActionEnum.ENABLED_NOTIFICATIONS : DialogActionEnum.DISABLED_NOTIFICATIONS;

                DialogUtils.showActionConfirmationDialog(getBaseFragActivity(), dae, notifiable.getTitle(), SpotlightActionUtils.getFollowableType(notifiable));

                // Channels and topics are wrapped in their pseudo types first; pseudo instances
                // are stored as they are. Any other Notifiable reaches the last branch and is cast
                // to PseudoTopic.
                if(notifiable instanceof Channel) {
                    SpotlightActionUtils.addPseudoPublisherInSharedPrefs(new PseudoChannel((Channel) notifiable));
                } else if(notifiable instanceof PseudoChannel) {
                    SpotlightActionUtils.addPseudoPublisherInSharedPrefs((PseudoChannel) notifiable);
                } else if(notifiable instanceof Topic) {
                    SpotlightActionUtils.addPseudoTopicInSharedPrefs(new PseudoTopic((Topic) notifiable));
                } else {
                    SpotlightActionUtils.addPseudoTopicInSharedPrefs((PseudoTopic) notifiable);
                }

                adapter.notifyDataSetChanged();
            } else {
                Exception e = ((Result.Error<Pair<FeedCard, Object>>) result).getError();
                // Errors here go straight to a toast with the exception message; no network
                // snackbar is tried.
                SnackAndToastUtils.showErrorToast(getBaseFragActivity(), e.getMessage());
            }
        });

        // Topics for the interests tab, paired with the query they were fetched for. The display
        // list is rebuilt from scratch, while topicSet gathers every returned topic whether or not
        // it matches.
        viewModel.getOnboardingInterestsResult().observe(this, (dataEventWrapper) -> {
            Result<Pair<String, List<Topic>>> result = dataEventWrapper.getContentIfNotHandled();
            if(result == null) {
                return;
            }
            if(result instanceof Result.Success) {
                Pair<String, List<Topic>> data = ((Result.Success<Pair<String, List<Topic>>>) result).getData();
                String query = data.first;
                List<Topic> topics = data.second;
                // Clearing first keeps topics from an earlier query out of the new display list.
                viewModel.clearTopicsToDisplay();
                // An empty query keeps every topic for display; a non-empty one keeps only names
                // that insensitiveContains matches.
                if(topics != null && !topics.isEmpty()) {
                    for(Topic topic : topics) {
                        // Keep topics matching the query; the topic set collects all of them
                        if(TextUtils.isEmpty(query) || (!TextUtils.isEmpty(query) && UtilsForText.insensitiveContains(topic.getName(), query))) {
                            viewModel.getTopicsToDisplay().add(topic);
                        }
                        viewModel.getTopicSet().add(topic);
                    }

                    displayInterestResults(viewModel.getTopicsToDisplay());
                } else {
                    //noinspection ConstantConditions
                    SnackAndToastUtils.showErrorToast(interestsFlowLayout.getContext(), getString(R.string.onboarding_topics_empty));
                    // Swipe refresh is re-enabled so the user can retry after an empty or failed
                    // topic load.
                    refreshLayout.setEnabled(true);
                }
            } else {
                Exception e = ((Result.Error<Pair<String, List<Topic>>>) result).getError();
                if(!SnackAndToastUtils.displayNetworkDownSnackBar(e, ((SnackBarContainer)getBaseFragActivity()))) {
                    //noinspection ConstantConditions
                    SnackAndToastUtils.showErrorToast(interestsFlowLayout.getContext(), getString(R.string.topics_init_err));
                    refreshLayout.setEnabled(true);
                }
            }
        });

        // Section results from a refresh. In view-all mode the section whose name equals the
        // stored view-all string is swapped in; otherwise the section list for the tab type is
        // shown. In both cases the sort icon is reset and the spinner stops.
        viewModel.getSectionsResult().observe(this, (dataEventWrapper) -> {
            Result<FeaturedAndTrendingPojo> result = dataEventWrapper.getContentIfNotHandled();

            if(result == null) {
                return;
            }

            // Both values are read before branching because the error branch also uses the
            // view-all string in its log message.
            String originalViewAll = viewModel.getViewAllString();
            ExploreResultViewAllType viewAllType = viewModel.getViewAllType();

            if(result instanceof Result.Success) {
                FeaturedAndTrendingPojo data = ((Result.Success<FeaturedAndTrendingPojo>) result).getData();

                // Handle view all case
                if (viewAllType != null) {
                    // Each loop swaps every section whose name matches, so with duplicate names
                    // the last match ends up in the adapter; with no match the adapter keeps its
                    // data.
                    switch (viewAllType) {
                        case PUBLISHERS:
                            for (ChannelsSection section : data.getChannelSections()) {
                                if (section.getName().equals(originalViewAll)) {
                                    adapter.swapData(section.getChannels());
                                }
                            }
                            break;
                        case ARTICLES:
                            for (ArticlesSection section : data.getArticleSections()) {
                                if (section.getName().equals(originalViewAll)) {
                                    adapter.swapData(section.getArticles());
                                }
                            }
                            break;
                        case INTERESTS:
                            for (TopicsSection section : data.getTopicSections()) {
                                if (section.getName().equals(originalViewAll)) {
                                    adapter.swapData(section.getTopics());
                                }
                            }
                            break;
                        default:
                            break;
                    }
                } else {
                    if(data != null) {
                        displayLoading(loadingAspect);

                        List sections;

                        // Interests and writers get no sections, so the adapter is left unchanged
                        // for them; ALL and other types use the combined sections list.
                        switch (viewModel.getType()) {
                            case PUBLISHERS:
                                sections = data.getChannelSections();
                                break;
                            case ARTICLES:
                                sections = data.getArticleSections();
                                break;
                            case INTERESTS:
                            case WRITERS:
                                sections = null;
                                break;
                            default:
                                sections = data.getSections();
                                break;
                        }

                        if(!UtilsForCollections.isEmpty(sections)) {
                            adapter.swapData(sections);
                        }

                        ExploreResultFragmentType type = viewModel.getType();
                        // Publishers also leave view-all-results mode and show the "view all"
                        // button again. Writers reach handleDataDisplay with null sections, which
                        // shows the empty view.
                        if(type != null && !type.equals(ExploreResultFragmentType.INTERESTS)) {

                            if(type.equals(ExploreResultFragmentType.PUBLISHERS)) {
                                viewModel.setViewAllResults(false);
                                handleViewAllResultsDisplay();
                            }

                            handleDataDisplay(sections);
                        }
                    }
                }
                // The sort icon lives in the view-all header, and resetting it also wipes the
                // saved original order, so a refresh always starts unsorted.
                resetSortComponents(rlViewAll.findViewById(R.id.ivSort));
                refreshLayout.setRefreshing(false);
            } else {
                Exception e = ((Result.Error<FeaturedAndTrendingPojo>) result).getError();

                // For a network error only the snackbar is shown and the refresh spinner is not
                // stopped here; other errors are logged, toasted and stop the spinner.
                if(e instanceof NetworkUnavailableException) {
                    MainActivity la = ((MainActivity) getBaseFragActivity());
                    if(la != null) {
                        SnackAndToastUtils.displayNetworkDownSnackBar(e, la);
                    }
                } else {
                    LoggingUtils.logError(TAG, "Explore result fragment refresh err", e, new StringBuilder(" while refreshing content")
                            .append(!TextUtils.isEmpty(originalViewAll) ? " for " + originalViewAll : "").toString());
                    SnackAndToastUtils.showErrorToast(view.getContext(), getString(R.string.explore_content_refresh_err));
                    refreshLayout.setRefreshing(false);
                }
            }
        });

        // User feed cards used to refresh the locally stored followed channels, topics and
        // writers. refresh requests this data first, and this observer then starts loadResults.
        viewModel.getFeedCardDataResult().observe(this, dataEventWrapper -> {
            Result<List<FeedCard>> result = dataEventWrapper.getContentIfNotHandled();
            if(result != null) {
                if(result instanceof Result.Success) {
                    List<PseudoChannel> pseudoChannels = new ArrayList<>();
                    List<PseudoTopic> pseudoTopics = new ArrayList<>();
                    List<PseudoWriter> pseudoWriters = new ArrayList<>();
                    List<PseudoWriterPublisher> pseudoWriterPublishers = new ArrayList<>();

                    // The interests tab shows its own loading state in the flow area, so the main
                    // loading aspect is skipped for it.
                    if(viewModel != null && getTypeFromViewModel() != null && !getTypeFromViewModel().equals(ExploreResultFragmentType.INTERESTS)) {
                        displayLoading(loadingAspect);
                    }

                    SpotlightActionUtils.handlePseudoDataRefresh(result, pseudoChannels, pseudoTopics, pseudoWriters, pseudoWriterPublishers);
                } else {
                    Exception e = ((Result.Error<List<FeedCard>>) result).getError();
                    Context context = view.getContext();
                    LoggingUtils.logError(TAG, "Feed card data error", e);
                    SnackAndToastUtils.showErrorToast(context, getString(R.string.user_channels_and_topics_load_fail_from_cards));
                }
            }

            // Reached on success, on error and even when the event had already been handled, so
            // each delivery of this stream triggers a load.
            loadResults();
        });
    }

    /**
     * When the publishers tab resumes with the global reload flag set, the flag is cleared first
     * and a full refresh runs. Otherwise the type is re-read from arguments or the parent, the
     * view-all button and adapters are refreshed, and results are re-handled unless the last
     * search was by voice.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(type != null && this.type == ExploreResultFragmentType.PUBLISHERS && GlobalData.getInstance().isReloadRequired()) {
            GlobalData.getInstance().setReloadRequired(false);
            refresh();
        } else {
            // Must run before the calls below, which all read the type from the view model.
            loadTypedResults();

            handleViewAllResultsDisplay();
            notifyDataSetChanges();
            if(!lastSearchWasVoice()) {
                handleResults();
            }
        }
        // The hint and pager registration run on every resume, whichever branch was taken.
        setSearchViewHint();
        ensureFragmentAddedProperly();
    }

    @Override
    public void onPause() {
        // View-all-results mode is kept only while it is already set and the "view all results"
        // button is hidden; a visible button clears it.
        viewModel.setViewAllResults(viewModel.isViewAllResults() && !UtilsForViews.isVisible(rlViewAllResults));
        super.onPause();
    }

    /**
     * Cancels any pending debounced query and disposes subscriptions while leaving the
     * view-all-results flag alone, since the views are going away.
     */
    @Override
    public void onDestroy() {
        clearAndResetQueryCalls(false);
        super.onDestroy();
    }

    /**
     * Stores the scroll state and current adapter data in the view model; setUpResultsViews
     * restores both the next time the view is built. The cast relies on initRvs having set a
     * LinearLayoutManager.
     */
    public void saveRecyclerViewState() {
        if(rvResults != null && viewModel != null) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) rvResults.getLayoutManager();
            if(layoutManager != null) {
                viewModel.setRecyclerViewPair(new Pair<>(layoutManager.onSaveInstanceState(), adapter.getData()));
            }
        }
    }

    public ExploreResultViewModel getViewModel() {
        return viewModel;
    }

    @Nullable
    public LoadingAspect getLoadingAspect() {
        return loadingAspect;
    }

    @Nullable
    public RecyclerView getRvResults() {
        return rvResults;
    }

    @Nullable
    public TextView getStickyLetterView() {
        return stickyLetterView;
    }

    @Nullable
    public SwipeRefreshLayout getRefreshLayout() {
        return refreshLayout;
    }

    /**
     * ProgressBarContainer accessor; may be null before setViews has run.
     */
    @Nullable
    @Override
    public ProgressBar getProgressBar() {
        return progressBar;
    }

    /**
     * Writes the adapter data into the shared per-type map and, when the adapter has data, the
     * view-all flags and type into the Bundle. With an empty adapter no type is saved, so
     * handleSavedInstanceState restores a null type.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {

        super.onSaveInstanceState(outState);

        // Store the adapter data per type in the data map file

        Map<ExploreResultFragmentType, List<Object>> dataMap = SerializableHelper.readObject(EXPLORE_RESULT_FRAGMENT_DATA_MAP_KEY, Map.class);

        // Create map if nothing stored
        if(UtilsForCollections.isEmpty(dataMap)) {
            // Starts a fresh map only when nothing usable was stored, so entries saved by other
            // tabs' fragments are kept.
            dataMap = new HashMap<>();
        }

        if(adapter != null && !UtilsForCollections.isEmpty(adapter.getData())) {
            // Keyed by the type field, which can be null if no type was ever loaded.
            dataMap.put(type, adapter.getData());

            // The view-all string is saved only when non-empty, and restoring the header requires
            // it.
            if(viewModel.isViewAll()) {
                outState.putSerializable(VIEW_ALL_TYPE_KEY, viewModel.getViewAllType());

                String curViewAll = viewModel.getViewAllString();
                if(!TextUtils.isEmpty(curViewAll)) {
                    outState.putString(VIEW_ALL_STRING_KEY, curViewAll);
                }
            }

            if(viewModel.isViewAllResults()) {
                outState.putBoolean(IS_VIEW_ALL_RESULTS_KEY, true);
            }

            outState.putSerializable(EXPLORE_RESULT_TYPE, viewModel.getType());
        }

        // Written only for a non-empty query, so an empty search leaves the previously saved query
        // in place until it is read and wiped.
        if(!TextUtils.isEmpty(getSearchQuery())) {
            SerializableHelper.writeObject(EXPLORE_SEARCH_QUERY_TEXT_KEY, getSearchQuery());
        }

        SerializableHelper.writeObject(EXPLORE_RESULT_FRAGMENT_DATA_MAP_KEY, dataMap);
    }

    /**
     * Returns the parent ExploreFragment's search view, or null when there is no parent; the cast
     * requires the parent to be an ExploreFragment.
     */
    @Nullable
    public SearchView getSearchView() {
        ExploreFragment ef = (ExploreFragment) getParentFragment();
        if(ef != null) {
            return ef.getSearchView();
        }

        return null;
    }

    /**
     * Type chosen by the parent's view model. loadTypedResults prefers it over the fragment
     * argument.
     */
    @Nullable
    public ExploreResultFragmentType getParentType() {

        ExploreFragment ef = (ExploreFragment) getParentFragment();
        if(ef != null) {
            ExploreViewModel evm = ef.getExploreViewModel();
            if(evm != null) {
                return evm.getType();
            }
        }

        return null;
    }

    /**
     * Null-tolerant type lookup for callers that may run before the view model exists.
     */
    @Nullable
    public ExploreResultFragmentType getTypeFromViewModel() {
        return viewModel == null ? null : viewModel.getType();
    }

    /**
     * Delegates to the parent and reports false when detached; onResume uses it to skip
     * re-handling a voice search.
     */
    public boolean lastSearchWasVoice() {
        ExploreFragment ef = (ExploreFragment) getParentFragment();
        if(ef != null) {
            return ef.lastSearchWasVoice();
        }

        return false;
    }

    /**
     * Returns null without a search view and an empty string for an empty query; callers test both
     * with TextUtils.isEmpty.
     */
    @Nullable
    public String getSearchQuery() {

        SearchView sv = getSearchView();
        if(sv != null) {
            return sv.getQuery().toString();
        }

        return null;
    }

    /**
     * Re-evaluates what to show from the current search text. A new search or manual submit clears
     * the view-all type, resets the view model and reloads; otherwise existing content is
     * redisplayed, with the interests tab asking for topics when the search is empty.
     */
    public void handleResults() {
        if(viewModel != null) {
            viewModel.setSearchQuery(getSearchQuery());

            // Lets the view model adjust its new-search state after recreation before isNewSearch
            // is read; handleRecreationReset at the end undoes it.
            viewModel.handleNewSearchRecreation();

            // wasManualSubmittedSearch clears the parent's flag, but it is only evaluated when
            // isNewSearch is false, so a flag set during a new search stays for the next call.
            if (viewModel.isNewSearch() || wasManualSubmittedSearch()) {
                viewModel.setViewAllType(null);
                viewModel.resetViewModel();
                loadResults();
            } else {
                ExploreResultFragmentType type = viewModel.getType();
                if (type == null || type.equals(ExploreResultFragmentType.INTERESTS)) {
                    if (!searchViewIsNonEmpty()) {
                        callForDisplayInterests();
                    } else {
                        displayAdapterContent();
                    }
                } else {
                    displayAdapterContent();
                }
            }

            viewModel.handleRecreationReset();
        }
    }

    /**
     * Runs only when the view model reports a new search. A non-empty query starts a debounced
     * type query; an empty query falls back to the search view text and reloads the default
     * content.
     */
    public void handleResults(String query) {
        boolean queryNonEmpty = !TextUtils.isEmpty(query);

        viewModel.setSearchQuery(!queryNonEmpty ? getSearchQuery() : query);

        if(viewModel.isNewSearch()) {
            if(queryNonEmpty) {
                handleResultsDisplay();
            } else {
                loadResults();
            }
        }
    }

    /**
     * Public form that also leaves view-all-results mode and updates the "view all" button.
     */
    public void clearAndResetQueryCalls() {
        clearAndResetQueryCalls(true);
    }

    /**
     * Shows a DataCollection page. The display step is stored in the view model as a runnable and
     * run immediately, so it can be run again later, while clearAndResetQueryCalls drops it.
     */
    public void handleDataCollectionReturn(Object object, boolean paginated) {

        DataCollection data = (DataCollection) object;
        // Copies the items into a fresh list so the adapter does not hold the collection's own
        // list.
        List<Object> _list = new ArrayList<>(data.getData().size());
        _list.addAll(data.getData());

        // NOTE: this only handles TopicsCollection addition on the final list query return
        if(object instanceof TopicsCollection && data.getCurrentPage() == data.getTotalPages().intValue()) {
            // Reached only for topics on the final page: with currentPage 3 and totalPages 3
            // custom interests are added, on page 2 of 3 nothing happens. totalPages must be
            // non-null for the intValue comparison above.
            viewModel.handleCustomInterestAddition((List) _list);
        }

        viewModel.setDataDisplayRunnable(() -> {

            // Paginated results are handed to the adapter with their page number; a non-paginated
            // return replaces all data.
            if (paginated) {
                adapter.swapPaginatedData(_list, data.getCurrentPage());
            } else {
                adapter.swapData(_list);
            }

            handleDataDisplay(_list);

            if (viewModel.isViewAll()) {
                UtilsForViews.handleViewDisplays(View.VISIBLE, rlViewAll);

                // Gives the back button an accessible label such as the lower-cased type name
                // "publishers" plus the view-all title; it is left unchanged when either part is
                // missing.
                if (viewModel.getViewAllType() != null && !TextUtils.isEmpty(viewModel.getViewAllString())) {
                    ivBack.setContentDescription(getString(R.string.return_from_view_all_type, viewModel.getViewAllType().name().toLowerCase(), viewModel.getViewAllString()));
                }

                handleViewAllTypeDisplay();
            } else {
                UtilsForViews.handleViewDisplays(View.GONE, rlViewAll);
            }
        });

        viewModel.getDataDisplayRunnable().run();
    }

    /**
     * CustomInterestHandler method
     * */
    @Override
    public void handleCustomInterestFollowClick(Topic clickedTopic) {
        // Opens the create-interest view for the clicked topic over this fragment's root layout,
        // using the parent's activity; does nothing when detached from the parent.
        ExploreFragment ef = (ExploreFragment) getParentFragment();
        if(ef != null) {
            SpotlightActionUtils.showCreateInterestView((MainActivity) ef.getBaseFragActivity(), clickedTopic, rlExploreResultFragment, true);
        }
    }

    public ExploreResultAdapter getAdapter() {
        return adapter;
    }

    @Nullable
    public SingleInterestStickyView getSingleInterestStickyView() {
        return singleInterestStickyView;
    }

    @Nullable
    public LoadingAspect getNoPreviewAspect() {
        return noPreviewAspect;
    }

    public RelativeLayout getViewAllResultsView() {
        return rlViewAllResults;
    }

    /**
     * Notifies the adapters and updates the sticky interest row, using the most recently saved interest
     * if one was stored, otherwise the row's own topic.
     * */
    @Override
    public void notifyDataSetChanges(@Nullable Boolean isFollowed) {
        // Refreshes the adapter first, then updates the sticky interest row. The row needs to be
        // present here even though the field is nullable.
        SpotlightActionUtils.notifyAdapters(adapter);

        final InterestRow row = singleInterestStickyView.getInterestRow();

        // Read and wiped, so a saved interest is applied once and later calls fall back to the
        // row's own topic.
        Topic topic = SerializableHelper.readThenWipeObject("mostRecentlySavedUserInterest", Topic.class);
        if(topic == null) {
            topic = row.getTopic();
        }

        // With a flag the topic is updated and the row redrawn from it; without one the row is
        // redrawn only if shared preferences hold a pseudo copy of the topic.
        if(topic != null) {
            if(isFollowed != null) {
                topic.setFollowed(isFollowed);
                row.setWithTopicData(this, viewModel.getTopicFollowResult(), topic, false);
            } else {
                PseudoTopic fromSharedPrefs = SpotlightActionUtils.getPseudoTopicFromSharedPrefs(topic);
                if(fromSharedPrefs != null) {
                    row.setWithTopicData(this, viewModel.getTopicFollowResult(), fromSharedPrefs.getTopic(), false);
                }
            }
        }
    }

    /**
     * Public refresh that also shows the progress bar.
     */
    public void refresh() {
        refresh(true);
    }

    public ImageView getBackView() {
        return ivBack;
    }

    /**
     * Cancels pending work, resets the view model and requests the user's feed data, whose
     * observer later calls loadResults. A visible interests flow is cleared and refilled; every
     * other case fetches all refreshed content.
     */
    private void refresh(boolean showProgressBar) {

        // The progress bar is shown only when asked for, so the swipe gesture's own spinner is not
        // doubled.
        if(showProgressBar && refreshLayout != null) {
            UtilsForViews.handleProgressBarDisplay(progressBar, View.VISIBLE);
        }

        clearAndResetQueryCalls();
        viewModel.resetViewModel();

        SpotlightActionUtils.getUserFeedData(viewModel.getFeedCardDataResult(), TAG);

        ExploreResultFragmentType type = getTypeFromViewModel();

        // The strict visibility test means an interests tab whose flow is hidden goes down the
        // refreshed-content path instead.
        if(type != null && type.equals(ExploreResultFragmentType.INTERESTS) && UtilsForViews.isVisibleStrict(interestsFlowLayout)) {

            clearInterestsFlowLayout();
            callForDisplayInterests();
        } else {
            viewModel.getAllRefreshedContent();
        }
    }

    /**
     * Removes the pending debounced query, disposes running calls and drops the stored display
     * runnable so a stale result is not shown again. The view-all-results reset is optional
     * because onDestroy skips it.
     */
    private void clearAndResetQueryCalls(boolean clearViewAll) {
        if(viewModel != null) {
            viewModel.clearDebounceHandler();
            viewModel.disposeDisposables();
            viewModel.setDataDisplayRunnable(null);

            if (clearViewAll) {
                viewModel.setViewAllResults(false);
                handleViewAllResultsDisplay();
            }
        }
    }

    /**
     * Shows the topic flow. An untagged or false-tagged layout gets one flow view per topic and is
     * tagged true; a tagged layout keeps its children and only asks each to update its display,
     * ignoring the list passed in.
     */
    private void displayInterestResults(List<Topic> topicsToDisplay) {

        Context fContext = exploreInterestsLoadingAspect.getContext();
        loadingAspect.displayContent();
        exploreInterestsLoadingAspect.displayContent();
        refreshLayout.setRefreshing(false);

        // To show a different topic set the layout must first be cleared with
        // clearInterestsFlowLayout, which sets the tag back to false.
        Object flowContainsData = interestsFlowLayout.getTag();
        if(flowContainsData == null || ((flowContainsData instanceof Boolean) && !((Boolean) flowContainsData))) {
            for(Topic topic : topicsToDisplay) {
                interestsFlowLayout.addView(new ExploreInterestFlowView(fContext, topic, viewModel.getTopicFollowResult(), TAG));
            }
            tagInterestsFlowLayout(true);
        } else {
            if(interestsFlowLayout.getChildCount() > 0) {
                // Every child is cast to ExploreInterestFlowView, so the layout must hold nothing
                // else.
                for (int i = 0; i < interestsFlowLayout.getChildCount(); i++) {
                    ((ExploreInterestFlowView) interestsFlowLayout.getChildAt(i)).handleFlowViewDisplay();
                }
            }
        }
    }

    /**
     * Chooses how to load content for the current mode. Outside view-all: interests or no type
     * query by search text or fetch topics, and other types use the parent's preloaded sections or
     * a query. In view-all: sections are re-fetched, or the full publisher or article list is
     * loaded when view-all-results is set.
     */
    private void loadResults() {

        if(!viewModel.isViewAll()) {

            ExploreResultFragmentType type = viewModel.getType();

            if(type == null || type.equals(ExploreResultFragmentType.INTERESTS)) {

                if (!TextUtils.isEmpty(viewModel.getSearchQuery())) {
                    handleResultsDisplay();
                } else {
                    callForDisplayInterests();
                }
            } else {

                // isNonSearchDisplay returns true after it has shown the parent's preloaded
                // sections, so a query is started only when that was not possible.
                if(!isNonSearchDisplay()) {
                    handleResultsDisplay();
                }
            }
        } else {

            ExploreResultViewAllType viewAllType = viewModel.getViewAllType();
            // Resets the view model for the stored view-all type before any of the loads below.
            viewModel.resetViewModelToViewAll(viewAllType);

            // Plain view-all re-fetches all sections and the sections observer picks out the
            // matching one. View-all-results expects a non-null view-all type here.
            if(!viewModel.isViewAllResults()) {
                viewModel.getAllRefreshedContent();
            } else if(viewAllType.equals(ExploreResultViewAllType.PUBLISHERS)) {
                viewModel.getAllPublishersForSpecialScroll();
            } else if(viewAllType.equals(ExploreResultViewAllType.ARTICLES)) {
                viewModel.getAllArticles();
            } else {
                // No loader matches other view-all types, so only the spinner is stopped.
                refreshLayout.setRefreshing(false);
            }
        }
    }

    /**
     * Shows loading, resets the view model and posts a type-specific query through the debounce;
     * nothing is queried when the type is unknown.
     */
    private void handleResultsDisplay() {

        displayLoading(loadingAspect);
        if (viewModel != null && viewModel.getType() != null) {

            viewModel.resetViewModel();
            Runnable callback;
            switch (viewModel.getType()) {
                case PUBLISHERS:
                    callback = () -> viewModel.getPublishersByQuery();
                    break;
                case ARTICLES:
                    callback = () -> viewModel.getArticlesByQuery();
                    break;
                // Interest query results arrive through the adapter, so the flow area is hidden
                // and the main loading aspect shown.
                case INTERESTS:
                    UtilsForViews.handleViewDisplays(View.GONE, exploreInterestsLoadingAspect);
                    UtilsForViews.handleViewDisplays(View.VISIBLE, loadingAspect);
                    callback = () -> viewModel.getInterestsByQuery();
                    break;
                case WRITERS:
                    callback = () -> viewModel.getWritersByQuery();
                    break;
                default:
                    callback = () -> viewModel.getAllByQuery();
                    break;
            }
            handleDebouncedQuery(callback);
        }
    }

    /**
     * Shows sections the parent has already loaded when the search box is empty, mirroring the
     * non-view-all branch of the sections observer, and returns true so no network query is
     * needed. Returns false when the parent, its search view or its sections are missing or the
     * search is non-empty; the view model's type must be non-null here.
     */
    private boolean isNonSearchDisplay() {

        ExploreFragment ef = (ExploreFragment) getParentFragment();
        if(ef != null && ef.getSearchView() != null && ef.getExploreViewModel() != null) {

            SearchView sv = ef.getSearchView();
            ExploreViewModel evm = ef.getExploreViewModel();
            FeaturedAndTrendingPojo featuredAndTrendingPojo;

            if(evm != null && TextUtils.isEmpty(sv.getQuery()) && evm.isInitialSectionsLoaded() && (featuredAndTrendingPojo = evm.getInitialFeaturedAndTrendingPojo()) != null) {

                displayLoading(loadingAspect);

                List sections;

                switch (viewModel.getType()) {
                    case PUBLISHERS:
                        sections = featuredAndTrendingPojo.getChannelSections();
                        break;
                    case ARTICLES:
                        sections = featuredAndTrendingPojo.getArticleSections();
                        break;
                    case INTERESTS:
                    case WRITERS:
                        sections = null;
                        break;
                    default:
                        sections = featuredAndTrendingPojo.getSections();
                        break;
                }

                if(!UtilsForCollections.isEmpty(sections)) {
                    adapter.swapData(sections);
                }

                ExploreResultFragmentType type = viewModel.getType();
                if(type != null && !type.equals(ExploreResultFragmentType.INTERESTS)) {

                    if(type.equals(ExploreResultFragmentType.PUBLISHERS)) {
                        viewModel.setViewAllResults(false);
                        handleViewAllResultsDisplay();
                    }

                    handleDataDisplay(sections);
                }

                // True even when the chosen sections were empty, because the display was still
                // handled.
                return true;
            }
        }

        return false;
    }

    /**
     * Reads the parent's manual-submit flag and clears it, so each submit is reported as true at
     * most once.
     */
    private boolean wasManualSubmittedSearch() {

        ExploreFragment ef = (ExploreFragment) getParentFragment();
        if(ef != null) {
            ExploreViewModel evm = ef.getExploreViewModel();
            if(evm != null) {
                // Get flag value and reset
                boolean manuallySubmitted = evm.wasManualSubmit();
                evm.setWasManualSubmit(false);
                return manuallySubmitted;
            }
        }
        return false;
    }

    /**
     * Restarts the debounce: the pending query is removed and the new one posted 500 ms later. If
     * "a", "ab" and "abc" arrive 100 ms apart, only the "abc" query runs, 500 ms after the last
     * keystroke.
     */
    private void handleDebouncedQuery(Runnable callback) {
        viewModel.clearDebounceHandler();
        viewModel.setQueryRunnable(callback);
        viewModel.getDebounceHandler().postDelayed(viewModel.getQueryRunnable(), 500);
    }

    /**
     * Sets the type only when the fragment arguments carry one; the parent's current type then
     * wins over the argument value, and the local field is synced.
     */
    private void loadTypedResults() {
        Bundle args = getArguments();

        if(args != null && args.containsKey(EXPLORE_RESULT_TYPE)) {

            final ExploreResultFragmentType typeFromParent = getParentType();
            if(typeFromParent != null) {
                viewModel.setType(typeFromParent);
            } else {
                viewModel.setType((ExploreResultFragmentType) args.getSerializable(EXPLORE_RESULT_TYPE));
            }

            type = viewModel.getType();
        }
    }

    /**
     * Sets up the recycler and adapter. Any saved recycler state is restored in a posted runnable,
     * swapping the data in before restoring the scroll state so the saved positions exist; an
     * empty restore shows the view model's empty view.
     */
    private void setUpResultsViews() {
        initRvs(rvResults);

        adapter = new ExploreResultAdapter(this);

        if(viewModel.getRecyclerViewPair() != null) {
            rvResults.post(() -> {
                adapter.swapData((List) viewModel.getRecyclerViewPair().second);
                rvResults.getLayoutManager().onRestoreInstanceState((Parcelable) viewModel.getRecyclerViewPair().first);
                if(adapter.getItemCount() == 0) {
                    viewModel.displayEmptyView();
                }
            });
        }

        rvResults.setAdapter(adapter);

        ExploreResultFragmentType type = viewModel.getType();
        if(type != null) {
            // Only the interests tab uses the flow area, so other types hide it and interests
            // start fetching topics right away.
            if(!type.equals(ExploreResultFragmentType.INTERESTS)) {
                UtilsForViews.handleViewDisplays(View.GONE, exploreInterestsLoadingAspect);
            } else {
                callForDisplayInterests();
            }
        }
    }

    /**
     * Shows the "view all" button for publishers when not already in view-all-results, and for
     * articles under the same condition with an empty search. For example, an articles tab with
     * query "x" hides it. Its click switches to view-all-results and loads the full list.
     */
    public void handleViewAllResultsDisplay() {

        final ExploreResultFragmentType type = getTypeFromViewModel();
        final boolean vis = (type == ExploreResultFragmentType.PUBLISHERS && !viewModel.isViewAllResults())
                || (type == ExploreResultFragmentType.ARTICLES && TextUtils.isEmpty(getSearchQuery())
                && !viewModel.isViewAllResults());

        // The text is built as "view all" plus the type word, so any type other than publishers is
        // labelled as articles.
        UtilsForViews.handleViewDisplays(vis ? View.VISIBLE : View.GONE, rlViewAllResults);

        if(vis) {

            Context c = rlViewAllResults.getContext();
            final TextView tvViewAllResults = rlViewAllResults.findViewById(R.id.tvViewAllResults);
            tvViewAllResults.setText(new StringBuilder().append(c.getString(R.string.view_all))
                    .append(" ")
                    .append(c.getString(type == ExploreResultFragmentType.PUBLISHERS ? R.string.publishers : R.string.articles))
                    .toString());

            rlViewAllResults.setOnClickListener(new OnOneClickListener() {
                @Override
                public void onOneClick(View view) {
                    displayLoading(loadingAspect);

                    UtilsForViews.handleViewDisplays(View.GONE, rlViewAllResults);
                    viewModel.setViewAllResults(true);

                    // Publishers get fast scrolling with a letter bubble. Starting a fast scroll
                    // clears the sticky letter, and stopping one puts the original full list back
                    // into the adapter on the next frame.
                    if (type == ExploreResultFragmentType.PUBLISHERS) {
                        viewModel.resetViewModelToViewAll(ExploreResultViewAllType.PUBLISHERS);
                        viewModel.setViewAllString(c.getString(R.string.all_publishers));
                        rvResults.setBubbleVisible(true);
                        rvResults.setFastScrollEnabled(true);
                        adapter.getStickyLetterView().setText("");
                        rvResults.setFastScrollListener(new FastScroller.FastScrollListener() {
                            @Override
                            public void onFastScrollStart(FastScroller fastScroller) {
                                // Clear sticky header
                                adapter.getStickyLetterView().setText("");
                            }

                            @Override
                            public void onFastScrollStop(FastScroller fastScroller) {
                                // Swap original data to adapter
                                if(!UtilsForCollections.isEmpty(viewModel.getOriginalAllPublisherData())) {
                                    // Posted to the recycler so the data swap runs after the
                                    // scroll callback returns.
                                    adapter.getRecyclerView().post(() -> {
                                        adapter.setData(viewModel.getOriginalAllPublisherData());
                                        adapter.notifyDataSetChanged();
                                    });
                                }
                            }
                        });
                        viewModel.getAllPublishersForSpecialScroll();
                    } else {
                        // Any other type takes the articles view-all path.
                        viewModel.resetViewModelToViewAll(ExploreResultViewAllType.ARTICLES);
                        viewModel.setViewAllString(c.getString(R.string.all_articles));
                        viewModel.getAllArticles();
                    }
                }
            });
        }
    }

    /**
     * Shows the search empty view and resets the hint. Publishers hide the "view all" button and
     * articles show it; the stored hint is used in the empty view when there is one.
     */
    public void handleMinQueryEmptyViewDisplay() {

        setSearchViewHint();

        final ExploreResultFragmentType type = getTypeFromViewModel();
        if(type != null && type.equals(ExploreResultFragmentType.PUBLISHERS)) {
            UtilsForViews.handleViewDisplays(View.GONE, rlViewAllResults);
        } else if(type != null && type.equals(ExploreResultFragmentType.ARTICLES)) {
            UtilsForViews.handleViewDisplays(View.VISIBLE, rlViewAllResults);
        }

        if (viewModel != null) { // safety-check

            final String viewModelSearchHint = viewModel.getSearchHint();

            if(!TextUtils.isEmpty(viewModelSearchHint)) {
                loadingAspect.displayEmptyViewFromSearch(viewModelSearchHint);
            } else {
                loadingAspect.displayEmptyViewFromSearch();
            }
        }
    }

    /**
     * Tints both the aspect's indicator and the fragment progress bar with the primary color, then
     * switches the aspect to loading.
     */
    private void displayLoading(LoadingAspect loadingAspect) {
        setProgressBarColor(R.color.colorPrimary, loadingAspect.getLoadingIndicator(), progressBar);
        if(loadingAspect != null) {
            loadingAspect.displayLoading();
        }
    }

    /**
     * SRC_IN replaces each indeterminate drawable's color while keeping its shape; null bars are
     * skipped.
     */
    private void setProgressBarColor(int colorRes, ProgressBar... args) {
        for(ProgressBar pb : args) {
            if(pb != null) {
                pb.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(pb.getContext(), colorRes), PorterDuff.Mode.SRC_IN);
            }
        }
    }

    /**
     * Switches to the flow area and requests the onboarding topics, which the onboarding interests
     * observer then displays.
     */
    private void callForDisplayInterests() {
        if(viewModel != null) {
            UtilsForViews.handleViewDisplays(View.VISIBLE, exploreInterestsLoadingAspect);
            UtilsForViews.handleViewDisplays(View.GONE, loadingAspect);
            viewModel.getOnboardingTopics();
        } else {
            displayInterestLoadErrorMsg();
        }
    }

    /**
     * Shows the topic load error and re-enables swipe refresh so the user can retry.
     */
    private void displayInterestLoadErrorMsg() {
        displayInterestLoadError(getString(R.string.topics_init_err));
        refreshLayout.setEnabled(true);
    }

    /**
     * Shows current adapter data, or the empty view when the adapter holds nothing.
     */
    private void displayAdapterContent() {
        if(!UtilsForCollections.isEmpty(adapter.getData())) {
            loadingAspect.displayContent();
        } else {
            handleEmptyViewDisplay();
        }
    }

    /**
     * Leaves the flow area in its loading state and reports the error in a toast.
     */
    private void displayInterestLoadError(String msg) {
        displayLoading(exploreInterestsLoadingAspect);
        SnackAndToastUtils.showErrorToast(view.getContext(), msg);
    }

    /**
     * Gives each recycler a fixed size and a LinearLayoutManager, which saveRecyclerViewState
     * later casts to.
     */
    private void initRvs(RecyclerView... args) {
        for(RecyclerView rv : args) {
            FragmentActivity bfa = getBaseFragActivity();
            rv.setHasFixedSize(true);
            rv.setLayoutManager(new LinearLayoutManager(bfa));
        }
    }

    /**
     * Routes a query result to the adapter. A search-everything result becomes up to three
     * sections in the order topics, channels, articles; a DataCollection goes through
     * handleDataCollectionReturn as a paginated page. Errors try the network snackbar, then a
     * toast unless the error is MaxPagesReachedException.
     */
    private void handleDataReturnedFromQuery(Result<?> result) {

        if(result == null) {
            return;
        }

        if(result instanceof Result.Success) {

            Object data = ((Result.Success) result).getData();

            if(data instanceof SearchEverythingElement) {
                SearchEverything se = ((SearchEverythingElement) data).getData();
                List<Object> _list = new ArrayList<>();

                // Empty collections add nothing, so 2 topics, 0 channels and 5 articles give a
                // list of a TopicsSection followed by an ArticlesSection.
                addDataCollectionToData(_list, se.getTopics());
                addDataCollectionToData(_list, se.getChannels());
                addDataCollectionToData(_list, se.getArticles());

                // Defensive removal of null entries
                _list.removeAll(Collections.singleton(null));

                // Passes the built section list together with the raw topics so the view model can
                // add custom interests.
                viewModel.handleCustomInterestAddition(_list, se.getTopics().getData());

                adapter.swapData(_list);
                handleDataDisplay(_list);
            } else if (data instanceof DataCollection) {
                handleDataCollectionReturn(data, true);
            }
        } else {
            Exception e = ((Result.Error<?>) result).getError();
            if(!SnackAndToastUtils.displayNetworkDownSnackBar(e, (SnackBarContainer) getBaseFragActivity())) {
                if(!(e instanceof MaxPagesReachedException)) {
                    SnackAndToastUtils.showErrorToast(getContext(), getString(R.string.queried_data_for_explore_load_fail));
                }
            }
        }
        // Runs for every non-null result, success or error.
        refreshLayout.setRefreshing(false);
        UtilsForViews.handleViewDisplays(View.GONE, progressBar);
    }

    /**
     * Wraps a non-empty collection in the section type that matches its class; null or empty
     * collections are skipped.
     */
    private void addDataCollectionToData(List<Object> _list, DataCollection data) {
        if(data != null && !UtilsForCollections.isEmpty(data.getData())) {
            if(data instanceof TopicsCollection) {
                _list.add(new TopicsSection(((TopicsCollection) data).getData()));
            }

            if(data instanceof ArticlesCollection) {
                _list.add(new ArticlesSection(((ArticlesCollection) data).getData()));
            }

            if(data instanceof ChannelsCollection) {
                _list.add(new ChannelsSection(((ChannelsCollection) data).getData()));
            }
        }
    }

    /**
     * Shows the empty view for an empty or null list and stops a running refresh in every case.
     */
    private void handleDataDisplay(List<Object> _list) {
        if(UtilsForCollections.isEmpty(_list)) {
            handleEmptyViewDisplay();
        }

        if(refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Clears the adapter and shows the search empty view. Text in the search box, or a query saved
     * before recreation, gives the plain empty view unless a refresh is running; otherwise the
     * type hint is shown.
     */
    private void handleEmptyViewDisplay() {
        adapter.clearData();

        // The saved query is only read, and wiped, when the search box is empty, because of the
        // short-circuit in the test.
        Runnable callback;
        // Handle empty view
        if(!TextUtils.isEmpty(getSearchQuery()) || !TextUtils.isEmpty(SerializableHelper.readThenWipeObject(EXPLORE_SEARCH_QUERY_TEXT_KEY, String.class))) {
            // Cover recreation
            callback = () -> {
                if (!refreshLayout.isRefreshing()) {
                    loadingAspect.displayEmptyViewFromSearch();
                }
            };
        } else {
            // Fills in the hint from the type when the view model has none yet.
            if(TextUtils.isEmpty(viewModel.getSearchHint())) {
                setSearchViewHint();
            }
            callback = () -> loadingAspect.displayEmptyViewFromSearch(viewModel.getSearchHint());
        }

        callback.run();

        // After recreation the same empty view is applied again 100 ms later, after restored views
        // have had a chance to settle.
        if(viewModel.isRecreated()) {
            new Handler().postDelayed(callback, 100);
        }
    }

    /**
     * Sets the search view hint according to the current result type.
     * */
    private void setSearchViewHint() {

        // Does nothing without a search view or view model. The hint is also stored in the view
        // model so the empty view can reuse it; a type not listed leaves the previous hint.
        SearchView sv = getSearchView();

        if(sv != null && viewModel != null) {
            Context context = getBaseFragActivity();
            ExploreResultFragmentType type = viewModel.getType();
            if(type != null) {

                switch (type) {
                    case PUBLISHERS:
                        viewModel.setSearchHint(context.getString(R.string.search_publishers));
                        break;
                    case ARTICLES:
                        viewModel.setSearchHint(context.getString(R.string.search_articles));
                        break;
                    case INTERESTS:
                        viewModel.setSearchHint(context.getString(R.string.search_topics));
                        break;
                    case WRITERS:
                        viewModel.setSearchHint(context.getString(R.string.search_writers));
                        break;
                    case ALL:
                        viewModel.setSearchHint(context.getString(R.string.search));
                }

                final String viewModelSearchHint = viewModel.getSearchHint();

                if (!TextUtils.isEmpty(viewModelSearchHint)) {
                    sv.setQueryHint(viewModelSearchHint);
                }
            }
        }
    }

    /**
     * Sets up the view-all header: the title from the view-all string, a back button that leaves
     * view-all, and a sort button shown only when not in view-all-results.
     */
    private void handleViewAllTypeDisplay() {

        final TextView tvTitle = rlViewAll.findViewById(R.id.tvTitle);
        tvTitle.setText(viewModel.getViewAllString());

        // Back hides the header. When leaving view-all-results it restores the "view all" button,
        // re-enables swipe refresh and turns off fast scrolling, then clears the view-all type and
        // reloads.
        ivBack.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View view) {

                UtilsForViews.handleViewDisplays(View.GONE, rlViewAll);

                if (viewModel.isViewAllResults()) {

                    final Context c = rlViewAll.getContext();
                    final ExploreResultFragmentType type = viewModel.getType();

                    final String viewAllText = new StringBuilder().append(c.getString(R.string.view_all))
                            .append(" ")
                            .append(c.getString(type == ExploreResultFragmentType.PUBLISHERS ? R.string.publishers : R.string.articles))
                            .toString();

                    final TextView tvViewAllResults = rlViewAllResults.findViewById(R.id.tvViewAllResults);
                    UtilsForViews.handleViewDisplays(View.VISIBLE, rlViewAllResults);
                    tvViewAllResults.setText(viewAllText);
                    refreshLayout.setEnabled(true);
                    rvResults.setBubbleVisible(false);
                    rvResults.setFastScrollEnabled(false);
                }

                viewModel.setViewAllType(null);
                viewModel.resetViewModel();
                loadResults();
            }
        });

        // Sorting applies to single-section view-all; the full results lists hide the sort icon.
        final ImageView ivSort = rlViewAll.findViewById(R.id.ivSort);
        if(!viewModel.isViewAllResults()) {

            UtilsForViews.handleViewDisplays(View.VISIBLE, ivSort);

            // Reset sort state
            resetSortComponents(ivSort);

            // Handle sort
            setSortContentDescription(ivSort, tvTitle.getText().toString());

            ivSort.setOnClickListener(new OnOneClickListener() {
                @Override
                public void onOneClick(View view) {

                    // The icon's tag holds the current AbcSortType, and a missing tag counts as
                    // NONE.
                    AbcSortType sortType = (AbcSortType) ivSort.getTag();
                    if(sortType == null) {
                        sortType = AbcSortType.NONE;
                    }

                    // The view model performs the sort; the accessibility label is then computed
                    // from the sort type read before the click.
                    viewModel.sortViewAllData(ivSort, adapter, sortType);
                    setSortContentDescription(ivSort, tvTitle.getText().toString(), sortType);
                }
            });
        } else {
            UtilsForViews.handleViewDisplays(View.GONE, ivSort);
        }
    }

    /**
     * Passing null makes the sticky row take its followed state from shared preferences.
     */
    private void notifyDataSetChanges() {
        notifyDataSetChanges(null);
    }

    /**
     * False when there is no search view.
     */
    private boolean searchViewIsNonEmpty() {
        SearchView sv = getSearchView();
        return sv != null && !TextUtils.isEmpty(sv.getQuery().toString());
    }

    /**
     * Also false when there is no search view, so this and searchViewIsNonEmpty can both be false
     * at once.
     */
    private boolean searchViewIsEmpty() {
        SearchView sv = getSearchView();
        return sv != null && TextUtils.isEmpty(sv.getQuery().toString());
    }

    /**
     * Clears the sort tag, which counts as NONE, restores the default icon and wipes the saved
     * original order.
     */
    private void resetSortComponents(ImageView ivSort) {
        ivSort.setTag(null);
        ivSort.setImageResource(R.drawable.ic_sort_abc);
        SerializableHelper.wipeFiles(VIEW_ALL_ORIGINAL_ORDER_KEY);
    }

    /**
     * Restores view-all flags, type and adapter data after recreation and marks the view model as
     * recreated. The view-all header is rebuilt only when both the type and the title string were
     * saved.
     */
    private void handleSavedInstanceState(@Nullable Bundle savedInstanceState) {

        if(savedInstanceState != null) {

            viewModel.setRecreated(true);

            if(savedInstanceState.containsKey(IS_VIEW_ALL_RESULTS_KEY)) {
                viewModel.setViewAllResults(savedInstanceState.getBoolean(IS_VIEW_ALL_RESULTS_KEY));
            }

            if(savedInstanceState.containsKey(VIEW_ALL_TYPE_KEY)) {

                viewModel.setViewAllType((ExploreResultViewAllType) savedInstanceState.getSerializable(VIEW_ALL_TYPE_KEY));

                if(savedInstanceState.containsKey(VIEW_ALL_STRING_KEY)) {

                    viewModel.setViewAllString(savedInstanceState.getString(VIEW_ALL_STRING_KEY));

                    UtilsForViews.handleViewDisplays(View.VISIBLE, rlViewAll);

                    handleViewAllTypeDisplay();
                }
            }

            // A missing type key yields null, which skips the data map restore below.
            ExploreResultFragmentType type = (ExploreResultFragmentType) savedInstanceState.getSerializable(EXPLORE_RESULT_TYPE);
            viewModel.setType(type);
            this.type = viewModel.getType();

            Map<ExploreResultFragmentType, List<Object>> dataMap = SerializableHelper.readObject(EXPLORE_RESULT_FRAGMENT_DATA_MAP_KEY, Map.class);
            if(!UtilsForCollections.isEmpty(dataMap) && type != null) {
                List<Object> _list = dataMap.get(type);
                if(!UtilsForCollections.isEmpty(_list)) {
                    // Uses setData rather than swapData to restore this type's saved list.
                    adapter.setData(_list);
                }
            }

            // Registers this instance with the parent's pager adapter so it takes the place of the
            // fragment before recreation.
            ExplorePagerAdapter epa = getExplorePagerAdapter();
            if(epa != null) {
                epa.addFragment(this);
            }

        } else {
            viewModel.setRecreated(false);
        }
    }

    /**
     * The parent's pager adapter, or null when detached.
     */
    @Nullable
    private ExplorePagerAdapter getExplorePagerAdapter() {
        ExploreFragment ef = (ExploreFragment) getParentFragment();
        if(ef != null) {
            return ef.getAdapter();
        }
        return null;
    }

    /**
     * Posts an existing topic whose name equals the query ignoring case, or a new TempUserTopic
     * built from the trimmed query. Because equalsIgnoreCase does not trim, " Jazz " does not
     * match a topic "jazz" and a TempUserTopic named "Jazz" is posted. setValue must be called on
     * the main thread.
     */
    private void assignSingleSearchedQueryInterest(String query, List<Topic> topicsList, MutableLiveData<LiveDataEvent<Result<Topic>>> singleInterestResult) {
        boolean createNew = true;

        newTopicInitialization: {

            if (!TextUtils.isEmpty(query) && !UtilsForCollections.isEmpty(topicsList)) {
                for (final Topic topic : topicsList) {
                    // The labelled break leaves both the loop and the block as soon as a match is
                    // posted.
                    if (topic.getName().equalsIgnoreCase(query)) {
                        singleInterestResult.setValue(new LiveDataEvent<>(new Result.Success<>(topic)));
                        createNew = false;
                        break newTopicInitialization;
                    }
                }
            }
        }

        if(createNew) {
            singleInterestResult.setValue(new LiveDataEvent<>(new Result.Success<>(new TempUserTopic(query.trim()))));
        }
    }

    /**
     * Starts from DESCENDING, so the first label describes an ascending sort.
     */
    private void setSortContentDescription(ImageView ivSort, String viewAllString) {
        setSortContentDescription(ivSort, viewAllString, AbcSortType.DESCENDING);
    }

    /**
     * Labels the sort icon with the next step of the cycle ASCENDING to NONE, NONE to DESCENDING
     * and DESCENDING to ASCENDING; nothing is set without a view-all type.
     */
    private void setSortContentDescription(ImageView ivSort, String viewAllString, AbcSortType sortType) {
        ExploreResultViewAllType type;

        if((type = viewModel.getViewAllType()) != null) {
            String typeStr = type.name().toLowerCase();

            AbcSortType nextSortType;

            switch (sortType) {
                case ASCENDING:
                    nextSortType = AbcSortType.NONE;
                    break;
                case NONE:
                    nextSortType = AbcSortType.DESCENDING;
                    break;
                default:
                    nextSortType = AbcSortType.ASCENDING;
                    break;
            }

            applySortContentDescription(ivSort, viewAllString, typeStr, nextSortType);
        }
    }

    /**
     * NONE uses the reset wording; other types use the lower-cased enum name, for example
     * "ascending".
     */
    private void applySortContentDescription(ImageView ivSort, String viewAllString, String typeStr, AbcSortType sortType) {
        if(sortType != AbcSortType.NONE) {
            ivSort.setContentDescription(getString(R.string.sort_by_order, sortType.name().toLowerCase(), typeStr, viewAllString));
        } else {
            ivSort.setContentDescription(getString(R.string.sort_by_reset, typeStr, viewAllString));
        }
    }

    /**
     * The tag is read by displayInterestResults to decide between building and refreshing the
     * flow.
     */
    private void tagInterestsFlowLayout(Boolean value) {
        interestsFlowLayout.setTag(value);
    }

    /**
     * Tags false and removes all children so the next displayInterestResults builds the flow
     * again.
     */
    private void clearInterestsFlowLayout() {
        tagInterestsFlowLayout(false);
        interestsFlowLayout.removeAllViews();
    }

    private void resetViewModel() {
        if(viewModel != null) {
            viewModel.resetViewModel();
        }
    }

    /**
     * Re-registers this fragment with the pager adapter at the position for its type on each
     * resume; a type without a position is not registered.
     */
    private void ensureFragmentAddedProperly() {
        final ExplorePagerAdapter epa = getExplorePagerAdapter();
        if(epa != null) {
            final Integer pos = getAdapterIndex();
            if(pos != null) {
                epa.addFragment(pos, this);
            }
        }
    }

    /**
     * Fixed pager positions: publishers 0, interests 1, articles 2, writers 3. ALL and a null type
     * give null.
     */
    @Nullable
    private Integer getAdapterIndex() {

        if(type != null) {
            switch (type) {
                case PUBLISHERS:
                    return 0;
                case ARTICLES:
                    return 2;
                case INTERESTS:
                    return 1;
                case WRITERS:
                    return 3;
                default:
                    break;
            }
        }

        return null;
    }
}
