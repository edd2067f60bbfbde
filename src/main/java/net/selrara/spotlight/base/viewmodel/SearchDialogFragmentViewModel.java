/*
 * Runs a paged article search for one publisher and publishes the results through a LiveData of
 * one-shot events. getArticlesByQuery clears the earlier state and requests the first page, and
 * scrollLoadArticles requests the next page of the same query. Each response is merged into an
 * ordered set, so the emitted list holds every page loaded so far. Only one request subscription
 * is kept at a time. The view model also holds the debounce Handler and its Runnable for the
 * caller. A publisher must be set before any query runs, because every request and error log reads
 * its id.
 */
package net.selrara.spotlight.base.viewmodel;

import android.os.Handler;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.data.LiveDataEvent;
import net.selrara.spotlight.base.data.Result;
import net.selrara.spotlight.base.exception.SpotlightAndroidException;
import net.selrara.spotlight.explore.model.Channel;
import net.selrara.spotlight.feed.model.Article;
import net.selrara.spotlight.feed.model.ArticlesCollection;
import net.selrara.spotlight.network.RestClient;
import net.selrara.spotlight.utils.ContextUtils;
import net.selrara.spotlight.utils.LoggingUtils;
import net.selrara.spotlight.utils.SpotlightActionUtils;
import net.selrara.spotlight.utils.UtilsForData;

public class SearchDialogFragmentViewModel extends ViewModel {

    /**
     * Holds the runtime class's simple name, so log lines from subclasses carry their own name.
     */
    private final String TAG = getClass().getSimpleName();

    /**
     * Gathers articles across pages. LinkedHashSet keeps arrival order and drops any article equal
     * to one already held, so an article that shows up on two pages is listed once.
     */
    private Set<Article> articleSetData = new LinkedHashSet<>();

    private MutableLiveData<LiveDataEvent<Result<List<Article>>>> articleDataResult = new MutableLiveData<>();
    public LiveData<LiveDataEvent<Result<List<Article>>>> getArticleDataResult() { return articleDataResult; }

    /**
     * Subscriptions of in-flight requests. onSubscribe disposes these before adding the new one,
     * so a newer request replaces an older one.
     */
    private List<Disposable> queryDisposables = new ArrayList<>();

    private boolean isSilentlyLoading, maxPagesReached;
    private String query;
    /**
     * Number of the last page requested. It is incremented before each request and decremented on
     * error, so a retry asks for the same page. For example, with pages at 2, a scroll requests
     * page 3; if that fails, pages returns to 2.
     */
    private int pages;
    private Channel publisher;
    private boolean isPublisherContext;
    /**
     * Created with no Looper argument, so it posts to the Looper of the thread that built this
     * view model.
     */
    private final Handler debounceHandler = new Handler();
    private Runnable queryRunnable;

    /**
     * Resets first so that pages from an earlier query are not mixed into the new results and
     * paging starts again at page 1.
     */
    public void getArticlesByQuery(String searchQuery) {
        reset();
        query = searchQuery;
        getArticlesViaQuery();
    }

    /**
     * Does nothing until a non-empty query has been set through getArticlesByQuery.
     */
    public void scrollLoadArticles() {
        if (!TextUtils.isEmpty(query)) { getArticlesViaQuery(); }
    }

    public void setPublisher(Channel publisherChannel) {
        this.publisher = publisherChannel;
    }

    public boolean isPublisherContext() { return isPublisherContext; }

    public void setPublisherContext(boolean publisherContext) { isPublisherContext = publisherContext; }

    public Handler getDebounceHandler() { return debounceHandler; }

    public void setQueryRunnable(Runnable runnable) { queryRunnable = runnable; }

    public Runnable getQueryRunnable() { return queryRunnable; }

    /**
     * Removes only pending posts of the runnable currently stored by setQueryRunnable.
     */
    public void clearDebounceHandler() {
        debounceHandler.removeCallbacks(queryRunnable);
    }

    public void disposeDisposables() {
        SpotlightActionUtils.disposeDisposables(queryDisposables);
    }

    /**
     * Returns an empty string instead of null when no publisher is set.
     */
    public String getPublisherId() { return (publisher != null) ? publisher.getId() : ""; }

    public boolean isSilentlyLoading() { return isSilentlyLoading; }

    public boolean isMaxPagesReached() { return maxPagesReached; }

    public void setSilentlyLoading(boolean silentlyLoading) { isSilentlyLoading = silentlyLoading; }

    /**
     * Clears the paging state but leaves the query, the publisher and any running request
     * untouched.
     */
    public void reset() {
        articleSetData.clear();
        pages = 0;
        maxPagesReached = false;
        isSilentlyLoading = false;
    }

    private void getArticlesViaQuery() {
        // Captured by the anonymous callback, which posts both success and error results to it.
        MutableLiveData<LiveDataEvent<Result<List<Article>>>> result = articleDataResult;
        // Pre-increments pages, so the first call after reset asks for page 1, with 50 articles
        // per page.
        Single<ArticlesCollection> call = RestClient.getInstance().getApiService().getArticleSearchResultsForPublisher(query, publisher.getId(), ++pages, 50);
        SingleObserver<ArticlesCollection> callback = new SingleObserver<ArticlesCollection>() {
            // Disposes the subscriptions held so far before keeping the new one, so an older
            // request's result is not delivered after this one starts.
            @Override
            public void onSubscribe(Disposable d) {
                disposeDisposables();
                if (d != null) { queryDisposables.add(d); }
            }

            @Override
            public void onSuccess(ArticlesCollection articlesCollection) {
                // Marks the last page once the page just loaded equals the server's total. For
                // example, pages 3 with getTotalPages() of 3 gives true.
                maxPagesReached = (pages == articlesCollection.getTotalPages().intValue());
                articleSetData.addAll(articlesCollection.getData());
                // Emits a fresh copy of the whole set, not just this page, so observers always
                // receive the full list loaded so far.
                result.setValue(new LiveDataEvent<>(new Result.Success<>(new ArrayList<>(articleSetData))));
            }

            @Override
            public void onError(Throwable e) {
                // Undoes the increment made for this request, so a later scroll retries the page
                // that failed.
                pages--;
                LoggingUtils.logError(TAG, "Articles via query err", e, " while querying articles with query: " + query + " and publisher id: " + publisher.getId());
                // Uses postValue, which LiveData accepts from any thread and delivers on the main
                // thread later. The success path uses setValue.
                result.postValue(new LiveDataEvent<>(new Result.Error(new SpotlightAndroidException(ContextUtils.getString(R.string.queried_articles_load_fail)))));
            }
        };
        // Hands the result LiveData, the request and the callback to the shared helper, and the
        // outcome arrives through the callback above.
        UtilsForData.doNetworkCall(result, call, callback);
    }
}
