/*
 * Drives the article feed for one interest topic: it loads pages of articles over the network,
 * reports failures and empty pages through the inherited listDisplayResult, and builds the toolbar
 * options popup. loadFeedContent chooses either a topic-articles request or, for the temporary
 * topic id, a search by the topic's name. It rolls the inherited page counter back on a failure or
 * an empty page, so the next load asks for the same page again. The popup's follow, notification
 * and share actions post their outcomes to separate LiveData fields. A topic must be set before
 * any load or popup use; the popup actions also read the toolbar and progress bar set through
 * their setters.
 */
package net.selrara.spotlight.feed.viewmodel;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.ListPopupWindow;
import androidx.core.util.Pair;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.OnOneClickListener;
import net.selrara.spotlight.base.data.LiveDataEvent;
import net.selrara.spotlight.base.data.Result;
import net.selrara.spotlight.base.exception.EmptyException;
import net.selrara.spotlight.base.exception.SpotlightAndroidException;
import net.selrara.spotlight.base.model.OptionsArrayAdapter;
import net.selrara.spotlight.base.model.OptionsArrayAdapterOption;
import net.selrara.spotlight.base.view.LoadingAspect;
import net.selrara.spotlight.base.view.SpotlightToolbar;
import net.selrara.spotlight.base.viewmodel.ArticleCardViewModelBasis;
import net.selrara.spotlight.explore.model.FollowEnum;
import net.selrara.spotlight.explore.model.Notifiable;
import net.selrara.spotlight.feed.model.ArticlesCollection;
import net.selrara.spotlight.feed.model.FeedCard;
import net.selrara.spotlight.feed.view.FeedViewModelInterface;
import net.selrara.spotlight.login.data.UserRepository;
import net.selrara.spotlight.main_screen.view.MainActivity;
import net.selrara.spotlight.main_screen.viewmodel.MainViewModel;
import net.selrara.spotlight.network.RestClient;
import net.selrara.spotlight.topic.model.PseudoTopic;
import net.selrara.spotlight.topic.model.TempUserTopic;
import net.selrara.spotlight.topic.model.Topic;
import net.selrara.spotlight.utils.ContextUtils;
import net.selrara.spotlight.utils.LoggingUtils;
import net.selrara.spotlight.utils.SnackAndToastUtils;
import net.selrara.spotlight.utils.SpotlightActionUtils;
import net.selrara.spotlight.utils.UtilsForData;
import net.selrara.spotlight.utils.UtilsForViews;

import retrofit2.HttpException;

public class InterestFeedViewModel extends ArticleCardViewModelBasis implements FeedViewModelInterface {

    /**
     * May be a new Topic rebuilt from the stored pseudo topic rather than the object passed to
     * setTopic.
     */
    private Topic topic;
    private String fragTag;
    private OptionsArrayAdapter popUpAdapter;
    private ListPopupWindow listPopupWindow;
    /**
     * Subscriptions of article requests, collected in onSubscribe so clearArticleDisposables can
     * cancel any that are still running.
     */
    private List<Disposable> articleDisposables = new ArrayList<>();
    /**
     * Receives the outcome of the follow and unfollow calls made from the popup's SUB option.
     */
    private MutableLiveData<LiveDataEvent<Result<Pair<Topic,FollowEnum>>>> topicFollowResult = new MutableLiveData<>();
    private SpotlightToolbar toolbar;
    private ProgressBar progressBar;
    private MutableLiveData<LiveDataEvent<Result<Topic>>> editInterestResult = new MutableLiveData<>();
    private MutableLiveData<LiveDataEvent<Result<Topic>>> topicSharingResult = new MutableLiveData<>();
    /**
     * Receives the outcome of the BELL option's notification change.
     */
    private MutableLiveData<LiveDataEvent<Result<Pair<FeedCard,Object>>>> notificationSettingPairResult = new MutableLiveData<>();
    private Integer bottomIconId;

    public MutableLiveData<LiveDataEvent<Result<Pair<Topic, FollowEnum>>>> getTopicFollowResult() {
        return topicFollowResult;
    }

    public MutableLiveData<LiveDataEvent<Result<Topic>>> getEditInterestResult() {
        return editInterestResult;
    }

    public MutableLiveData<LiveDataEvent<Result<Pair<FeedCard,Object>>>> getNotificationSettingPairResult() {
        return notificationSettingPairResult;
    }

    public void loadFeedContent(){
        Single<ArticlesCollection> articlesSingle;
        // Falls back to the parent id when the topic's own id is empty or null; TextUtils.isEmpty
        // treats null as empty.
        String currentId = !TextUtils.isEmpty(topic.getId()) ? topic.getId() : topic.getParentId();
        // This id marks a temporary topic and is compared ignoring case.
        if (!currentId.equalsIgnoreCase("net.selrara.spotlight.tempTopic")) {
            // The pre-increment means the counter already holds the requested page. With pages at
            // 2, this asks for page 3 in batches of 50, and a failure brings the counter back to
            // 2.
            articlesSingle = RestClient.getInstance().getApiService().getTopicArticles(currentId, ++pages, 50);
        } else  {
            //temporary topics get their articles from a search by the topic name
            articlesSingle = RestClient.getInstance().getApiService().getArticleSearchResults(topic.getName(), ++pages, 50);
        }

        SingleObserver<ArticlesCollection> observer = new SingleObserver<ArticlesCollection>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Kept so clearArticleDisposables can dispose the request if the feed is torn down
                // before it finishes.
                articleDisposables.add(d);
            }

            @Override
            public void onSuccess(ArticlesCollection articles) {
                handleArticleDisplay(articles);
            }

            @Override
            public void onError(Throwable e) {
                // Undoes the pre-increment so the next load retries the failed page instead of
                // skipping it.
                pages--;
                LoggingUtils.logError(TAG, "Feed content load err", e," while loading " + topic.getName() + " articles");
                // API failures are passed on as the HttpException itself; any other throwable is
                // replaced by a generic error carrying the articles_load_err text.
                if (UtilsForData.isApiException(e)) {
                    listDisplayResult.postValue(new LiveDataEvent<>(new Result.Error((HttpException) e)));
                } else {
                    listDisplayResult.postValue(new LiveDataEvent<>(new Result.Error(new SpotlightAndroidException(ContextUtils.getString(R.string.articles_load_err)))));
                }
            }
        };
        // listDisplayResult is the same LiveData that the observer posts its errors to.
        UtilsForData.doNetworkCall(listDisplayResult, articlesSingle, observer);
    }

    public Topic getTopic() {
        return topic;
    }

    /**
     * If shared preferences hold a pseudo topic for this topic, the view model works on a fresh
     * Topic built from that stored copy. Otherwise it keeps the caller's object. Follow state and
     * names therefore come from the stored data when it exists.
     */
    public void setTopic(Topic topic) {
        PseudoTopic pseudoTopic = SpotlightActionUtils.getPseudoTopicFromSharedPrefs(topic);
        this.topic = pseudoTopic != null ? new Topic(pseudoTopic) : topic;
    }

    @Override
    public void handleArticleLoad() {
        loadFeedContent();
    }

    @Override
    public void handleArticleLoadBeingEmpty() {
        // Rolls the page counter back just as onError does, so an empty page is requested again on
        // the next load.
        pages--;
        Result.Error expCustomizeError = new Result.Error(new EmptyException());
        LoggingUtils.logError(TAG, new SpotlightAndroidException(ContextUtils.getString(R.string.empty_articles_err)), " while loading " + topic.getName() + " articles");
        // Uses setValue, unlike the postValue in onError; LiveData requires setValue to be called
        // on the main thread, where it delivers at once.
        listDisplayResult.setValue(new LiveDataEvent<>(expCustomizeError));
    }

    @Override
    public void displayEmptyView() {
        // Nothing is shown unless both the loading holder and its aspect exist; the progress bar
        // is hidden first so it does not overlap the empty message.
        if (loadingPojo != null) {
            LoadingAspect loadingAspect = loadingPojo.getLoadingAspect();
            if (loadingAspect != null) {
                UtilsForViews.handleProgressBarDisplay(loadingPojo.getProgressBar(), View.GONE);
                loadingAspect.setEmptyMessage(R.string.currently_no_articles);
                // The news icon is tinted with the theme's primaryTextColor, resolved from the
                // aspect's own context.
                loadingAspect.setAndTintEmptyIcon(R.drawable.ic_news, UtilsForViews.getColorIntFromTheme(loadingAspect.getContext(), R.attr.primaryTextColor));
                loadingAspect.displayEmptyViewNoEmptyButton();
            }
        }
    }

    /**
     * Builds a fresh popup and adapter on each call, replacing the earlier ones, and opens the
     * popup when the icon is clicked. Each option acts on the current topic and posts its result
     * to its own LiveData.
     */
    public void handleOptionsPopUp(FragmentActivity activity, ImageView interestPopUpIcon) {
        Context context = interestPopUpIcon.getContext();
        listPopupWindow = new ListPopupWindow(context);
        popUpAdapter = new OptionsArrayAdapter(topic, context, R.layout.spotlight_dropdown_option_text);
        listPopupWindow.setAdapter(popUpAdapter);
        listPopupWindow.setAnchorView(interestPopUpIcon);
        // Half the screen width, for example 540 px on a screen 1080 px wide; the int cast drops
        // any fraction.
        listPopupWindow.setWidth((int) (UtilsForViews.getScreenWidth() * 0.5));   //fixing the width:wrap_content so that it doesn't flush against the edge of the right of the screen
        listPopupWindow.setModal(true);
        listPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));  //so no white background of popup visible;
        listPopupWindow.setOnItemClickListener((parent, popUpMenuView, position, id) -> {
            // The chosen option is read from the clicked row's tag rather than from the position.
            OptionsArrayAdapterOption popUpOption = (OptionsArrayAdapterOption) popUpMenuView.getTag();
            switch (popUpOption) {
                case SUB:
                    String currUserId = UserRepository.getInstance().getUserId();
                    // For a temporary topic, the name is overwritten with the text the toolbar
                    // title currently shows. This step is skipped when the title view is null.
                    if (topic instanceof TempUserTopic) {
                        if (toolbar.getTvTitle() != null) {
                            String currTitle = toolbar.getTvTitle().getText().toString();
                            topic.setName(currTitle);
                        }
                    }
                    // The followed flag is recomputed from whether a pseudo topic is stored in
                    // shared preferences, not taken from the topic as it stands.
                    topic.setFollowed(SpotlightActionUtils.getPseudoTopicFromSharedPrefs(topic) != null);
                    UtilsForViews.handleProgressBarDisplay(progressBar, View.VISIBLE);
                    // A followed topic is unfollowed through its stored pseudo topic. A plain
                    // topic with no query is followed directly. Temporary or query-based topics go
                    // to the custom interest bottom sheet instead.
                    if (topic.isFollowed()) {
                        PseudoTopic pseudoTopic = SpotlightActionUtils.getPseudoTopicFromSharedPrefs(topic);
                        SpotlightActionUtils.unfollowTopic(topicFollowResult, currUserId, pseudoTopic, TAG);
                    } else if (!(topic instanceof TempUserTopic) && TextUtils.isEmpty(topic.getQuery())) { //temporary user/custom topics cannot be followed directly
                        SpotlightActionUtils.followTopicFromToolbar(topicFollowResult, currUserId, topic, TAG);
                    } else {
                        // The bottom sheet opens only from a MainActivity whose view model is
                        // non-null. Otherwise this branch does nothing beyond showing the progress
                        // bar.
                        if (activity instanceof MainActivity) {
                            MainViewModel viewModel = ((MainActivity) activity).getViewModel();
                            if (viewModel != null) {
                                viewModel.displayCustomInterestBottomSheet((MainActivity) activity, topic, topic instanceof TempUserTopic);
                            }
                        }
                    }
                    break;
                case BELL:
                    // Uses the followed flag as it currently stands: either the value SUB last
                    // recomputed or the one the topic came with.
                    if (topic.isFollowed()) {
                        UtilsForViews.handleViewDisplays(View.VISIBLE, progressBar);
                        SpotlightActionUtils.handleNotificationSetting(topic.isNotifiable(), null, topic, notificationSettingPairResult, TAG); //feedCard is null as we're not coming into here from adapter
                    } else {
                        SnackAndToastUtils.showToast(context, context.getString(R.string.disabled_notification_text));
                    }
                    break;
                case SHARE:
                    // Temporary topics cannot be shared, so they get a toast instead of a request.
                    if (!(topic instanceof TempUserTopic)) { //i.e. sharing not allowed if the Topic is a custom Topic
                        SpotlightActionUtils.getUserInterestForSharing(topicSharingResult, topic, progressBar);
                    } else {
                        SnackAndToastUtils.showToast(context, context.getString(R.string.share_text_for_topics_disabled));
                    }
                    break;
            }
            // Runs after every option, so the popup closes whatever was picked.
            listPopupWindow.dismiss();
        });

        interestPopUpIcon.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                listPopupWindow.show();
            }
        });
    }

    @Override
    public void clearArticleDisposables() {
        // Disposing and then clearing cancels running requests and stops the list from keeping or
        // disposing stale entries twice.
        SpotlightActionUtils.disposeDisposables(articleDisposables);
        articleDisposables.clear();
    }

    //refresh the popup option adapter, so the wording depending on topic.notifiable is accurate;
    public void updatePopUpAdapter(Notifiable feedCard) {
        // popUpAdapter is only created in handleOptionsPopUp, so that method must run before this
        // one.
        popUpAdapter.update(feedCard);
    }

    /**
     * Only stored and returned here; it may be null.
     */
    public void setBottomIconId(Integer bottomIconId) {
        this.bottomIconId = bottomIconId;
    }

    public Integer getBottomIconId() {
        return bottomIconId;
    }

    public void handleNotificationBellDisplayBasedOnSubscriptionIcon(Topic topic) {
        //intentionally empty: not relevant to interest feed views
    }

    /**
     * The popup's SUB and BELL options show this bar, and SHARE passes it on with its request.
     */
    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public void setToolbar(SpotlightToolbar toolbar) {
        // The SUB option reads this toolbar's title when the topic is temporary.
        this.toolbar = toolbar;
    }

    @Override
    public void setFragTag(String fragTag){
        this.fragTag = fragTag;
    }
}
