/*
 * Backs an article screen. It fetches one article through the REST client and runs the publisher
 * options popup. It also tracks how far and how long the article has been read, and forwards
 * bookmark, like, share, follow and notification actions to shared helpers. Each action has its
 * own MutableLiveData of LiveDataEvent-wrapped Result, which the screen observes. The publisher,
 * progress bar, current article and premium flag are set from outside and read later, so
 * setPublisher must run before handleOptionsPopUp. The read-tracking handler, runnable, dates and
 * polling flag are only stored here, and the caller drives them through the getters and setters.
 */
package net.selrara.spotlight.article_content.viewmodel;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.appcompat.widget.ListPopupWindow;
import androidx.core.util.Pair;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import net.selrara.spotlight.R;
import net.selrara.spotlight.article_content.model.BookmarkResultEnum;
import net.selrara.spotlight.article_content.model.FullArticleElement;
import net.selrara.spotlight.article_content.model.LikedResultEnum;
import net.selrara.spotlight.article_content.model.OkStatus;
import net.selrara.spotlight.article_content.view.ArticleContainerFragment;
import net.selrara.spotlight.article_content.view.PdfBodyContainerViewModel;
import net.selrara.spotlight.base.OnOneClickListener;
import net.selrara.spotlight.base.data.LiveDataEvent;
import net.selrara.spotlight.base.data.Result;
import net.selrara.spotlight.base.exception.PreconditionFailedException;
import net.selrara.spotlight.base.exception.SpotlightAndroidException;
import net.selrara.spotlight.base.model.OptionsArrayAdapter;
import net.selrara.spotlight.base.model.OptionsArrayAdapterOption;
import net.selrara.spotlight.base.view.SearchDialogFragment;
import net.selrara.spotlight.base.view.SpotlightToolbar;
import net.selrara.spotlight.explore.model.Channel;
import net.selrara.spotlight.explore.model.FollowEnum;
import net.selrara.spotlight.explore.model.Notifiable;
import net.selrara.spotlight.feed.model.Article;
import net.selrara.spotlight.feed.model.FeedCard;
import net.selrara.spotlight.feed.model.SharedEntityResult;
import net.selrara.spotlight.login.data.UserRepository;
import net.selrara.spotlight.main_screen.view.MainActivity;
import net.selrara.spotlight.network.RestClient;
import net.selrara.spotlight.utils.ContextUtils;
import net.selrara.spotlight.utils.FragActivityUtils;
import net.selrara.spotlight.utils.LoggingUtils;
import net.selrara.spotlight.utils.SnackAndToastUtils;
import net.selrara.spotlight.utils.SpotlightActionUtils;
import net.selrara.spotlight.utils.UtilsForData;
import net.selrara.spotlight.utils.UtilsForViews;

import okhttp3.ResponseBody;

import retrofit2.HttpException;

public class ArticleFragViewModel extends PdfBodyContainerViewModel {

    /**
     * Taken from the runtime class's simple name, so a subclass logs under its own name; it is
     * passed as the tag to every helper call.
     */
    private final String TAG = getClass().getSimpleName();

    /**
     * Articles keyed by their index in the article list. addToDisplayArticleMap fills the map and
     * getDisplayArticle reads it; an index that was never added yields null.
     */
    private HashMap<Integer, Article> displayArticles = new HashMap<>();

    /**
     * The no-argument Handler binds to the looper of the thread that constructs this object.
     * clearArticleReadRunnable removes the stored runnable's pending posts from it.
     */
    private Handler articleReadHandler = new Handler();
    private Runnable articleReadRunnable;
    /**
     * articleReadStartDate feeds returnArticleReadTime. lastPolledDate is only stored and returned
     * here.
     */
    private Date articleReadStartDate, lastPolledDate;
    private boolean doPolling;

    private ProgressBar progressBar;

    /**
     * One stream per outcome type, so results of different actions never overwrite each other.
     * Several are exposed both as read-only LiveData and as MutableLiveData through separate
     * getters.
     */
    private MutableLiveData<LiveDataEvent<Result<Article>>> articleResult = new MutableLiveData<>();
    private MutableLiveData<LiveDataEvent<Result<Pair<BookmarkResultEnum, Article>>>> bookmarkResult = new MutableLiveData<>();
    private MutableLiveData<LiveDataEvent<Result<LikedResultEnum>>> likedResult = new MutableLiveData<>();
    private MutableLiveData<LiveDataEvent<Result<SharedEntityResult>>> shareResult = new MutableLiveData<>();
    private MutableLiveData<LiveDataEvent<Result<Pair<OkStatus, String>>>> readStatusResult = new MutableLiveData<>();
    private MutableLiveData<LiveDataEvent<Result<Pair<Channel, FollowEnum>>>> publisherFollowResult = new MutableLiveData<>();
    private MutableLiveData<LiveDataEvent<Result<Pair<FeedCard, Object>>>> notificationSettingPairResult = new MutableLiveData<>();
    private MutableLiveData<LiveDataEvent<Result<Channel>>> premiumPublisherResult = new MutableLiveData<>();
    private MutableLiveData<LiveDataEvent<Result<Channel>>> contactInfoResult = new MutableLiveData<>();
    private MutableLiveData<LiveDataEvent<Result<Channel>>> publisherShareChannelResult = new MutableLiveData<>();
    private MutableLiveData<LiveDataEvent<Result<Pair<String, ResponseBody>>>> articlePdfResultPair = new MutableLiveData<>();

    private Channel publisher;
    /**
     * Both are created in handleOptionsPopUp and stay null until it runs.
     */
    private ListPopupWindow listPopupWindow;
    private OptionsArrayAdapter popUpAdapter;

    private Article currentArticle;
    /**
     * Fractions of the article scrolled, capped at 1. The maximum never decreases, so it records
     * the furthest point reached in this view model's lifetime.
     */
    private float articleCurrentPercentageRead, articleMaxPercentageRead;

    private boolean isPremium;

    //region Getters & Setters

    public MutableLiveData<LiveDataEvent<Result<Pair<Channel, FollowEnum>>>> getPublisherFollowResult() {
        return publisherFollowResult;
    }

    public MutableLiveData<LiveDataEvent<Result<Pair<FeedCard, Object>>>> getNotificationSettingPairResult() {
        return notificationSettingPairResult;
    }

    public LiveData<LiveDataEvent<Result<Article>>> getArticleResult() {
        return articleResult;
    }

    public LiveData<LiveDataEvent<Result<LikedResultEnum>>> getLikedResult() {
        return likedResult;
    }

    public LiveData<LiveDataEvent<Result<Pair<BookmarkResultEnum, Article>>>> getBookmarkResult() {
        return bookmarkResult;
    }

    public MutableLiveData<LiveDataEvent<Result<Pair<BookmarkResultEnum, Article>>>> getMutableBookmarkResult() {
        return bookmarkResult;
    }

    public LiveData<LiveDataEvent<Result<SharedEntityResult>>> getShareResult() {
        return shareResult;
    }

    public MutableLiveData<LiveDataEvent<Result<Pair<OkStatus, String>>>> getReadStatusResult() {
        return readStatusResult;
    }

    public MutableLiveData<LiveDataEvent<Result<LikedResultEnum>>> getMutableLikedResult() {
        return likedResult;
    }

    public MutableLiveData<LiveDataEvent<Result<Channel>>> getPremiumPublisherResult() {
        return premiumPublisherResult;
    }

    public MutableLiveData<LiveDataEvent<Result<Channel>>> getContactInfoResult() {
        return contactInfoResult;
    }

    public MutableLiveData<LiveDataEvent<Result<Channel>>> getPublisherShareChannelResult() {
        return publisherShareChannelResult;
    }

    public MutableLiveData<LiveDataEvent<Result<Pair<String, ResponseBody>>>> getArticlePdfResultPair() {
        return articlePdfResultPair;
    }

    //endregion

    //region Load Article

    public void loadArticle(String articleId, FragmentActivity activityContext, String fragTagStr, SpotlightToolbar spotlightToolbar) {
        // Builds the request for one article. doNetworkCall subscribes it with the observer below
        // and is also handed articleResult.
        Single<FullArticleElement> fullArticleService = RestClient.getInstance().getApiService().getArticle(articleId);

        UtilsForData.doNetworkCall(articleResult, fullArticleService, new SingleObserver<FullArticleElement>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(FullArticleElement fullArticleElement) {
                // A response whose data is null is published as a success carrying a null article.
                Article article = fullArticleElement.getData();

                // setValue must run on the main thread, so this path depends on doNetworkCall
                // delivering success there. The error paths use postValue, which works from any
                // thread.
                articleResult.setValue(new LiveDataEvent<>(new Result.Success<>(article)));
            }

            @Override
            public void onError(Throwable e) {

                // Only HTTP 412 gets special handling. Every other failure, HTTP or not, ends in
                // the generic fallback.
                if (e instanceof HttpException) {
                    HttpException ex = (HttpException) e;

                    if (ex.code() == 412) {
                        // The error body message is mapped to a typed precondition failure whose
                        // type picks the branch below.
                        String httpExceptionMsg = SpotlightActionUtils.getHttpExceptionMessage(ex, TAG);
                        PreconditionFailedException customEx = SpotlightActionUtils.getPreconditionFailedException(httpExceptionMsg, e);

                        PreconditionFailedException.PreconditionFailedExceptionType preconditionFailedExceptionType = customEx.getType();

                        // A null type skips the switch and goes to the fallback after it.
                        if (preconditionFailedExceptionType != null) {
                            switch (preconditionFailedExceptionType) {
                                // These five types become a typed error only when the activity is
                                // MainActivity and the toolbar has a publisher for this fragment
                                // tag, so the screen receives the specific exception. Otherwise
                                // control falls through into default.
                                case PAYMENT_REQUIRED:
                                case INACTIVE_PUBLISHER:
                                case INACTIVE:
                                case EXPIRED:
                                case GEOFENCED:

                                    if (activityContext instanceof MainActivity && spotlightToolbar != null) {
                                        Channel toolbarPublisher = spotlightToolbar.getPublisher(fragTagStr);

                                        if (toolbarPublisher != null) {
                                            articleResult.postValue(new LiveDataEvent<>(new Result.Error(customEx)));
                                            return;
                                        }
                                    }

                                // Reached by fall-through from the cases above when their
                                // conditions fail, and by any other type. Both routes replace the
                                // specific exception with the generic display error.
                                default:
                                    handleFallbackArticleError(e, articleId);
                                    return;
                            }
                        }
                        // Reached only when the precondition type is null.
                        handleFallbackArticleError(e, articleId);
                        return;
                    }
                }
                handleFallbackArticleError(e, articleId);
            }
        });
    }

    //endregion

    //region Popup Menu Actions

    public void handleOptionsPopUp(FragmentActivity activity, ImageView anchorView) {
        // Builds a fresh popup and adapter on each call, replacing the stored ones. The adapter
        // and every option read publisher, so a null publisher fails here or at the first tap.
        Context context = anchorView.getContext();

        listPopupWindow = new ListPopupWindow(context);

        SpotlightActionUtils.setTrueNotifiable(publisher);

        popUpAdapter = new OptionsArrayAdapter(publisher, context, R.layout.spotlight_dropdown_option_text);

        listPopupWindow.setAdapter(popUpAdapter);
        listPopupWindow.setAnchorView(anchorView);
        // Half the screen width, truncated to int; for example, a 1080-pixel-wide screen gives
        // 540.
        listPopupWindow.setWidth((int) (UtilsForViews.getScreenWidth() * 0.5));
        listPopupWindow.setModal(true);
        listPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        listPopupWindow.setOnItemClickListener((parent, view, position, id) -> {
            // Each row view carries its option as its tag. A row with any other tag makes this
            // cast throw, and a null tag makes the switch throw.
            OptionsArrayAdapterOption optionsArrayAdapterOption = (OptionsArrayAdapterOption) view.getTag();

            switch (optionsArrayAdapterOption) {

                case SEARCH:
                    UtilsForViews.hideKeyboard(activity);
                    SearchDialogFragment dialogFrag = new SearchDialogFragment();

                    Bundle fragArgsBundle = new Bundle();
                    // The search dialog gets this publisher but is told that it is not in a
                    // publisher context.
                    fragArgsBundle.putSerializable("publisherKey", publisher);
                    fragArgsBundle.putSerializable("isPublisherContextKey", false);
                    dialogFrag.setArguments(fragArgsBundle);

                    FragActivityUtils.showDialogFragment(activity, dialogFrag, dialogFrag.getFragTag());
                    break;

                case BELL:

                    // Notification settings change only for a followed publisher. Otherwise a
                    // toast is shown and the progress bar stays as it was.
                    if (publisher.isFollowed()) {
                        UtilsForViews.handleViewDisplays(View.VISIBLE, getProgressBar());
                        // The progress bar is made visible before the call, and nothing in this
                        // class hides it again.
                        SpotlightActionUtils.handleNotificationSetting(publisher.isNotifiable(), publisher,
                                notificationSettingPairResult, TAG);
                    } else {
                        SnackAndToastUtils.showToast(context, context.getString(R.string.disabled_notification_text));
                    }
                    break;

                case SUB:
                    UtilsForViews.handleViewDisplays(View.VISIBLE, getProgressBar());

                    // Follow state toggles on the publisher's current flag, and the outcome is
                    // delivered through publisherFollowResult.
                    if (publisher.isFollowed()) {
                        SpotlightActionUtils.unfollowChannel(
                                publisherFollowResult, UserRepository.getInstance().getUserId(),
                                publisher, TAG);
                    } else {
                        SpotlightActionUtils.followChannel(
                                publisherFollowResult, UserRepository.getInstance().getUserId(),
                                publisher, TAG);
                    }
                    break;

                case SHARE:
                    // Sharing first requests the full publisher into publisherShareChannelResult;
                    // whatever observes that stream carries the share on.
                    SpotlightActionUtils.handleGetFullPublisher(publisherShareChannelResult, publisher.getId(), TAG);
                    break;
            }

            // Runs after every option, including any not matched above, so the popup always closes
            // once an item is tapped.
            listPopupWindow.dismiss();
        });

        anchorView.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View view) {
                listPopupWindow.show();
            }
        });
    }

    /**
     * Must follow handleOptionsPopUp; before that, popUpAdapter is null and this throws
     * NullPointerException.
     */
    public void updatePopUpAdapter(Notifiable publisherNotifyFollowed) {
        popUpAdapter.update(publisherNotifyFollowed);
    }

    //endregion

    //region Article Read

    public void setArticlePercentageRead(ScrollView articleScrollView, WebView articleContentWv) {

        // Away from the top, the fraction is the scroll offset over the scrollable height, which
        // is the web view bottom minus the viewport height. At the top, it is the share of the
        // content visible on screen. For example, a 1000-pixel viewport over content ending at
        // 5000 gives 2000/4000 = 0.5 at scrollY 2000, and 1000/5000 = 0.2 at scrollY 0.
        double yPosition = articleScrollView.getScrollY();
        double articleContentWvVisibleHeight = articleContentWv.getBottom() -
                articleScrollView.getHeight();

        double currentPercentageRead =
                yPosition != 0
                        ? (articleScrollView.getScrollY() / articleContentWvVisibleHeight) * 100.0
                        : (articleScrollView.getHeight() / (double)articleContentWv.getBottom()) * 100.0;

        articleCurrentPercentageRead = (float) currentPercentageRead / 100;
        // The cap handles content shorter than the viewport, where the top-of-page ratio exceeds
        // 1. It also handles a zero scrollable height while scrolled, where the division gives
        // Infinity.
        articleCurrentPercentageRead = Math.min(articleCurrentPercentageRead, 1);

        // NaN arises from 0/0 at the top when the web view bottom and viewport height are both
        // zero. Math.min passes NaN through, so it is reset to 0 here.
        if (Float.isNaN(articleCurrentPercentageRead)) {
            articleCurrentPercentageRead = 0;
        }

        // Scrolling back up lowers the current fraction but leaves the maximum unchanged.
        if (articleCurrentPercentageRead > articleMaxPercentageRead) {
            articleMaxPercentageRead = articleCurrentPercentageRead;
        }
    }

    public float getArticleMaxPercentageRead() {
        return articleMaxPercentageRead;
    }

    public float getArticleCurrentPercentageRead() {
        return articleCurrentPercentageRead;
    }

    public Article getDisplayArticle(int articlesIndex) {
        return displayArticles.get(articlesIndex);
    }

    public void addToDisplayArticleMap(int articlesIndex, Article article) {
        displayArticles.put(articlesIndex, article);
    }

    //endregion

    //region Read Status

    public void bookmarkArticle(String userId, Article displayArticle, String articleId) {
        SpotlightActionUtils.bookmarkArticle(bookmarkResult, displayArticle, userId, articleId, TAG);
    }

    /**
     * The id is an int here but a String in bookmarkArticle. Both calls forward to helpers that
     * are handed bookmarkResult.
     */
    public void deleteBookmark(String userId, Article currentArticle, int articleId) {
        SpotlightActionUtils.deleteBookmarkOnArticle(bookmarkResult, currentArticle, userId,
                articleId, TAG);
    }

    public void likeArticle(String userId, Article displayArticle) {
        // The article's own id is used, so displayArticle must not be null.
        SpotlightActionUtils.likeArticle(likedResult, userId, displayArticle, displayArticle.getId(), TAG);
    }

    public void unlikeArticle(String userId, Article currentArticle, String articleId) {
        SpotlightActionUtils.unlikeArticle(likedResult, userId, currentArticle, articleId, TAG);
    }

    public void shareArticle(Article currentArticle) {
        SpotlightActionUtils.shareArticle(currentArticle, shareResult);
    }

    public void displayStatuses(ArticleContainerFragment articleContainerFrag) {
        if (articleContainerFrag != null) {
            // Calls made while the fragment reference is null are skipped. Otherwise all five
            // status icons are made visible together.
            articleContainerFrag.handleStatusesVisibility(View.VISIBLE,
                    articleContainerFrag.getShareIcon(), articleContainerFrag.getContactIcon(),
                    articleContainerFrag.getBookmarkIcon(), articleContainerFrag.getLikeIcon(),
                    articleContainerFrag.getDownloadIcon());
        }
    }

    /**
     * Whole seconds since articleReadStartDate, truncated; for example, 90,500 ms gives 90.
     * Returns null when no start date is set, so callers must handle a null Long before unboxing.
     */
    public Long returnArticleReadTime() {
        if (articleReadStartDate != null) {
            Date currentTime = new Date();
            long returnArticleReadTime = currentTime.getTime() - articleReadStartDate.getTime();

            return TimeUnit.SECONDS.convert(returnArticleReadTime, TimeUnit.MILLISECONDS);
        } else {
            return null;
        }
    }

    public void setArticleReadStartDate(Date startDate) {
        this.articleReadStartDate = startDate;
    }

    public void setBookmarkStatus(ArticleContainerFragment articleContainerFrag, Boolean isBookmarked) {
        if (articleContainerFrag != null) {
            // A null fragment is skipped. The flag and the two drawables are passed to the shared
            // helper on the fragment's icon.
            SpotlightActionUtils.setIconStatus(articleContainerFrag.getBookmarkIcon(), isBookmarked,
                    R.drawable.ic_bookmark, R.drawable.ic_bookmark_outline);
        }
    }

    public void setLikedStatus(ArticleContainerFragment articleContainerFrag, Boolean isLiked) {
        if (articleContainerFrag != null) {
            SpotlightActionUtils.setIconStatus(articleContainerFrag.getLikeIcon(), isLiked,
                    R.drawable.ic_heart, R.drawable.ic_heart_outline);
        }
    }

    public void setSubscribedStatus(ImageView subIcon, Boolean isSubscribed, int radius) {
        // A null icon is skipped. The flag, radius and two drawables are passed to the toolbar
        // icon helper.
        if (subIcon != null) {
            SpotlightActionUtils.setToolbarIconStatus(subIcon, isSubscribed, radius,
                    R.drawable.ic_check_circle, R.drawable.ic_add_circle);
        }
    }

    public void setNotifiedStatus(ImageView notificationIcon, Boolean isNotifiable, int radius) {
        if (notificationIcon != null) {
            SpotlightActionUtils.setToolbarIconStatus(notificationIcon, isNotifiable, radius,
                    R.drawable.ic_bell, R.drawable.ic_bell_cancelled);
        }
    }

    /**
     * The gap before the next article is hidden only on the last article. For example, index 4 in
     * a list of size 5 hides it, and index 3 shows it.
     */
    public void setNextStatus(ArticleContainerFragment articleContainerFrag, Bundle fragArgsBundle) {
        if (articleContainerFrag != null && fragArgsBundle != null) {
            // Missing keys read as 0, so a bundle without a list size compares index 0 with -1 and
            // shows the gap.
            int articlesIndex = fragArgsBundle.getInt("articlesIndex");
            int articlesListSize = fragArgsBundle.getInt("articlesListSize");

            if (articlesIndex == articlesListSize - 1) {
                UtilsForViews.handleViewDisplays(View.GONE, articleContainerFrag.getNextSpace());
            } else {
                UtilsForViews.handleViewDisplays(View.VISIBLE, articleContainerFrag.getNextSpace());
            }
        }
    }

    //endregion

    //region Fragment Context Getters/Setters

    public boolean isPremium() {
        return isPremium;
    }

    public void setPremium(boolean premium) {
        isPremium = premium;
    }

    public Article getCurrentArticle() {
        return currentArticle;
    }

    public void setCurrentArticle(Article currentArticle) {
        this.currentArticle = currentArticle;
    }

    public void setPublisher(Channel publisher) {
        this.publisher = publisher;
    }

    /**
     * Overrides the parent accessors to use this class's own field, which the BELL and SUB options
     * read.
     */
    @Override
    public ProgressBar getProgressBar() {
        return progressBar;
    }

    @Override
    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public Handler getArticleReadHandler() {
        return articleReadHandler;
    }

    public void setArticleReadRunnable(Runnable articleReadRunnable) {
        this.articleReadRunnable = articleReadRunnable;
    }

    public Runnable getArticleReadRunnable() {
        return articleReadRunnable;
    }

    public Date getLastPolledDate() {
        return lastPolledDate;
    }

    public void setLastPolledDate(Date lastPolledDate) {
        this.lastPolledDate = lastPolledDate;
    }

    public boolean doPolling() {
        return doPolling;
    }

    public void setDoPolling(boolean doPolling) {
        this.doPolling = doPolling;
    }

    //endregion

    public void clearArticleReadRunnable() {
        // Removes only the pending posts of the stored runnable. The dates and the polling flag
        // keep their values.
        if (articleReadHandler != null && articleReadRunnable != null) {
            articleReadHandler.removeCallbacks(articleReadRunnable);
        }
    }

    public long getArticleReadHandlerDelay(Context context) {
        // Returns 10000 when either of the two string resources equals "prod", and 60000
        // otherwise.
        return (context.getString(R.string.staging).equals("prod")
                || context.getString(R.string.newStg).equals("prod"))
                ? 10000 : 60000;
    }

    //region Utility Methods

    private void handleFallbackArticleError(Throwable e, String articleId) {
        // Logs the underlying error with the article id, then posts a generic error built from a
        // string resource in place of the original exception. Observers therefore never see the
        // cause.
        LoggingUtils.logError(TAG, "Fallback Article handle failed", e,
                " while loading article content with id of: " + articleId);

        articleResult.postValue(new LiveDataEvent<>(new Result.Error(
                new SpotlightAndroidException(
                        ContextUtils.getString(R.string.article_display_error)))));
    }

    //endregion
}
