/*
 * Holds the shared state of an article-card screen's view model (adapter, loading widgets, paging
 * counters, network snackbar) and routes each result posted to listDisplayResult to the UI.
 * setRecyclerViewAdapterAndObservables must run first: it stores the adapter and LoadingPojo that
 * the other methods read. It also registers the observer that loads articles or feed cards into
 * the adapter, or handles network, max-pages, empty, API and other errors. Subclasses post the
 * results and implement displayEmptyView.
 */
package net.selrara.spotlight.base.viewmodel;

import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;

import java.util.Arrays;
import java.util.List;

import net.selrara.spotlight.base.data.LiveDataEvent;
import net.selrara.spotlight.base.data.Result;
import net.selrara.spotlight.base.exception.EmptyException;
import net.selrara.spotlight.base.exception.MaxPagesReachedException;
import net.selrara.spotlight.base.exception.NetworkUnavailableException;
import net.selrara.spotlight.base.model.BaseArticleCardAdapterType;
import net.selrara.spotlight.base.model.LoadingPojo;
import net.selrara.spotlight.base.view.BaseArticleCardAdapter;
import net.selrara.spotlight.base.view.IndefiniteSnackBarContainer;
import net.selrara.spotlight.base.view.LoadingAspect;
import net.selrara.spotlight.feed.model.Article;
import net.selrara.spotlight.feed.model.FeedCard;
import net.selrara.spotlight.login.model.User;
import net.selrara.spotlight.main_screen.view.MainActivity;

import static net.selrara.spotlight.utils.SnackAndToastUtils.displayIndefiniteNetworkDownSnackBarForFeed;
import static net.selrara.spotlight.utils.SnackAndToastUtils.showErrorToast;
import static net.selrara.spotlight.utils.UtilsForCollections.isEmpty;
import static net.selrara.spotlight.utils.UtilsForData.isApiException;
import static net.selrara.spotlight.utils.UtilsForViews.handleProgressBarDisplay;
import static net.selrara.spotlight.utils.UtilsForViews.handleViewDisplays;

public abstract class BaseArticleCardViewModel extends ViewModel implements IndefiniteSnackBarContainer {

    protected final String TAG = this.getClass().getSimpleName();
    protected BaseArticleCardAdapter adapter;
    /**
     * Page counter compared with the collection's total pages to detect the last page; set back to
     * 0 by reset and resetAndClear.
     */
    protected int pages = 0;
    protected boolean maxPagesReached = false;
    protected boolean isSilentlyLoading = false;
    /**
     * Holds the progress bar, refresh layout and loading aspect. It is null until
     * setRecyclerViewAdapterAndObservables runs, and the loading methods use it without null
     * checks.
     */
    protected LoadingPojo loadingPojo;
    protected MutableLiveData<LiveDataEvent<Result<User>>> userResult = new MutableLiveData<>();
    protected MutableLiveData<LiveDataEvent<Result<List<?>>>> listDisplayResult = new MutableLiveData<>();
    /**
     * Views hidden by the last refresh, kept so that handleArticleDisplay can show them again once
     * data arrives.
     */
    protected List<View> views;
    protected Snackbar indefiniteNetworkSnackBar;
    protected Pair<Parcelable, List<Article>> recyclerViewStatePair;
    protected TextView tvFeedTitle;
    private boolean fabIsReady;
    private boolean isFromFab = false;

    public BaseArticleCardViewModel() {
    }

    public MutableLiveData<LiveDataEvent<Result<List<?>>>> getListDisplayResult() {
        return listDisplayResult;
    }

    /**
     * Must be called before any result is posted and before removeLoadingIndicators runs. The
     * loading aspect's context is cast to MainActivity, so it must be one.
     */
    public void setRecyclerViewAdapterAndObservables(LifecycleOwner lifecycleOwner, BaseArticleCardAdapter adapter, LoadingPojo loadingPojo, TextView tvFeedTitle) {
        this.adapter = adapter;
        this.loadingPojo = loadingPojo;
        this.tvFeedTitle = tvFeedTitle;
        MainActivity activity = (MainActivity) loadingPojo.getLoadingAspect().getContext();

        getListDisplayResult().observe(lifecycleOwner, listResultEvent -> {
            // Only non-null content is handled; a null content leaves the event unprocessed.
            Result listResult = listResultEvent.getContentIfNotHandled();
            if (listResult != null) {
                if (listResult instanceof Result.Success) {
                    List<?> displayItems = (List<?>) ((Result.Success) listResult).getData();
                    // The first element decides the card type: a list starting with an Article
                    // uses article cards, and any other list, an empty one included, is treated as
                    // feed cards.
                    if (!isEmpty(displayItems) && displayItems.get(0) instanceof Article) {
                        adapter.setType(BaseArticleCardAdapterType.ARTICLE_CARDS);
                        loadAndDisplayArticles((List<Article>) displayItems);
                    } else {
                        adapter.setType(BaseArticleCardAdapterType.FEED_CARDS);
                        loadAndDisplayFeedCards((List<FeedCard>) displayItems);
                    }
                } else {
                    // Every error first clears the spinners and re-enables pull-to-refresh.
                    removeLoadingIndicators();
                    Exception error = ((Result.Error) listResult).getError();
                    // Network loss shows an indefinite snackbar for the feed, with this view model
                    // passed as its container; nothing is shown when no activity is available.
                    if (error instanceof NetworkUnavailableException) {
                        if (activity != null) {
                            displayIndefiniteNetworkDownSnackBarForFeed(activity, this);
                        }
                    } else if (error instanceof MaxPagesReachedException) {
                        removeLoadingIndicators();
                    } else if (error instanceof EmptyException) {
                        SwipeRefreshLayout swipeRefreshLayout = loadingPojo.getRefreshLayout();
                        if (swipeRefreshLayout != null) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        displayEmptyView();
                    } else if (isApiException(error)) {
                        LoadingAspect aspect = loadingPojo.getLoadingAspect();
                        if (aspect != null) {
                            aspect.displayViewFromApiError();
                        }
                    } else {
                        showErrorToast(activity, error.getMessage());
                    }
                }
            }
        });
    }

    public abstract void displayEmptyView();

    public BaseArticleCardAdapter getAdapter() {
        return adapter;
    }

    @Override
    public Snackbar getIndefiniteNetworkSnackBar() {
        return indefiniteNetworkSnackBar;
    }

    @Override
    public void setIndefiniteNetworkSnackBar(Snackbar indefiniteSnackBar) {
        this.indefiniteNetworkSnackBar = indefiniteSnackBar;
    }

    /**
     * Stores the given views and hides them; ArticleCardViewModelBasis shows them again in
     * handleArticleDisplay.
     */
    public void refresh(View... views) {
        this.views = Arrays.asList(views);
        handleViewDisplays(View.GONE, views);
    }

    /**
     * Unlike reset, this also empties the adapter, but it leaves isSilentlyLoading unchanged.
     */
    public void resetAndClear() {
        adapter.clearData();
        pages = 0;
        maxPagesReached = false;
    }

    public void displayContent() {
        removeLoadingIndicators();
    }

    /**
     * Ends every loading state: silent loading off, progress bar gone, content shown, and the
     * refresh layout re-enabled and stopped. Assumes loadingPojo and its refresh layout are
     * non-null.
     */
    public void removeLoadingIndicators() {
        setSilentlyLoading(false);
        handleProgressBarDisplay(loadingPojo.getProgressBar(), View.GONE);
        loadingPojo.getLoadingAspect().displayContent();
        loadingPojo.getRefreshLayout().setEnabled(true);
        loadingPojo.getRefreshLayout().setRefreshing(false);
    }

    /**
     * Resets the paging and silent-loading flags without touching the adapter's data.
     */
    public void reset() {
        this.pages = 0;
        this.maxPagesReached = false;
        this.isSilentlyLoading = false;
    }

    public void setAdapter(BaseArticleCardAdapter adapter) {
        this.adapter = adapter;
    }

    public LoadingPojo getLoadingPojo() {
        return loadingPojo;
    }

    public void setSilentlyLoading(boolean silentlyLoading) {
        isSilentlyLoading = silentlyLoading;
    }

    public void setFabIsReady(boolean fabIsReady) {
        this.fabIsReady = fabIsReady;
    }

    public boolean isFabReady() {
        return fabIsReady;
    }

    public boolean isFromFab() {
        return isFromFab;
    }

    public void setFromFab(boolean fromFab) {
        isFromFab = fromFab;
    }

    public boolean isSilentlyLoading() {
        return isSilentlyLoading;
    }

    public Pair<Parcelable, List<Article>> getRecyclerViewStatePair() {
        return recyclerViewStatePair;
    }

    public void setRecyclerViewStatePair(Pair<Parcelable, List<Article>> recyclerViewStatePair) {
        this.recyclerViewStatePair = recyclerViewStatePair;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }

    public int getPages() {
        return pages;
    }

    public MutableLiveData<LiveDataEvent<Result<User>>> getUserResult() {
        return userResult;
    }

    /**
     * Called by the observer for article lists; the loading indicators are cleared before and
     * again after the adapter load.
     */
    private void loadAndDisplayArticles(List<Article> articles) {
        stopRefreshingAndClear();
        adapter.loadArticleData(articles);
        displayContent();
    }

    private void loadAndDisplayFeedCards(List<FeedCard> feedCards) {
        stopRefreshingAndClear();

        // The flag is true only when pages is 1, that is, for the first page of the feed.
        adapter.loadUserFeedData(feedCards, pages == 1);

        displayContent();
    }

    private void stopRefreshingAndClear() {
        removeLoadingIndicators();
        if (loadingPojo.getRefreshLayout().isRefreshing()) {
            loadingPojo.getRefreshLayout().setRefreshing(false);
            adapter.clearData();
        }
    }
}
