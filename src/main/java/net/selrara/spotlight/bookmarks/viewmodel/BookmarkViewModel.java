/*
 * Backs the bookmarks screen on top of the voice-searchable article view model. It switches
 * loading state to either content or an empty view with bookmark-specific text, and it clears all
 * of the user's bookmarks through the REST API. The outcome of the clear call is published as a
 * one-shot LiveDataEvent wrapping a Result, so an observer reacts once per attempt. The locally
 * stored bookmark map is wiped only after the server reports success, and refresh resets the
 * inherited feed state before reloading it.
 */
package net.selrara.spotlight.bookmarks.viewmodel;

import android.view.View;
import android.view.ViewGroup;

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
import net.selrara.spotlight.utils.SharedPrefsUtils;
import net.selrara.spotlight.utils.UtilsForData;
import net.selrara.spotlight.utils.UtilsForViews;

import retrofit2.Response;

/**
 * ViewModel class for the Bookmark screen.
 * It mainly just provides a clearBookmarkedArticles and a refresh method for the BookmarkActivity.
 */
public class BookmarkViewModel extends VoiceSearchableBaseArticleViewModel {

    private MutableLiveData<LiveDataEvent<Result<SharedEntityResult>>> shareResult = new MutableLiveData<>();
    /**
     * Receives one event per clear attempt: a Success holding OkStatus, or an Error carrying a
     * user-facing failure message.
     */
    private MutableLiveData<LiveDataEvent<Result<OkStatus>>> clearBookmarkedArticlesResult = new MutableLiveData<>();

    public BookmarkViewModel(LoadType loadType) {
        super(loadType);
    }

    public LiveData<LiveDataEvent<Result<SharedEntityResult>>> getShareResult() {
        return shareResult;
    }

    public LiveData<LiveDataEvent<Result<OkStatus>>> getClearBookmarkedArticlesResult() {
        return clearBookmarkedArticlesResult;
    }

    @Override
    public void setClickHandles(int pos, List<Article> articles, final ViewGroup parent, Runnable scrollScreenCallback) {
        super.setClickHandles(pos, articles, parent, scrollScreenCallback);
    }

    @Override
    public void displayContent() {
        // Showing content here means ending the loading indicators.
        removeLoadingIndicators();
    }

    @Override
    public void removeLoadingIndicators() {
        // Clears the silent-loading flag, switches the loading aspect to content, stops the
        // swipe-refresh spinner and hides the progress bar, so all loading UI ends together.
        setSilentlyLoading(false);
        loadingPojo.getLoadingAspect().displayContent();
        loadingPojo.getRefreshLayout().setRefreshing(false);
        UtilsForViews.handleProgressBarDisplay(loadingPojo.getProgressBar(), View.GONE);
    }

    @Override
    public void displayEmptyView() {
        LoadingAspect loadingAspect = loadingPojo.getLoadingAspect();
        // Message, sub-message and icon are set before the empty view is displayed so it is drawn
        // with the bookmark wording; this variant shows no empty-state button.
        loadingAspect.setEmptyMessage(R.string.empty_view_bookmark_msg);
        loadingAspect.setEmptySubMessage(R.string.empty_view_bookmark_sub_msg);
        loadingAspect.setEmptyIcon(R.drawable.empty_bookmarks);
        loadingAspect.displayEmptyViewNoEmptyButton();
    }

    public void clearBookmarkedArticles() {
        final UserRepository userRepo = UserRepository.getInstance();

        final String userId = userRepo.getUserId();
        // The request is keyed only by the current user's id, and the Integer body of the response
        // is never read.
        final Single<Response<Integer>> single = RestClient.getInstance().getApiService().clearBookmarkedArticles(userId);
        UtilsForData.doNetworkCall(clearBookmarkedArticlesResult, single, new SingleObserver<Response<Integer>>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Do nothing
            }

            @Override
            public void onSuccess(Response<Integer> response) {
                // Retrofit hands non-2xx replies to onSuccess, so they are rerouted to onError; a
                // 500 reply, for example, becomes an Exception with message "HTTP 500".
                if (!response.isSuccessful()) {
                    onError(new Exception("HTTP " + response.code()));
                    return;
                }
                // The success event is published before the local bookmark map is cleared; a
                // failed call never reaches this line, so local bookmarks stay as they were.
                clearBookmarkedArticlesResult.setValue(new LiveDataEvent<>(new Result.Success<>(new OkStatus())));
                SharedPrefsUtils.clearBookmarkMap();
            }

            @Override
            public void onError(Throwable e) {
                // The error is logged together with the user id, and the observer receives a
                // generic localized failure message instead of the underlying exception.
                LoggingUtils.logError(TAG, "Clear bookmarks err", e, " for user id: " + userId + " while clearing bookmarked articles");
                clearBookmarkedArticlesResult.postValue(new LiveDataEvent<>(new Result.Error(new SpotlightAndroidException(ContextUtils.getString(R.string.clear_article_read_fail)))));
            }
        });
    }

    public void refresh() {
        // reset runs first so that reloadFeed starts from the reset state.
        reset();
        reloadFeed();
    }
}
