/*
 * Backs the recently-read article list on top of the voice-searchable article view model. It adds
 * LiveData event channels for article actions, exposed read-only through getters, and fills the
 * clear-history channel from a REST call. It also drives the loading and empty states. When the
 * list is publisher-specific, the empty view is tinted and worded from the publisher color, tint
 * and title. Those setters must therefore run before displayEmptyView is reached.
 */
package net.selrara.spotlight.recently_read.viewmodel;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.List;

import net.selrara.spotlight.R;
import net.selrara.spotlight.article_content.model.OkStatus;
import net.selrara.spotlight.base.data.LiveDataEvent;
import net.selrara.spotlight.base.data.Result;
import net.selrara.spotlight.base.exception.SpotlightAndroidException;
import net.selrara.spotlight.base.model.LoadType;
import net.selrara.spotlight.base.view.LoadingAspect;
import net.selrara.spotlight.base.viewmodel.VoiceSearchableBaseArticleViewModel;
import net.selrara.spotlight.feed.model.Article;
import net.selrara.spotlight.feed.model.SharedEntityResult;
import net.selrara.spotlight.login.data.UserRepository;
import net.selrara.spotlight.network.RestClient;
import net.selrara.spotlight.utils.ContextUtils;
import net.selrara.spotlight.utils.LoggingUtils;
import net.selrara.spotlight.utils.UtilsForData;
import net.selrara.spotlight.utils.UtilsForViews;

import retrofit2.Response;

public class RecentlyReadViewModel extends VoiceSearchableBaseArticleViewModel {

    /**
     * Each result channel wraps its Result in a LiveDataEvent so an observer can consume a value
     * once; callers only see the LiveData type through the getters below.
     */
    private MutableLiveData<LiveDataEvent<Result<Article>>> bookmarkedArticle = new MutableLiveData<>();

    private MutableLiveData<LiveDataEvent<Result<Article>>> deleteBookmarkResult = new MutableLiveData<>();

    private MutableLiveData<LiveDataEvent<Result<SharedEntityResult>>> shareResult = new MutableLiveData<>();

    private MutableLiveData<LiveDataEvent<Result<List<Article>>>> reloadedRecentlyReadResult = new MutableLiveData<>();

    private MutableLiveData<LiveDataEvent<Result<OkStatus>>> clearRecentlyReadResult = new MutableLiveData<>();

    /**
     * Publisher styling state; displayEmptyView reads these at the moment it runs, so later
     * changes only apply to the next empty view.
     */
    private boolean isPublisherSpecific;

    /**
     * Colors are ARGB ints. A tint of 0 means no tint was given, and displayEmptyView then picks
     * black or white from how light publisherColor is.
     */
    private int publisherColor, publisherColorTint;

    private String publisherTitle;

    public RecentlyReadViewModel(LoadType loadType) {
        super(loadType);
    }

    public RecentlyReadViewModel(LoadType loadType, String loadArg) {
        super(loadType, loadArg);
    }

    public LiveData<LiveDataEvent<Result<Article>>> getBookmarkedArticle() {
        return bookmarkedArticle;
    }

    public LiveData<LiveDataEvent<Result<Article>>> getDeleteBookmarkResult() {
        return deleteBookmarkResult;
    }

    public LiveData<LiveDataEvent<Result<SharedEntityResult>>> getShareResult() {
        return shareResult;
    }

    public LiveData<LiveDataEvent<Result<List<Article>>>> getReloadedRecentlyReadResult() {
        return reloadedRecentlyReadResult;
    }

    public LiveData<LiveDataEvent<Result<OkStatus>>> getClearRecentlyReadResult() {
        return clearRecentlyReadResult;
    }


    @Override
    public void displayContent() {
        removeLoadingIndicators();
    }

    @Override
    public void removeLoadingIndicators() {
        // Clears every loading cue together: the silent-loading flag, the loading aspect's content
        // state, the pull-to-refresh spinner and the progress bar, so no indicator is left
        // running.
        setSilentlyLoading(false);
        loadingPojo.getLoadingAspect().displayContent();
        loadingPojo.getRefreshLayout().setRefreshing(false);
        UtilsForViews.handleProgressBarDisplay(loadingPojo.getProgressBar(),
                View.GONE);
    }

    @Override
    public void displayEmptyView() {
        LoadingAspect loadingAspect = loadingPojo.getLoadingAspect();
        // Generic list: fixed strings and icon with no tinting; the publisher branch below reuses
        // the same icon and main message but colors them.
        if (!isPublisherSpecific) {
            loadingAspect.setEmptyMessage(R.string.empty_view_recently_read_msg);
            loadingAspect.setEmptySubMessage(R.string.empty_view_recently_read_sub_msg);
            loadingAspect.setEmptyIcon(R.drawable.empty_recently_read);
            loadingAspect.displayEmptyViewNoEmptyButton();
        } else {
            Context context = loadingAspect.getContext();

            //Handle empty icon
            int emptyIconColorTint = publisherColorTint;
            // Example: tint 0 with a light publisher color gives a black icon; with a dark one the
            // icon is white, so it contrasts with the publisher background.
            if (emptyIconColorTint == 0) {
                if (UtilsForViews.isToolbarOrFabLightColor(publisherColor)) {
                    emptyIconColorTint = ContextCompat.getColor(context, android.R.color.black);
                } else {
                    emptyIconColorTint = ContextCompat.getColor(loadingAspect.getContext(),
                            android.R.color.white);
                }
            }
            // The same tint is reused for the main message text further down, so icon and message
            // always match.
            loadingAspect.setAndTintEmptyIcon(R.drawable.empty_recently_read, emptyIconColorTint);

            //Handle empty message
            loadingAspect.setEmptyMessage(R.string.empty_view_recently_read_msg);
            //Handle sub message
            if (!TextUtils.isEmpty(publisherTitle)) {
                // With a title, the publisher sub-message is followed by a space and the title; an
                // empty or null title falls back to the generic sub-message.
                loadingAspect.setEmptySubMessage(context.getString(R.string.empty_view_recently_read_sub_msg_for_publishers)
                        + " " + publisherTitle);
            } else {
                loadingAspect.setEmptySubMessage(context.getString(R.string.empty_view_recently_read_sub_msg));
            }

            //Handle message text
            loadingAspect.setEmptyMessageTint(emptyIconColorTint);

            //Handle sub-message text
            int emptySubMessageTintColor = publisherColorTint;
            // The sub-message uses its own fallback: dark subtitle gray on light publisher colors,
            // the accent color on dark ones; an explicit tint overrides both.
            if (emptySubMessageTintColor == 0) {
                if (UtilsForViews.isToolbarOrFabLightColor(publisherColor)) {
                    emptySubMessageTintColor = ContextCompat.getColor(context, R.color.
                            darkSubTitleGray);
                } else {
                    emptySubMessageTintColor = ContextCompat.getColor(context,
                            R.color.colorAccent);
                }
            }
            loadingAspect.setEmptySubMessageTint(emptySubMessageTintColor);
            loadingAspect.displayEmptyViewNoEmptyButton();
        }
    }

    @Override
    public void setClickHandles(int position, List<Article> articles, ViewGroup articleContainer,
                                Runnable runWhenDataReady) {
        // Adds nothing to the base handling; it only forwards all arguments to the superclass.
        super.setClickHandles(position, articles, articleContainer, runWhenDataReady);
    }

    public void clearRecentlyRead() {
        // The user id is read once and captured by the observer, so the error log names the user
        // the request was sent for.
        final String userId = UserRepository.getInstance().getUserId();
        Single<Response<Integer>> response =
                RestClient.getInstance().getApiService().clearArticlesRead(userId);
        // The result LiveData, the request Single and the observer are handed together to
        // UtilsForData.doNetworkCall.
        UtilsForData.doNetworkCall(clearRecentlyReadResult,
                response, new SingleObserver<Response<Integer>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(Response<Integer> integerResponse) {
                        // A non-2xx response is sent through onError, e.g. a 500 becomes "HTTP
                        // 500", so every failure ends as the same Error event.
                        if (!integerResponse.isSuccessful()) {
                            onError(new Exception("HTTP " + integerResponse.code()));
                            return;
                        }
                        // The Integer body is not read; success only emits an OkStatus.
                        clearRecentlyReadResult.setValue(new LiveDataEvent<>(new Result.Success<>
                                (new OkStatus())));
                    }

                    @Override
                    public void onError(Throwable e) {
                        LoggingUtils.logError(TAG, "Clearing read articles err", e,
                                " for user id: " + userId + " while clearing read articles");
                        // Observers get a localized user-facing message; the original exception
                        // only reaches the log above.
                        clearRecentlyReadResult.postValue(new LiveDataEvent<Result<OkStatus>>(new Result.Error<>
                                (new SpotlightAndroidException(ContextUtils.getString(R.string.clear_article_read_fail)))));
                    }
                }
        );
    }

    /*----------------------------Refresh---------------------------------------*/

    public void refresh() {
        // The base state is reset first and the feed is then reloaded from it.
        reset();
        reloadFeed();
    }

    public boolean isPublisherSpecific() {
        return isPublisherSpecific;
    }

    public void setPublisherSpecific(boolean publisherSpecific) {
        isPublisherSpecific = publisherSpecific;
    }

    public int getPublisherColor() {
        return publisherColor;
    }

    public void setPublisherColor(int publisherColor) {
        this.publisherColor = publisherColor;
    }

    public int getPublisherColorTint() {
        return publisherColorTint;
    }

    public void setPublisherColorTint(int publisherColorTint) {
        this.publisherColorTint = publisherColorTint;
    }

    public void setPublisherTitle(String publisherTitle) {
        this.publisherTitle = publisherTitle;
    }
}
