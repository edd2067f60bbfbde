/*
 * Drives the liked-articles screen. It reuses the article list from its base class, supplies this
 * screen's own loading and empty-state visuals, and sends the request that clears all of the
 * current user's liked articles. Action outcomes reach the UI as LiveDataEvent-wrapped Result
 * values, which are written privately and read through the getters.
 */
package net.selrara.spotlight.liked_articles.viewmodel;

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
import net.selrara.spotlight.utils.UtilsForData;
import net.selrara.spotlight.utils.UtilsForViews;

import retrofit2.Response;

public class LikedArticleFragmentViewModel extends VoiceSearchableBaseArticleViewModel {
    /**
     * Backing streams for action outcomes. Only this ViewModel writes them, and observers see them
     * as read-only LiveData.
     */
    private MutableLiveData<LiveDataEvent<Result<Integer>>> unlikeResult = new MutableLiveData<>();
    private MutableLiveData<LiveDataEvent<Result<SharedEntityResult>>> shareResult = new MutableLiveData<>();
    private MutableLiveData<LiveDataEvent<Result<OkStatus>>> clearLikedArticlesResult = new MutableLiveData<>();

    public LikedArticleFragmentViewModel(LoadType loadType) {
        super(loadType);
    }

    public LiveData<LiveDataEvent<Result<Integer>>> getUnlikeResult() {
        return unlikeResult;
    }

    public LiveData<LiveDataEvent<Result<SharedEntityResult>>> getShareResult() {
        return shareResult;
    }

    public LiveData<LiveDataEvent<Result<OkStatus>>> getClearLikedArticlesResult() {
        return clearLikedArticlesResult;
    }

    @Override
    public void displayContent() {
        // Showing content means tearing down every loading indicator, so both paths stay in step.
        removeLoadingIndicators();
    }

    @Override
    public void removeLoadingIndicators() {
        // The silent-loading flag is cleared first; then the content is shown, swipe-refresh stops
        // and the progress bar is hidden. loadingPojo is inherited and must already be set.
        setSilentlyLoading(false);
        loadingPojo.getLoadingAspect().displayContent();
        loadingPojo.getRefreshLayout().setRefreshing(false);
        UtilsForViews.handleProgressBarDisplay(loadingPojo.getProgressBar(), View.GONE);
    }

    @Override
    public void displayEmptyView() {
        // Fills the shared LoadingAspect with this screen's message, sub-message and icon, then
        // shows the variant without an empty-state button.
        LoadingAspect loadingAspect = loadingPojo.getLoadingAspect();
        loadingAspect.setEmptyMessage(R.string.empty_view_liked_button_text);
        loadingAspect.setEmptySubMessage(R.string.empty_view_liked_sub_msg);
        loadingAspect.setEmptyIcon(R.drawable.empty_liked);
        loadingAspect.displayEmptyViewNoEmptyButton();
    }

    @Override
    public void setClickHandles(int sessionPos, List<Article> articles, ViewGroup container, Runnable runnableIfPaywalled) {
        super.setClickHandles(sessionPos, articles, container, runnableIfPaywalled);
    }

    public void clearLikedArticles() {
        // The user id is read from preferences through UserRepository and captured so that
        // failures can be logged against it.
        String userId = UserRepository.getInstance().getUserId();
        Single<Response<Integer>> clearLikedCall = RestClient.getInstance().getApiService()
                .clearLikedArticles(userId);

        SingleObserver<Response<Integer>> observer = new SingleObserver<Response<Integer>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(Response<Integer> integerResponse) {
                // A completed call with a non-2xx status is rerouted into onError. For example, a
                // 500 response is logged as "HTTP 500" and shows the same message as a network
                // failure.
                if (!integerResponse.isSuccessful()) {
                    onError(new Exception("HTTP " + integerResponse.code()));
                    return;
                }
                // Success carries only an OkStatus marker, and the integer body is not read.
                clearLikedArticlesResult.setValue(new LiveDataEvent<>(new Result.Success<>(new OkStatus())));
            }

            @Override
            public void onError(Throwable e) {
                LoggingUtils.logError(TAG, "Liked article clear fail", e, " for user id: " + userId
                        + " while clearing liked articles");
                // The user sees the string resource, not the raw exception text.
                clearLikedArticlesResult.postValue(new LiveDataEvent<>(new Result.Error(
                        new SpotlightAndroidException(ContextUtils.getString(R.string.clear_article_read_fail)))));
            }
        };

        UtilsForData.doNetworkCall(clearLikedArticlesResult, clearLikedCall, observer);
    }

    public void refresh() {
        // reset() must run before reloadFeed() so that the feed reloads from freshly reset state.
        reset();
        reloadFeed();
    }
}
