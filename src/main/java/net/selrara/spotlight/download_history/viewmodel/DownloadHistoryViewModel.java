/*
 * Loads a user's download history from the REST API one page at a time and routes each result to
 * the list adapter and the loading views. getDownloadHistory posts a one-shot LiveDataEvent into
 * downloadHistoryResult. The observer registered by setRecyclerViewAdapterAndObservables reads
 * that event and either hands the entities to the adapter or shows the empty view, a network
 * snackbar, an API error view or a toast. The page counter and maxPagesReached flag are shared by
 * fetching and refresh, and refresh resets both before fetching page one again.
 * setRecyclerViewAdapterAndObservables must run before results arrive, because the observer and
 * removeLoadingIndicators use the adapter and loadingPojo it stores.
 */
package net.selrara.spotlight.download_history.viewmodel;

import android.content.Context;
import android.os.Parcelable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.android.material.snackbar.Snackbar;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.List;

import net.selrara.spotlight.R;
import net.selrara.spotlight.article_content.view.PdfBodyContainerViewModel;
import net.selrara.spotlight.base.data.LiveDataEvent;
import net.selrara.spotlight.base.data.Result;
import net.selrara.spotlight.base.exception.EmptyException;
import net.selrara.spotlight.base.exception.MaxPagesReachedException;
import net.selrara.spotlight.base.exception.NetworkUnavailableException;
import net.selrara.spotlight.base.exception.SpotlightAndroidException;
import net.selrara.spotlight.base.model.LoadingPojo;
import net.selrara.spotlight.base.view.BaseFragment;
import net.selrara.spotlight.base.view.IndefiniteSnackBarContainer;
import net.selrara.spotlight.base.view.LoadingAspect;
import net.selrara.spotlight.base.view.SnackBarContainer;
import net.selrara.spotlight.download_history.model.DownloadHistoryCollection;
import net.selrara.spotlight.download_history.model.DownloadHistoryEntity;
import net.selrara.spotlight.download_history.view.DownloadHistoryAdapter;
import net.selrara.spotlight.login.data.UserRepository;
import net.selrara.spotlight.network.RestClient;
import net.selrara.spotlight.utils.ContextUtils;
import net.selrara.spotlight.utils.LoggingUtils;
import net.selrara.spotlight.utils.SnackAndToastUtils;
import net.selrara.spotlight.utils.UtilsForCollections;
import net.selrara.spotlight.utils.UtilsForData;
import net.selrara.spotlight.utils.UtilsForViews;

import okhttp3.ResponseBody;

import retrofit2.HttpException;

public class DownloadHistoryViewModel extends PdfBodyContainerViewModel implements IndefiniteSnackBarContainer {

    private final String TAG = getClass().getSimpleName();

    private DownloadHistoryAdapter adapter;

    /**
     * Count of pages already requested. getDownloadHistory pre-increments it, so after each
     * request it equals the last page asked for, and the first request after a reset asks for page
     * 1.
     */
    private int pages = 0;

    /**
     * Set when the last fetched page equals the server's total page count. Further fetches then
     * post a MaxPagesReachedException without calling the API, and the observer only removes the
     * loading indicators for it.
     */
    private boolean maxPagesReached = false;

    /**
     * Cleared whenever the loading indicators are removed; otherwise it changes only through
     * setSilentlyLoading.
     */
    private boolean isSilentlyLoading = false;

    protected Snackbar indefiniteNetworkSnackBar;

    private MutableLiveData<LiveDataEvent<Result<List<DownloadHistoryEntity>>>> downloadHistoryResult = new MutableLiveData<>();

    private MutableLiveData<LiveDataEvent<Result<Pair<String, ResponseBody>>>> articlePdfResultPair = new MutableLiveData<>();

    /**
     * Saved list scroll state paired with the entities that were shown. When the observer gets an
     * event whose content is null, it reloads this list into the adapter instead.
     */
    protected Pair<Parcelable, List<DownloadHistoryEntity>> recyclerViewStatePair;

    private Context context;

    private LoadingPojo loadingPojo;

    public LiveData<LiveDataEvent<Result<List<DownloadHistoryEntity>>>> getDownloadHistoryResult() {
        return downloadHistoryResult;
    }

    public MutableLiveData<LiveDataEvent<Result<Pair<String, ResponseBody>>>> getArticlePdfResultPair() {
        return articlePdfResultPair;
    }

    /**
     * The context must be a BaseFragment as well as a LifecycleOwner, because it is cast to reach
     * the fragment's activity and Context. The observer stays bound to that lifecycle.
     */
    public void setRecyclerViewAdapterAndObservables(LifecycleOwner context, DownloadHistoryAdapter adapter,
                                                     LoadingPojo loadingPojo) {
        this.adapter = adapter;
        this.loadingPojo = loadingPojo;
        BaseFragment baseFragment = (BaseFragment) context;
        downloadHistoryResult.observe(context, resultEvent -> {
            // A null content here skips result handling and falls through to restoring
            // recyclerViewStatePair.
            Result<List<DownloadHistoryEntity>> getHistoryResult = resultEvent.getContentIfNotHandled();
            if (getHistoryResult != null) {
                if (getHistoryResult instanceof Result.Success) {
                    List<DownloadHistoryEntity> downloadHistoryList = ((Result.Success<List<DownloadHistoryEntity>>) getHistoryResult).getData();
                    this.adapter.loadEntityData(downloadHistoryList);
                    displayContent();
                } else {
                    // Every error kind first stops the spinner and refresh animation, so the list
                    // never stays in a loading state.
                    removeLoadingIndicators();
                    Exception error = ((Result.Error<List<DownloadHistoryEntity>>) getHistoryResult).getError();
                    if (error instanceof NetworkUnavailableException) {
                        SnackAndToastUtils.displayIndefiniteNetworkDownSnackBarForArticles((SnackBarContainer) baseFragment.getBaseFragActivity(), this);
                    } else if (error instanceof EmptyException) {
                        displayEmptyView();
                    } else if (!(error instanceof MaxPagesReachedException)) {
                        // An API error, such as the HttpException passed on by onError, goes to
                        // the loading aspect's error view. Any other error, such as the
                        // SpotlightAndroidException carrying the localized message, becomes a
                        // toast.
                        if (UtilsForData.isApiException(error)) {
                            if (loadingPojo != null) {
                                LoadingAspect loadingAspect = loadingPojo.getLoadingAspect();

                                if (loadingAspect != null) {
                                    loadingAspect.displayViewFromApiError();
                                }
                            }
                        } else {
                            SnackAndToastUtils.showErrorToast(baseFragment.getContext(), error.getMessage());
                        }
                    }
                }
            } else if (recyclerViewStatePair != null) {
                this.adapter.loadEntityData(recyclerViewStatePair.second);
                displayContent();
            }
        });
    }

    /**
     * Pages are 1-based
     */
    public void getDownloadHistory() {
        // This returns before any network call once the last page is known, so scrolling past the
        // end costs no request.
        if (maxPagesReached) {
            downloadHistoryResult.postValue(new LiveDataEvent<>(new Result.Error<>(new MaxPagesReachedException())));
            return;
        }
        String userId = UserRepository.getInstance().getUserId();
        Single<DownloadHistoryCollection> getDownloadHistorySingle = RestClient.getInstance()
                .getApiService()
                .getDownloadHistory(userId, ++pages, 50);

        UtilsForData.doNetworkCall(downloadHistoryResult, getDownloadHistorySingle, new SingleObserver<DownloadHistoryCollection>() {

            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(DownloadHistoryCollection collection) {
                // For example, with 3 total pages the flag becomes true right after page 3 is
                // fetched. If the server reports 0 total pages, page 1 never equals 0 and the flag
                // stays false.
                maxPagesReached = pages == collection.getTotalPages();
                // Only an empty first page counts as empty history. An empty later page still goes
                // out as a Success with an empty list.
                if (pages == 1 && UtilsForCollections.isEmpty(collection.getData())) {
                    downloadHistoryResult.postValue(new LiveDataEvent<>(new Result.Error<>(new EmptyException())));
                } else {
                    downloadHistoryResult.setValue(new LiveDataEvent<>(new Result.Success<>(collection.getData())));
                }
            }

            @Override
            public void onError(Throwable e) {
                LoggingUtils.logError(TAG, "Download History data err", e, " for user id: " + userId + " while getting Download History data");
                if (UtilsForData.isApiException(e)) {
                    // The cast holds because isApiException has just accepted the throwable.
                    downloadHistoryResult.postValue(new LiveDataEvent<>(new Result.Error<>((HttpException) e)));
                } else {
                    downloadHistoryResult.setValue(new LiveDataEvent<>(new Result.Error<>(new SpotlightAndroidException(ContextUtils.getString(R.string.error_getting_download_history_data)))));
                }
            }
        });
    }

    /**
     * Use this method to display the content after loading the data.
     */
    public void displayContent() {
        removeLoadingIndicators();
    }

    /**
     * Needs loadingPojo, together with its loading aspect, refresh layout and progress bar, which
     * setRecyclerViewAdapterAndObservables stores. It also clears the silent-loading flag so the
     * next load starts fresh.
     */
    public void removeLoadingIndicators() {
        setSilentlyLoading(false);
        loadingPojo.getLoadingAspect().displayContent();
        loadingPojo.getRefreshLayout().setRefreshing(false);
        UtilsForViews.handleProgressBarDisplay(loadingPojo.getProgressBar(), View.GONE);
    }

    /**
     * Fills the loading aspect's empty view with the download-history texts and an icon tinted in
     * the primary color, then shows it without an action button.
     */
    public void displayEmptyView() {
        LoadingAspect loadingAspect = loadingPojo.getLoadingAspect();
        loadingAspect.setEmptyMessage(R.string.download_history);
        loadingAspect.setEmptySubMessage(R.string.empty_view_articles_download_sub_msg);
        loadingAspect.setAndTintEmptyIcon(R.drawable.ic_download, ContextCompat.getColor(loadingAspect.getContext(), R.color.colorPrimary));
        loadingAspect.displayEmptyViewNoEmptyButton();
    }

    /**
     * The counter and flag are reset before the fetch, so the request asks for page 1 even after
     * the last page was reached. The adapter is cleared first so page 1 does not appear after the
     * old entries.
     */
    public void refresh() {
        pages = 0;
        maxPagesReached = false;
        adapter.clearForRefresh();
        getDownloadHistory();
    }

    public boolean isSilentlyLoading() {
        return isSilentlyLoading;
    }

    public void setSilentlyLoading(boolean silentlyLoading) {
        isSilentlyLoading = silentlyLoading;
    }

    @Override
    public Snackbar getIndefiniteNetworkSnackBar() {
        return indefiniteNetworkSnackBar;
    }

    @Override
    public void setIndefiniteNetworkSnackBar(Snackbar indefiniteNetworkSnackBar) {
        this.indefiniteNetworkSnackBar = indefiniteNetworkSnackBar;
    }

    public Pair<Parcelable, List<DownloadHistoryEntity>> getRecyclerViewStatePair() {
        return recyclerViewStatePair;
    }

    public void setRecyclerViewStatePair(Pair<Parcelable, List<DownloadHistoryEntity>> recyclerViewStatePair) {
        this.recyclerViewStatePair = recyclerViewStatePair;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
