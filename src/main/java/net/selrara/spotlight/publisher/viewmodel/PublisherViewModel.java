/*
 * Backs the publisher screen: it loads a publisher's articles a page at a time, either as the
 * publisher's latest feed or filtered by one of its topics, and gathers the publisher's topics
 * across every result page. Results reach observers through LiveData events. Paging state (pages,
 * maxPagesReached) comes from ArticleCardViewModelBasis and is shared by article loading, topic
 * loading and refresh. The hosting screen must inject the publisher, channel id and views (options
 * icon, progress bar, fab) through the setters before the loading and display methods run, because
 * those methods read the fields directly.
 */
package net.selrara.spotlight.publisher.viewmodel;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.core.util.Pair;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import javax.annotation.Nullable;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.OnOneClickListener;
import net.selrara.spotlight.base.SerializableHelper;
import net.selrara.spotlight.base.data.GlobalData;
import net.selrara.spotlight.base.data.LiveDataEvent;
import net.selrara.spotlight.base.data.Result;
import net.selrara.spotlight.base.exception.EmptyException;
import net.selrara.spotlight.base.exception.SpotlightAndroidException;
import net.selrara.spotlight.base.model.BaseArticleCardAdapterType;
import net.selrara.spotlight.base.model.OptionsArrayAdapter;
import net.selrara.spotlight.base.model.OptionsArrayAdapterOption;
import net.selrara.spotlight.base.view.LoadingAspect;
import net.selrara.spotlight.base.viewmodel.ArticleCardViewModelBasis;
import net.selrara.spotlight.category.view.PublisherDetailsActivity;
import net.selrara.spotlight.explore.model.Channel;
import net.selrara.spotlight.explore.model.FollowEnum;
import net.selrara.spotlight.feed.model.ArticlesCollection;
import net.selrara.spotlight.feed.model.FeedCard;
import net.selrara.spotlight.login.data.UserRepository;
import net.selrara.spotlight.main_screen.view.MainActivity;
import net.selrara.spotlight.network.RestClient;
import net.selrara.spotlight.spotlight_event_stream.SpotlightEventStreamController;
import net.selrara.spotlight.topic.model.Topic;
import net.selrara.spotlight.topic.model.TopicsCollection;
import net.selrara.spotlight.utils.ContextUtils;
import net.selrara.spotlight.utils.FragActivityUtils;
import net.selrara.spotlight.utils.LoggingUtils;
import net.selrara.spotlight.utils.NumUtils;
import net.selrara.spotlight.utils.SharedPrefsUtils;
import net.selrara.spotlight.utils.SpotlightActionUtils;
import net.selrara.spotlight.utils.ToolTipUtils;
import net.selrara.spotlight.utils.UtilsForCollections;
import net.selrara.spotlight.utils.UtilsForData;
import net.selrara.spotlight.utils.UtilsForViews;

import retrofit2.HttpException;

public class PublisherViewModel extends ArticleCardViewModelBasis {

    private final String TAG = getClass().getSimpleName();
    /**
     * Filled with the followed publisher ids from shared preferences. The same instance is cleared
     * and refilled on each call, so observers keep a reference that changes under them.
     */
    private Set<String> channelIdSet = new HashSet<>();
    /**
     * The topic whose articles were last requested. It decides whether the next load continues
     * paging or starts again at page one.
     */
    private Topic currentTopic;
    private Channel publisher;
    private List<Topic> publisherTopics;
    /**
     * Collects topics while getPubTopics requests page after page. It is emptied once all pages
     * arrive or a request fails, so a later full reload starts with no leftovers.
     */
    private final List<Topic> pubTopicsPages = new ArrayList<>();
    private boolean reloadRequired;
    /**
     * isReloading is set to false at the end of displayContent; the other flags are only stored
     * and read here.
     */
    private boolean isReloading, isHero, isPremium;
    private String channelId;
    private ProgressBar progressBar;
    private FloatingActionButton fab;
    /**
     * Only stored and read through its accessors here; nothing in this class sets it on its own.
     */
    private boolean checkForEmptyCardsOccurred;
    /**
     * ivSubscribe is kept only to anchor the delayed follow tooltip; ivOptions must be injected
     * before displayContent runs.
     */
    private ImageView ivOptions, ivSubscribe;
    private ListPopupWindow cardPopupWindow;
    private OptionsArrayAdapter cardPopUpAdapter;

    private MutableLiveData<LiveDataEvent<Result<Set<String>>>> channelIdsResult = new MutableLiveData<>();

    public MutableLiveData<LiveDataEvent<Result<Set<String>>>> getChannelIdsResult() {
        return channelIdsResult;
    }

    private MutableLiveData<LiveDataEvent<Result<Pair<Channel, FollowEnum>>>> publisherFollowResult = new MutableLiveData<>();

    public MutableLiveData<LiveDataEvent<Result<Pair<Channel, FollowEnum>>>> getPublisherFollowResult() {
        return publisherFollowResult;
    }

    private MutableLiveData<LiveDataEvent<Result<Pair<FeedCard, Object>>>> notificationSettingPairResult = new MutableLiveData<>();

    public MutableLiveData<LiveDataEvent<Result<Pair<FeedCard, Object>>>> getNotificationSettingPairResult() {
        return notificationSettingPairResult;
    }

    private MutableLiveData<LiveDataEvent<Result<Pair<Topic,FollowEnum>>>> topicFollowResult = new MutableLiveData<>();

    public MutableLiveData<LiveDataEvent<Result<Pair<Topic,FollowEnum>>>> getTopicFollowResult() {
        return topicFollowResult;
    }

    private MutableLiveData<LiveDataEvent<Result<Channel>>> publisherResult = new MutableLiveData<>();

    public MutableLiveData<LiveDataEvent<Result<Channel>>> getPublisherResult() {
        return publisherResult;
    }

    private MutableLiveData<LiveDataEvent<Result<Channel>>> premiumPublisherResult = new MutableLiveData<>();

    public MutableLiveData<LiveDataEvent<Result<Channel>>> getPremiumPublisherResult() {
        return premiumPublisherResult;
    }

    private MutableLiveData<LiveDataEvent<Result<List<Topic>>>> publisherTopicsResult = new MutableLiveData<>();

    public MutableLiveData<LiveDataEvent<Result<List<Topic>>>> getPublisherTopicsResult() {
        return publisherTopicsResult;
    }

    private MutableLiveData<LiveDataEvent<Result<Topic>>> topicForSharingResult = new MutableLiveData<>();

    public MutableLiveData<LiveDataEvent<Result<Topic>>> getTopicForSharingResult() {
        return topicForSharingResult;
    }

    /**
     * Only continues paging once a topic is set; before the first explicit load there is nothing
     * to page.
     */
    @Override
    public void handleArticleLoad() {
        if (currentTopic != null) {
            PublisherViewModel.this.loadPublisherArticleCards(currentTopic);
        }
    }

    @Override
    public void handleArticleLoadBeingEmpty() {
        // Undoes the page increment made by the request that came back empty, so the same page
        // number is asked for again next time.
        pages--;
        EmptyException e = new EmptyException();
        LoggingUtils.logError(TAG, "Publisher article get failed", e,
                "Error getting Publisher articles with id of" + channelId);
        // setValue delivers at once but needs the main thread, unlike the postValue calls in the
        // network callbacks.
        listDisplayResult.setValue(new LiveDataEvent<>(new Result.Error(e)));
    }

    /**
     * Both publisher methods use the same helper; only the target LiveData differs, so observers
     * can tell a normal publisher fetch from a premium one.
     */
    public void getFullPublisher(String publisherId) {
        SpotlightActionUtils.handleGetFullPublisher(publisherResult, publisherId, TAG);
    }

    public void getPremiumPublisher(String publisherId) {
        SpotlightActionUtils.handleGetFullPublisher(premiumPublisherResult, publisherId, TAG);
    }

    public void getUserFollowedChannels() {
        // Clearing first stops ids unfollowed since the last call from staying in the posted set.
        channelIdSet.clear();
        List<String> pubIds = SpotlightActionUtils.getPublisherIdsFromSharedPrefs();

        channelIdSet.addAll(pubIds);
        channelIdsResult.postValue(new LiveDataEvent<>(new Result.Success<>(channelIdSet)));
    }

    /**
     * Overload for loads that do not need to notify the fab once articles are shown.
     */
    public void loadPublisherArticleCards(@Nullable Topic category) {
        loadPublisherArticleCards(category, null);
    }

    public void loadPublisherArticleCards(@Nullable Topic category, @Nullable Runnable fabReadyRunnable) {
        // A new or changed topic starts over, for example switching from topic A to topic B resets
        // pages to 0 so the request below asks for page 1.
        if (categorySetRequiresPageReset(category)) {
            maxPagesReached = false;
            pages = 0;
        }

        // Stored before the request so handleArticleLoad pages through this same topic.
        currentTopic = category;

        // A null category throws here, after the reset above. A topic whose id equals "LATEST_ID"
        // fetches the publisher's whole feed by channelId; any other topic fetches by its own id.
        // The pre-increment means pages 0 requests page 1.
        Single<ArticlesCollection> articleCollectionSubscription = Objects.requireNonNull(category).getId().equals("LATEST_ID") ?
                RestClient.getInstance().getApiService().getArticlesByPublisher(channelId, ++pages, 50)
                :
                RestClient.getInstance().getApiService().getArticlesByTopic(category.getId(), ++pages, 50);

        UtilsForData.doNetworkCall(listDisplayResult, articleCollectionSubscription, new SingleObserver<ArticlesCollection>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(ArticlesCollection articlesCollection) {
                // Loading indicators are removed before the cards are handled, which also logs the
                // publisher view event.
                removeLoadingIndicators();
                handleArticleDisplay(articlesCollection);
                // Runs only after the articles are handed to handleArticleDisplay, so the caller
                // can rely on content being present.
                if (fabReadyRunnable != null) {
                    fabReadyRunnable.run();
                }
            }

            @Override
            public void onError(Throwable e) {
                // Rolls the counter back so a retry asks for the page that failed rather than
                // skipping it.
                pages--;
                LoggingUtils.logError(TAG, "PublisherViewModel loading articles fail", e,
                        " while loading Publisher articles with id of " + channelId);
                // API errors are passed on as the HttpException; any other failure becomes a
                // generic localized message.
                if (UtilsForData.isApiException(e)) {
                    listDisplayResult.postValue(new LiveDataEvent<>(new Result.Error(
                            (HttpException) e)));
                } else {
                    listDisplayResult.postValue(new LiveDataEvent<>(new Result.Error(
                            new SpotlightAndroidException(ContextUtils.getString(R.string.articles_load_err)))));
                }
            }
        });
    }

    public void getPubTopics() {
        // Shares the pages counter with article loading, so its page number depends on what was
        // loaded before; refresh sets it to 0 before calling this. channelId is turned into an int
        // by NumUtils before the call.
        Single<TopicsCollection> pubCategoriesCollection = RestClient.getInstance().getApiService()
                .getPublisherCards(NumUtils.returnInt(channelId), 5,
                        ++pages, 50);
        // Held in a local so every recursive page request posts to the same LiveData.
        MutableLiveData<LiveDataEvent<Result<List<Topic>>>> reusableLiveData = publisherTopicsResult;
        UtilsForData.doNetworkCall(reusableLiveData, pubCategoriesCollection, new SingleObserver<TopicsCollection>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(TopicsCollection pubTopicsCollection) {
                // Each response that is not the last page triggers another request with the
                // counter advanced by one. Topics from every page are gathered and posted together
                // once the current page reaches the total page count. A null total page count
                // throws on unboxing.
                if (pubTopicsCollection.getData() != null) {
                    pubTopicsPages.addAll(pubTopicsCollection.getData());
                }
                // For example, with three total pages the calls for pages 1 and 2 each start
                // another call, and the call for page 3 posts all gathered topics at once.
                if (pubTopicsCollection.getCurrentPage() >= pubTopicsCollection.getTotalPages().intValue()) {
                    // Copying before clearing keeps the posted list intact once the accumulator is
                    // reused.
                    List<Topic> allTopics = new ArrayList<>(pubTopicsPages);
                    pubTopicsPages.clear();
                    reusableLiveData.postValue(new LiveDataEvent<>(new Result.Success<>(allTopics)));
                } else {
                    // Not on the last page yet, request the next one
                    PublisherViewModel.this.getPubTopics();
                }
            }

            @Override
            public void onError(Throwable e) {
                // Both the counter and the partial topics are rolled back, so a retry after a
                // failure does not repeat topics from earlier pages.
                pages--;
                pubTopicsPages.clear();
                LoggingUtils.logError(TAG, "PublisherViewModel categories load fail", e,
                        " while loading Publisher categories with a Publisher Id of "
                                + PublisherViewModel.this.channelId);

                if (UtilsForData.isApiException(e)) {
                    reusableLiveData.postValue(new LiveDataEvent<>(new Result.Error(
                            (HttpException) e)));
                } else {
                    reusableLiveData.postValue(new LiveDataEvent<>(new Result.Error(
                            new SpotlightAndroidException(ContextUtils.getString(R.string.publisher_categories_load_err)))));
                }
            }
        });
    }

    public void displayPublisherContent(List<FeedCard> publisherListCards, Runnable doneRunnable) {
        // When the load was started from the fab, the list is not posted again; only the fab state
        // and follow-up steps below run.
        if (!isFromFab()) {
            listDisplayResult.setValue(new LiveDataEvent<>(new Result.Success<>(
                    publisherListCards)));
        }
        // Marks the fab ready even when the list was not re-posted above.
        setFabIsReady(true);

        // Perform action after display is done, if required, from calling fragment
        if (doneRunnable != null) {
            doneRunnable.run();
        }

        // views comes from the base class and may be null if no views were registered.
        if (views != null) {
            UtilsForViews.handleViewDisplays(View.VISIBLE, views.toArray(new View[views.size()]));
        }

        //Just In case last message was offline
        if (indefiniteNetworkSnackBar != null) {
            indefiniteNetworkSnackBar.dismiss();
        }
    }

    /**
     * The icon is stored only when non-null, so a null argument leaves the previous anchor for the
     * follow tooltip in place.
     */
    public void setSubscribedStatus(ImageView ivSubscribe, Boolean isFollowed, int originalSize) {
        if (ivSubscribe != null) {
            this.ivSubscribe = ivSubscribe;
            // The first drawable is used for the followed state and the second for the unfollowed
            // state, at the given original size.
            SpotlightActionUtils.setToolbarIconStatus(ivSubscribe, isFollowed, originalSize, R.drawable.ic_check_circle,
                    R.drawable.ic_add_circle);
        }
    }

    public void setNotifiedStatus(ImageView notifiedStatus, Boolean isNotified, int originalSize) {
        if (notifiedStatus != null) {
            // Same icon toggle as setSubscribedStatus, with a bell for notified and a cancelled
            // bell otherwise.
            SpotlightActionUtils.setToolbarIconStatus(notifiedStatus, isNotified, originalSize,
                    R.drawable.ic_bell, R.drawable.ic_bell_cancelled);
        }
    }

    @Override
    public void displayContent() {
        // Also logs a publisher view event and schedules the section tooltip.
        removeLoadingIndicators();
        // Needs the loading aspect's context to be a MainActivity; a different activity fails the
        // cast.
        if (((MainActivity) loadingPojo.getLoadingAspect().getContext()).getFab() != null) {
            handleFabToolTip();
        }

        // The title and options icon appear only for article cards and only once the publisher's
        // topics are known; every other case hides both.
        if (adapter.getType().equals(BaseArticleCardAdapterType.ARTICLE_CARDS)) {
            if (!UtilsForCollections.isEmpty(publisherTopics)) {
                Context context = tvFeedTitle.getContext();
                UtilsForViews.handleViewDisplays(View.VISIBLE, tvFeedTitle, ivOptions);

                // The followed flag is refreshed from shared preferences each time, so the popup
                // menu below offers the right follow or unfollow action.
                currentTopic.setFollowed(SpotlightActionUtils.getPseudoTopicFromSharedPrefs(currentTopic) != null);

                setUpCardPopUpMenu(ivOptions, currentTopic);

                // The first publisher topic is treated as the publisher's latest feed and gets the
                // "the latest from" title with the publisher name; any other topic shows its own
                // name. currentTopic must be set by then.
                if (currentTopic.equals(publisherTopics.get(0))) {
                    tvFeedTitle.setText(context.getString(R.string.the_latest_from,
                            publisher.getTitle()));
                } else {
                    UtilsForViews.showSpotlightInterestTitle(context, tvFeedTitle,
                            currentTopic.getName());
                }
            } else {
                UtilsForViews.handleViewDisplays(View.GONE, tvFeedTitle, ivOptions);
            }
        } else {
            UtilsForViews.handleViewDisplays(View.GONE, tvFeedTitle, ivOptions);
        }
        setReloading(false);
    }

    /**
     * Only attaches the click listener; the publisher and its topics are read when the icon is
     * tapped, so they must be set by then.
     */
    public void handleOptionsPopUp(FragmentActivity activity, ImageView ivOptions,
                                   ActivityResultLauncher<Intent> arl) {
        ivOptions.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View view) {
                //Inject publisher Detail Topics for publisher popup modal screen
                GlobalData.getInstance().setPublisherDetailTopics(PublisherViewModel.this.getPublisherTopics());

                Intent intent = new Intent(activity, PublisherDetailsActivity.class);
                Bundle bundle = new Bundle();
                // A null publisher at tap time fails on the first getter below.
                Channel pub = PublisherViewModel.this.getPublisher();

                // The current topic and the network publishers are written through
                // SerializableHelper under their keys instead of being put in the bundle with the
                // other values.
                SerializableHelper.writeObject("publisherDisplayCategoryKey", PublisherViewModel.this.getCurrentTopic());
                bundle.putSerializable("publisherKey", pub);
                bundle.putString("pubAboutKey", pub.getAbout());
                bundle.putString("pubColorKey", pub.getPublisherColorHex());
                bundle.putString("pubColorTintKey", pub.getPublisherColorTintHex());
                bundle.putString("pubTitleKey", pub.getTitle());
                bundle.putString("pubSlugKey", pub.getSlug());
                bundle.putString("pubEmailKey", pub.getEmail());
                bundle.putString("pubSiteKey", pub.getUrl());
                bundle.putString("pubPhoneKey", pub.getPhone());
                bundle.putString("pubIdKey", pub.getId());
                bundle.putString("pubShareLinkKey", pub.getShareLink());
                SerializableHelper.writeObject("networkPubsKey",
                        PublisherViewModel.this.getPublisher().getPublishers());
                intent.putExtras(bundle);
                FragActivityUtils.startPressedActivityForResult(arl, intent, activity,
                        ivOptions);
            }
        });
    }

    @Override
    public void removeLoadingIndicators() {
        // Clears silent loading first so later loads are not treated as silent.
        setSilentlyLoading(false);
        UtilsForViews.handleProgressBarDisplay(loadingPojo.getProgressBar(), View.GONE);
        loadingPojo.getLoadingAspect().displayContent();

        // Each call with a non-empty channelId logs one publisher view event.
        if (!TextUtils.isEmpty(channelId)) {
            SpotlightEventStreamController.getInstance().logPublisherViewEvent(channelId);
        }

        // A Handler built with no looper argument uses the current thread's looper; the tooltip
        // appears half a second later, after the content has been laid out.
        new Handler().postDelayed(this::handlePubSectionAddToolTip, 500L);
    }

    /**
     * Builds a new popup and adapter on each call, replacing the previous popup and the click
     * listener on the chevron.
     */
    public void setUpCardPopUpMenu(ImageView ivCardChevron, Topic cardTopic) {
        Context context = ivCardChevron.getContext();
        String userId = UserRepository.getInstance().getUserId();

        cardPopupWindow = new ListPopupWindow(context);
        cardPopUpAdapter = new OptionsArrayAdapter(cardTopic, context, R.layout.spotlight_dropdown_option_text, true);
        cardPopupWindow.setAdapter(cardPopUpAdapter);
        cardPopupWindow.setAnchorView(ivCardChevron);
        // Half the screen width, for example 540 px on a 1080 px wide screen.
        cardPopupWindow.setWidth((int) (UtilsForViews.getScreenWidth() * 0.5));
        cardPopupWindow.setModal(true);
        cardPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        cardPopupWindow.setOnItemClickListener((parent, view, position, id) -> {
            // Each row's tag holds its option enum, which picks the action below.
            OptionsArrayAdapterOption option = (OptionsArrayAdapterOption) view.getTag();

            switch (option) {
                // Shows the progress bar and asks for the topic's share data; the result arrives
                // through topicForSharingResult.
                case SHARE:
                    UtilsForViews.handleViewDisplays(View.VISIBLE, progressBar);
                    SpotlightActionUtils.getUserInterestForSharing(topicForSharingResult, cardTopic.getId(), progressBar);
                    break;
                case SUB:
                    UtilsForViews.handleProgressBarDisplay(progressBar, View.VISIBLE);
                    // Follow and unfollow both post to topicFollowResult. The publisher name is
                    // set on the topic only before following, so publisher must be set.
                    if (cardTopic.isFollowed()) {
                        SpotlightActionUtils.unfollowTopic(topicFollowResult, userId, cardTopic, TAG);
                    } else {
                        cardTopic.setPublisherName(publisher.getTitle());
                        SpotlightActionUtils.followTopic(topicFollowResult, userId, cardTopic, TAG);
                    }
                    break;
            }
            // Closes the popup after every item click, whatever the option.
            cardPopupWindow.dismiss();
        });
        ivCardChevron.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                cardPopupWindow.show();
            }
        });
    }

    @Override
    public void displayEmptyView() {
        LoadingAspect loadingAspect = loadingPojo.getLoadingAspect();
        Context context = loadingAspect.getContext();
        // The empty-state color is read from the theme so it follows the active theme.
        int primaryTextColor = UtilsForViews.getColorIntFromTheme(context, R.attr.primaryTextColor);

        loadingAspect.setBackgroundColor(UtilsForViews.getColorIntFromTheme(context, R.attr.backgroundColor));

        loadingAspect.setAndTintEmptyIcon(R.drawable.ic_news, primaryTextColor);
        loadingAspect.setEmptyMessage(R.string.currently_no_articles);
        loadingAspect.setEmptyMessageTint(primaryTextColor);

        loadingAspect.displayEmptyViewNoEmptyButton();

        // The fab stays visible even with no articles; the context must again be a MainActivity.
        FloatingActionButton fab = ((MainActivity) context).getFab();
        if (fab != null) {
            UtilsForViews.handleViewDisplays(View.VISIBLE, fab);
        }

        // An empty publisher screen is logged as an error.
        LoggingUtils.logError(TAG, new SpotlightAndroidException("Publisher screen empty"));
    }

    @Override
    public void refresh(View... views) {
        // Resetting the shared counter here makes the reload below start at page 1 for either
        // articles or topics.
        pages = 0;
        maxPagesReached = false;
        if (adapter != null) {
            BaseArticleCardAdapterType adapterType = adapter.getType();
            if (adapterType != null) {
                // Article lists reload through the base refresh; any other adapter type reloads
                // the topic list instead.
                if (adapterType.equals(BaseArticleCardAdapterType.ARTICLE_CARDS)) {
                    super.refresh(views);
                } else {
                    getPubTopics();
                }
            } else {
                // With no adapter type there is nothing to reload, so only the pull-to-refresh
                // spinner is stopped.
                loadingPojo.getRefreshLayout().setRefreshing(false);
            }
        } else {
            super.refresh(views);
        }
    }

    public void handleToolbarToolTip(View anchorView) {
        ToolTipUtils.showPublisherFeedToolbarTooltip(anchorView);
    }

    public void handleFabToolTip() {
        // Shown only when a fab was injected and the shared-preferences flag allows it.
        if (fab != null && SharedPrefsUtils.getShowPublisherFabTooltip()) {
            ToolTipUtils.showPublisherFabTooltip(fab);
        }
    }

    public void handlePubSectionAddToolTip() {
        // Needs ivSubscribe to have been stored by setSubscribedStatus; until then this does
        // nothing.
        if (ivSubscribe != null && SharedPrefsUtils.getShowPubSectionTooltip()) {
            ToolTipUtils.showPublisherSectionFollowTooltip(ivSubscribe);
        }
    }

    public Channel getPublisher() {
        return publisher;
    }

    public void setPublisher(Channel publisher) {
        this.publisher = publisher;
    }

    public boolean isHero() {
        return isHero;
    }

    public void setHero(boolean hero) {
        isHero = hero;
    }

    public boolean isPremium() {
        return isPremium;
    }

    public void setPremium(boolean premium) {
        isPremium = premium;
    }

    public void setPublisherTopics(List<Topic> topics) {
        publisherTopics = topics;
    }

    public List<Topic> getPublisherTopics() {
        return publisherTopics;
    }

    public boolean isReloadRequired() {
        return reloadRequired;
    }

    public void setReloadRequired(boolean reload) {
        this.reloadRequired = reload;
    }

    public boolean isReloading() {
        return isReloading;
    }

    public void setReloading(boolean isRefreshing) {
        this.isReloading = isRefreshing;
    }

    public Topic getCurrentTopic() {
        return currentTopic;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public void setFab(FloatingActionButton fab) {
        this.fab = fab;
    }

    public boolean checkForEmptyCardsOccurred() {
        return checkForEmptyCardsOccurred;
    }

    public void setCheckForEmptyCardsOccurred(boolean checkForEmptyCardsOccurred) {
        this.checkForEmptyCardsOccurred = checkForEmptyCardsOccurred;
    }

    public void setOptionsView(ImageView ivOptions) {
        this.ivOptions = ivOptions;
    }

    /**
     * Returns true when either topic is null, including both null; otherwise it is true only when
     * the topics differ by equals. For example, current null and new "LATEST_ID" topic gives true,
     * and the same topic twice gives false so paging continues.
     */
    private boolean categorySetRequiresPageReset(Topic newCardsTopic) {
        if ((currentTopic == null && newCardsTopic == null) ||
                (currentTopic == null && newCardsTopic != null) ||
                (currentTopic != null && newCardsTopic == null)) {
            return true;
        } else {
            return !currentTopic.equals(newCardsTopic);
        }
    }
}
