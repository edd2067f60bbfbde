/*
 * Loads paged article lists (topic feed, bookmarks, liked, recently read) from the REST service
 * and delivers each page to the UI as one-shot LiveData events. A fragment first calls
 * setRecyclerViewAdapterAndObservables, which stores the adapter and loading holder and observes
 * articlesResult. After that, loadFeed calls are valid. Each loadFeed call raises pages and
 * requests that page of 50 items. Its observer posts a Success or an Error Result. The
 * fragment-side observer either fills the adapter or routes the error to a snackbar, the empty
 * view, the API-error view or a toast. The pages and maxPagesReached counters carry state between
 * calls; reset() returns them to the start.
 */
package net.selrara.spotlight.base.viewmodel;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.util.Pair;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.android.material.snackbar.Snackbar;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.Objects;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.OnOneClickListener;
import net.selrara.spotlight.base.data.LiveDataEvent;
import net.selrara.spotlight.base.data.Result;
import net.selrara.spotlight.base.exception.EmptyException;
import net.selrara.spotlight.base.exception.MaxPagesReachedException;
import net.selrara.spotlight.base.exception.NetworkUnavailableException;
import net.selrara.spotlight.base.exception.SpotlightAndroidException;
import net.selrara.spotlight.base.model.LoadType;
import net.selrara.spotlight.base.model.LoadingPojo;
import net.selrara.spotlight.base.view.BaseArticleAdapter;
import net.selrara.spotlight.base.view.BaseFragment;
import net.selrara.spotlight.base.view.IndefiniteSnackBarContainer;
import net.selrara.spotlight.base.view.LoadingAspect;
import net.selrara.spotlight.base.view.SnackBarContainer;
import net.selrara.spotlight.feed.model.Article;
import net.selrara.spotlight.feed.model.ArticlesCollection;
import net.selrara.spotlight.login.data.UserRepository;
import net.selrara.spotlight.main_screen.view.MainActivity;
import net.selrara.spotlight.network.RestClient;
import net.selrara.spotlight.recently_read.viewmodel.RecentlyReadViewModel;
import net.selrara.spotlight.topic.model.Topic;
import net.selrara.spotlight.utils.ContextUtils;
import net.selrara.spotlight.utils.LoggingUtils;
import net.selrara.spotlight.utils.NumUtils;
import net.selrara.spotlight.utils.SnackAndToastUtils;
import net.selrara.spotlight.utils.SpotlightActionUtils;
import net.selrara.spotlight.utils.UtilsForData;

import retrofit2.HttpException;

/**
 * Subclasses supply how content, the empty view and loading indicators are shown. This class
 * implements the snackbar container so the network-down snackbar can be kept and later dismissed.
 */
public abstract class BaseArticleViewModel extends ViewModel implements IndefiniteSnackBarContainer {
    protected final String TAG = getClass().getSimpleName();
    protected BaseArticleAdapter adapter;
    /**
     * Set only by setRecyclerViewAdapterAndObservables, so methods that read it, such as
     * displayEmptyViewFromSearch, must run after that call.
     */
    protected LoadingPojo loadingPojo;
    /**
     * Only read and written through its getter and setter in this class.
     */
    protected boolean isSilentlyLoading = false;
    /**
     * Number of the last page successfully requested. loadFeed pre-increments it before each
     * request, and every empty or failed response decrements it again, so a retry asks for the
     * same page.
     */
    protected int pages = 0;
    /**
     * Becomes true when the page just loaded equals the server's total page count. While true,
     * loadFeed makes no request and only posts MaxPagesReachedException.
     */
    protected boolean maxPagesReached = false;
    /**
     * The article list in the second slot is redisplayed when the observer gets an event whose
     * content was already handled. This class never reads the Parcelable in the first slot.
     */
    protected Pair<Parcelable, List<Article>> recyclerViewStatePair;
    protected LoadType loadType;
    /**
     * Only used for RECENTLY_READ, where it is parsed as a publisher id.
     */
    protected String loadArgument;
    /**
     * Dismissed on a successful NEWS_FEED page only; the other load types leave it showing.
     */
    protected Snackbar indefiniteNetworkSnackBar;
    protected Topic topic;
    /**
     * Every load outcome goes through this one LiveData. Wrapping each Result in a LiveDataEvent
     * lets the observer tell a fresh result from a redelivered one.
     */
    private MutableLiveData<LiveDataEvent<Result<List<Article>>>> articlesResult = new MutableLiveData<>();
    private MutableLiveData<LiveDataEvent<Boolean>> rowOpenedResult = new MutableLiveData<>();

    /**
     * A View Model for Recycler View's with Articles
     **/
    public BaseArticleViewModel(LoadType loadType) {
        this.loadType = loadType;
    }

    /**
     * A View Model for Recycler View's with Articles
     **/
    public BaseArticleViewModel(LoadType loadType, String loadArgument) {
        this.loadType = loadType;
        this.loadArgument = loadArgument;
    }

    public LiveData<LiveDataEvent<Result<List<Article>>>> getArticlesResult() {
        return articlesResult;
    }

    /**
     * Exposes the mutable row-opened LiveData so callers outside can set values; getRowOpenedEvent
     * returns the same object as read-only LiveData.
     */
    public MutableLiveData<LiveDataEvent<Boolean>> getMutableRowOpenedResult() {
        return rowOpenedResult;
    }

    public LiveData<LiveDataEvent<Boolean>> getRowOpenedEvent() {
        return rowOpenedResult;
    }

    /**
     * lifecycleOwner must be a BaseFragment, or the cast throws ClassCastException. The fragment's
     * activity must also be a SnackBarContainer for the network-down branch. The observer is tied
     * to the owner's lifecycle, so it stops receiving events once that owner is destroyed.
     */
    public void setRecyclerViewAdapterAndObservables(LifecycleOwner lifecycleOwner, BaseArticleAdapter articleAdapter, LoadingPojo loadingPojo) {
        this.adapter = articleAdapter;
        this.loadingPojo = loadingPojo;
        BaseFragment fragment = ((BaseFragment) lifecycleOwner);
        getArticlesResult().observe(lifecycleOwner, articlesEvent -> {
            /* The content isn't handled, check to see if it has any data to show */
            Result<List<Article>> articlesResult = articlesEvent.getContentIfNotHandled();
            // A null here means the event was already consumed, for example when the observer
            // re-attaches after a configuration change, and the else branch redisplays the saved
            // list instead.
            if (articlesResult != null) {
                if (articlesResult instanceof Result.Success) {
                    List<Article> news = ((Result.Success<List<Article>>) articlesResult).getData();
                    // Sort by date ONLY IF THIS IS NOT A RECENTLY READ ViewModel
                    if (!(this instanceof RecentlyReadViewModel)) {
                        SpotlightActionUtils.sortArticlesByDate(news);
                    }
                    // Each page's articles go straight to the adapter; how pages accumulate is up
                    // to BaseArticleAdapter.loadArticleData.
                    adapter.loadArticleData(news);
                    displayContent();
                } else {
                    // Loading indicators are cleared first for every error type, including
                    // MaxPagesReachedException, which otherwise gets no handling.
                    removeLoadingIndicators();
                    Exception encounteredException = ((Result.Error) articlesResult).getError();
                    if (encounteredException instanceof NetworkUnavailableException) {
                        // Passes this view model as the snackbar container, so the shown snackbar
                        // can be stored in indefiniteNetworkSnackBar and dismissed by the next
                        // successful NEWS_FEED load.
                        SnackAndToastUtils.displayIndefiniteNetworkDownSnackBarForArticles((SnackBarContainer) fragment.getBaseFragActivity(), this);
                    } else if (encounteredException instanceof EmptyException) {
                        displayEmptyView();
                    } else if (encounteredException instanceof MaxPagesReachedException) {
                        // No Op... just no handle the exception
                    } else if (UtilsForData.isApiException(encounteredException)) {
                        // Both the loading holder and its aspect may be null, in which case an API
                        // error produces no visible feedback.
                        if (loadingPojo != null) {
                            LoadingAspect loadingAspect = loadingPojo.getLoadingAspect();
                            if (loadingAspect != null) {
                                loadingAspect.displayViewFromApiError();
                            }
                        }
                    } else {
                        // Any other exception, including the SpotlightAndroidException built by
                        // loadFeed's handlers, is shown as a toast with its message.
                        SnackAndToastUtils.showErrorToast(fragment.getContext(), encounteredException.getMessage());
                    }
                }
            } else {
                // The content has already been handled
                if (recyclerViewStatePair != null) {
                    /* Just display the data again */
                    adapter.loadArticleData(recyclerViewStatePair.second);
                    displayContent();
                }
            }
        });
    }

    /**
     * Passes a null topic, which is accepted by every load type except NEWS_FEED.
     */
    public void loadFeed() {
        loadFeed(null);
    }

    /**
     * Only the adapter data is cleared; pages and maxPagesReached are kept, so unless reset() ran
     * first the request continues from the next page, or posts MaxPagesReachedException if all
     * pages were already loaded.
     */
    public void reloadFeed() {
        // Clear the old feed stack
        adapter.clearArticleDataForRefresh();
        loadFeed();
    }

    /**
     * The switch has no default, so a LoadType other than these four makes no request and posts
     * nothing. Every request uses a page size of 50.
     */
    public void loadFeed(Topic topic) {
        String userId = UserRepository.getInstance().getUserId();
        if (!maxPagesReached) {
            /* We are fetching articles using a paging mechanism */
            switch (loadType) {
                case NEWS_FEED:
                    // Objects.requireNonNull throws NullPointerException when NEWS_FEED is loaded
                    // without a topic, before pages is incremented. Example: pages 0 becomes 1,
                    // and page 1 is requested.
                    Single<ArticlesCollection> articlesCollectionSingle = RestClient.getInstance().getApiService().getTopicArticles(Objects.requireNonNull(topic).getId(), ++pages, 50);
                    UtilsForData.doNetworkCall(articlesResult, articlesCollectionSingle, new SingleObserver<ArticlesCollection>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onSuccess(ArticlesCollection articlesCollection) {
                            // Dismiss the network indefinite snack bar if its been presented
                            if (indefiniteNetworkSnackBar != null) {
                                indefiniteNetworkSnackBar.dismiss();
                            }
                            // Example: with pages 3 and getTotalPages() 3 the flag turns true, and
                            // the next loadFeed posts MaxPagesReachedException without a network
                            // call.
                            maxPagesReached = pages == articlesCollection.getTotalPages();
                            if (articlesCollection.getData().size() >= 1) {
                                articlesResult.setValue(new LiveDataEvent<>(new Result.Success<>(articlesCollection.getData())));
                            } else {
                                // An empty first page means the topic has no articles, so
                                // EmptyException drives the empty view. pages goes back to 0, so
                                // the next call asks for page 1 again.
                                if (pages == 1) {
                                    pages--;
                                    EmptyException e = new EmptyException();
                                    LoggingUtils.logError(TAG, "Error getting initial articles loaded", e, "Error getting initial articles while loading " + topic.getName() + " articles");
                                    articlesResult.setValue(new LiveDataEvent<>(new Result.Error(e)));
                                } else {
                                    // An empty later page is treated as a load failure; its
                                    // generic error becomes a toast through the observer's final
                                    // branch.
                                    pages--;
                                    LoggingUtils.logError(TAG, new SpotlightAndroidException(ContextUtils.getString(R.string.empty_articles_err)), " while loading " + topic.getName() + " articles");
                                    articlesResult.setValue(new LiveDataEvent<>(new Result.Error(new SpotlightAndroidException(ContextUtils.getString(R.string.articles_load_err)))));
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Undoing the pre-increment means a retry re-requests the page that
                            // failed. Example: pages 2 fails and becomes 1, and the next call asks
                            // for page 2 again.
                            pages--;
                            LoggingUtils.logError(TAG, "Load feed err", e, " while loading " + topic.getName() + " articles");
                            // HTTP errors keep their HttpException so the observer can show the
                            // API-error view; anything else becomes a SpotlightAndroidException
                            // carrying the load-failed message.
                            if (UtilsForData.isApiException(e)) {
                                articlesResult.postValue(new LiveDataEvent<>(new Result.Error((HttpException) e)));
                            } else {
                                articlesResult.postValue(new LiveDataEvent<>(new Result.Error(new SpotlightAndroidException(ContextUtils.getString(R.string.articles_load_err)))));
                            }
                        }
                    });
                    break;
                case BOOKMARKS:
                    // Bookmarks, liked and recently read lists are keyed by the current user id
                    // from UserRepository rather than by a topic.
                    Single<ArticlesCollection> singleBookmarks = RestClient.getInstance().getApiService().getBookmarks(userId, ++pages, 50);
                    UtilsForData.doNetworkCall(articlesResult, singleBookmarks, new SingleObserver<ArticlesCollection>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onSuccess(ArticlesCollection articlesCollection) {
                            // Set before checking for data, so an empty response on the last
                            // counted page also stops further paging.
                            maxPagesReached = pages == articlesCollection.getTotalPages();
                            if (articlesCollection.getData().size() >= 1) {
                                articlesResult.setValue(new LiveDataEvent<>(new Result.Success<>(articlesCollection.getData())));
                            } else {
                                /* If we have no results deriving from the fact that we are the start or results or one page is allocated */
                                if (pages == 1 || articlesCollection.getTotalPages() == 1) {
                                    // Decrement if not 0
                                    if (pages >= 1) {
                                        pages--;
                                    }
                                    articlesResult.setValue(new LiveDataEvent<>(new Result.Error(new EmptyException())));
                                } else {
                                    // We've received no Results for some reason other than paging
                                    pages--;
                                    // An empty page deeper in the list is logged and reported as a
                                    // bookmark load error, shown as a toast.
                                    SpotlightAndroidException e = new SpotlightAndroidException(ContextUtils.getString(R.string.bookmark_load_err));
                                    LoggingUtils.logError(TAG, "Bookmarks failed", e, " while loading bookmarks");
                                    articlesResult.postValue(new LiveDataEvent<>(new Result.Error(e)));
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // The page counter is rolled back before logging so a later loadFeed
                            // retries the same page.
                            pages--;
                            LoggingUtils.logError(TAG, "Bookmarks err", e, " while loading bookmarks");
                            if (UtilsForData.isApiException(e)) {
                                articlesResult.postValue(new LiveDataEvent<>(new Result.Error((HttpException) e)));
                            } else {
                                articlesResult.postValue(new LiveDataEvent<>(new Result.Error(new SpotlightAndroidException(ContextUtils.getString(R.string.bookmark_load_err)))));
                            }
                        }
                    });
                    break;
                case LIKED:
                    Single<ArticlesCollection> singleLikedArticles = RestClient.getInstance().getApiService().getLikedArticles(userId, ++pages, 50);
                    UtilsForData.doNetworkCall(articlesResult, singleLikedArticles, new SingleObserver<ArticlesCollection>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onSuccess(ArticlesCollection articlesCollection) {
                            // Same paging rule as bookmarks: the flag is true once the loaded page
                            // number equals the reported total.
                            maxPagesReached = pages == articlesCollection.getTotalPages();
                            if (articlesCollection.getData().size() >= 1) {
                                articlesResult.setValue(new LiveDataEvent<>(new Result.Success<>(articlesCollection.getData())));
                            } else {
                                /* If we have no results and either one page is allocated or we are at the beginning */
                                if (pages == 1 || articlesCollection.getTotalPages() == 1) {
                                    // Decrement if not 0
                                    if (pages >= 1) {
                                        pages--;
                                    }
                                    articlesResult.setValue(new LiveDataEvent<>(new Result.Error(new EmptyException())));
                                } else {
                                    // We've received no Results for some reason other than paging
                                    pages--;
                                    // A non-first empty page becomes a liked-articles failure
                                    // shown as a toast.
                                    SpotlightAndroidException e = new SpotlightAndroidException(ContextUtils.getString(R.string.liked_articles_fail));
                                    LoggingUtils.logError(TAG, "Liked articles fail", e, " while loading liked articles");
                                    articlesResult.postValue(new LiveDataEvent<>(new Result.Error(e)));
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // The rollback and error mapping match the other load types, with the
                            // liked-articles failure message.
                            pages--;
                            LoggingUtils.logError(TAG, "Liked articles err", e, " while loading liked articles");
                            if (UtilsForData.isApiException(e)) {
                                articlesResult.postValue(new LiveDataEvent<>(new Result.Error((HttpException) e)));
                            } else {
                                articlesResult.postValue(new LiveDataEvent<>(new Result.Error(new SpotlightAndroidException(ContextUtils.getString(R.string.liked_articles_fail)))));
                            }
                        }
                    });
                    break;
                case RECENTLY_READ:
                    // A non-numeric or absent loadArgument yields a null publisher id, which is
                    // passed to the recently-read request as is.
                    Integer publisherId = returnPublisherIdArgument(loadArgument);
                    Single<ArticlesCollection> singleRecentlyReadArticles = RestClient.getInstance().getApiService().getRecentlyReadArticles(userId, publisherId, ++pages, 50);
                    UtilsForData.doNetworkCall(articlesResult, singleRecentlyReadArticles, new SingleObserver<ArticlesCollection>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onSuccess(ArticlesCollection articlesCollection) {
                            // Paging flag for recently read follows the same equality test as the
                            // other lists.
                            maxPagesReached = pages == articlesCollection.getTotalPages();
                            if (articlesCollection.getData().size() >= 1) {
                                articlesResult.setValue(new LiveDataEvent<>(new Result.Success<>(articlesCollection.getData())));
                            } else {
                                /* If we have no results and either one page is allocated or we are at the beginning */
                                if (pages == 1 || articlesCollection.getTotalPages() == 1) {
                                    // Decrement if not 0
                                    if (pages >= 1) {
                                        pages--;
                                    }
                                    articlesResult.setValue(new LiveDataEvent<>(new Result.Error(new EmptyException())));
                                } else {
                                    // We've received no Results for some reason other than paging
                                    pages--;
                                    // An empty later page is reported with the recently-read
                                    // failure message as a toast.
                                    SpotlightAndroidException e = new SpotlightAndroidException(ContextUtils.getString(R.string.recently_read_articles_fail));
                                    LoggingUtils.logError(TAG, "Recently read articles fail", e, " while loading recently read articles");
                                    articlesResult.postValue(new LiveDataEvent<>(new Result.Error(e)));
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Rollback before reporting, so a retry reloads the same page.
                            pages--;
                            LoggingUtils.logError(TAG, "Recently read articles err", e, " while loading recently read articles");
                            if (UtilsForData.isApiException(e)) {
                                articlesResult.postValue(new LiveDataEvent<>(new Result.Error((HttpException) e)));
                            } else {
                                articlesResult.postValue(new LiveDataEvent<>(new Result.Error(new SpotlightAndroidException(ContextUtils.getString(R.string.recently_read_articles_fail)))));
                            }
                        }
                    });
                    break;
            }
        } else {
            /* All pages have been loaded, signal that there is nothing more to fetch */
            articlesResult.postValue(new LiveDataEvent<>(new Result.Error(new MaxPagesReachedException())));
        }
    }

    /**
     * Called after every successful page and when redisplaying a saved list.
     */
    public abstract void displayContent();

    /**
     * Called only when an EmptyException reaches the observer.
     */
    public abstract void displayEmptyView();

    public LoadingPojo getLoadingPojo() {
        return loadingPojo;
    }

    /**
     * Called at the start of every error path in the observer.
     */
    public abstract void removeLoadingIndicators();

    /**
     * Restores the state for loading from page 1 and re-enables infinite scroll, which would
     * otherwise stay as last set. Does not clear the adapter's data.
     */
    public void reset() {
        pages = 0;
        maxPagesReached = false;
        if(adapter != null) {
            setInfiniteScrollEnabled(true);
        }
    }

    public void displayEmptyViewFromSearch() {
        // Throws NullPointerException if called before setRecyclerViewAdapterAndObservables, or if
        // the holder has no loading aspect.
        loadingPojo.getLoadingAspect().displayEmptyViewFromSearch();
    }

    /**
     * constantValue is the clicked row's index into articles. The full list of ids and that index
     * are passed so the article container can open at this article. The view's context must be a
     * MainActivity. customAction runs after the article screen is requested.
     */
    public void setClickHandles(int constantValue, List<Article> articles, ViewGroup articleView, Runnable customAction) {
        articleView.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                SpotlightActionUtils.displayArticleContainerFragment(((MainActivity) articleView.getContext()), articles.get(constantValue), SpotlightActionUtils.returnArticleIdList(articles), constantValue, false, TAG);
                // Run rows specific action
                if (customAction != null) {
                    customAction.run();
                }
            }
        });

    }

    /**
     * Does nothing until an adapter is set, so calling it early has no effect.
     */
    public void setInfiniteScrollEnabled(boolean value) {
        if(adapter != null) {
            adapter.setInfiniteScrolledEnabled(value);
        }
    }

    public boolean isSilentlyLoading() {
        return isSilentlyLoading;
    }

    public void setSilentlyLoading(boolean silentlyLoading) {
        isSilentlyLoading = silentlyLoading;
    }

    public Pair<Parcelable, List<Article>> getRecyclerViewStatePair() {
        return recyclerViewStatePair;
    }

    public void setRecyclerViewStatePair(Pair<Parcelable, List<Article>> recyclerViewStatePair) {
        this.recyclerViewStatePair = recyclerViewStatePair;
    }

    @Override
    public Snackbar getIndefiniteNetworkSnackBar() {
        return indefiniteNetworkSnackBar;
    }

    @Override
    public void setIndefiniteNetworkSnackBar(Snackbar indefiniteNetworkSnackBar) {
        this.indefiniteNetworkSnackBar = indefiniteNetworkSnackBar;
    }

    public void setTopic(Topic topic) {
        this.topic = topic;
    }

    public Topic getTopic() {
        return topic;
    }

    /**
     * Parses the publisher id from the load argument, or returns null if it isn't numeric
     */
    private Integer returnPublisherIdArgument(String publisherId) {
        // Example: "12" gives 12; "abc" or null gives null, assuming NumUtils.isNumeric returns
        // false for null.
        return NumUtils.isNumeric(publisherId) ? NumUtils.returnInt(publisherId) : null;
    }
}
