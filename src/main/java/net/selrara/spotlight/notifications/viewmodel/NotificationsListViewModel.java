/*
 * Drives the notifications screen by loading the user's notifications from the server a page at a
 * time and handing each result to the screen as a one-time event on LiveData. The observer
 * registered in setRecyclerViewAdapterAndObservables turns those events into adapter data, an
 * empty view, an API error view or a network snack bar. Tapping a row marks it read, removes it
 * from the list, then fetches the linked topic, channel, article or writer into its own LiveData.
 * Clearing all marks every notification read, resets the server count and the profile badge, and
 * empties the screen. setRecyclerViewAdapterAndObservables must run first, since the display,
 * click and clear paths use the adapter and loading views it stores.
 */
package net.selrara.spotlight.notifications.viewmodel;

import android.content.Context;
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

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.selrara.spotlight.R;
import net.selrara.spotlight.article_content.model.FullArticleElement;
import net.selrara.spotlight.article_content.model.OkStatus;
import net.selrara.spotlight.base.OnOneClickListener;
import net.selrara.spotlight.base.data.GlobalData;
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
import net.selrara.spotlight.explore.model.Channel;
import net.selrara.spotlight.feed.model.Article;
import net.selrara.spotlight.feed.model.SingleWriterElement;
import net.selrara.spotlight.feed.model.Writer;
import net.selrara.spotlight.login.data.UserRepository;
import net.selrara.spotlight.main_screen.view.MainActivity;
import net.selrara.spotlight.main_screen.viewmodel.MainViewModel;
import net.selrara.spotlight.network.RestClient;
import net.selrara.spotlight.notifications.model.NotificationCollection;
import net.selrara.spotlight.notifications.model.NotificationEntity;
import net.selrara.spotlight.notifications.model.NotificationSubjectData;
import net.selrara.spotlight.notifications.view.NotificationsListAdapter;
import net.selrara.spotlight.publisher.model.ChannelElement;
import net.selrara.spotlight.topic.model.Topic;
import net.selrara.spotlight.utils.ContextUtils;
import net.selrara.spotlight.utils.LoggingUtils;
import net.selrara.spotlight.utils.NumUtils;
import net.selrara.spotlight.utils.SnackAndToastUtils;
import net.selrara.spotlight.utils.SpotlightActionUtils;
import net.selrara.spotlight.utils.UtilsForData;
import net.selrara.spotlight.utils.UtilsForViews;

import retrofit2.HttpException;
import retrofit2.Response;

public class NotificationsListViewModel extends ViewModel implements IndefiniteSnackBarContainer {
    /**
     * Used as the log tag and also passed to the shared action and interest helpers.
     */
    private String TAG = this.getClass().getSimpleName();
    private NotificationsListAdapter notiAdapter;
    /**
     * Holds a saved list in second, which the observer reloads when an event carries no unhandled
     * content; first is only stored and returned here.
     */
    private Pair<Parcelable, List<NotificationEntity>> statePair;
    /**
     * Reset to false whenever loading indicators are removed; only the public setter can set it to
     * true.
     */
    private boolean isSilentlyLoading = false;
    /**
     * Number of the last page requested; 0 means none yet. It is incremented before each request
     * and rolled back when that request fails.
     */
    private int pages = 0;
    /**
     * Set once a successful page number equals the server's total page count; it then blocks
     * getNotificationList until clear() resets it.
     */
    private boolean maxPagesReached = false;
    
    //Result Data
    private MutableLiveData<LiveDataEvent<Result<List<NotificationEntity>>>> notificationEntityResult = new MutableLiveData<>();
    /**
     * This LiveData and the three below are filled by the tap flow in setClickHandles; topicResult
     * is filled by SpotlightActionUtils.getUserInterest rather than by a method here.
     */
    private MutableLiveData<LiveDataEvent<Result<Channel>>> channelResult = new MutableLiveData<>();
    private MutableLiveData<LiveDataEvent<Result<Writer>>> writerResult = new MutableLiveData<>();
    private MutableLiveData<LiveDataEvent<Result<Topic>>> topicResult = new MutableLiveData<>();
    private MutableLiveData<LiveDataEvent<Result<Article>>> articleResult = new MutableLiveData<>();
    /**
     * Receives the outcome of clearAllNotifications; it has no getter in this class.
     */
    private MutableLiveData<LiveDataEvent<Result<OkStatus>>> clearAllResult = new MutableLiveData<>();
    /**
     * Only passed to doNetworkCall by clearNotificationNumber, whose observer logs the result and
     * sets no value on it.
     */
    private MutableLiveData<LiveDataEvent<Result<OkStatus>>> clearNotificationNumberResult = new MutableLiveData<>();
    
    private LoadingPojo loadingPojo;
    private final List<NotificationEntity> entities = new ArrayList<>();
    /**
     * Stored through IndefiniteSnackBarContainer so the network-down helper can keep and later
     * find the snack bar it shows.
     */
    private Snackbar indefiniteNetworkSnackBar;
    
    /**
     * Exposed as read-only LiveData, unlike the other result getters, which return the mutable
     * holder.
     */
    public LiveData<LiveDataEvent<Result<List<NotificationEntity>>>> getNotificationEntityResult() {
        return notificationEntityResult;
    }
    
    public MutableLiveData<LiveDataEvent<Result<Channel>>> getChannelResult() {
        return channelResult;
    }
    
    public MutableLiveData<LiveDataEvent<Result<Writer>>> getWriterResult() {
        return writerResult;
    }
    
    public MutableLiveData<LiveDataEvent<Result<Topic>>> getTopicResult() {
        return topicResult;
    }
    
    public MutableLiveData<LiveDataEvent<Result<Article>>> getArticleResult() {
        return articleResult;
    }
    
    ///////////////////
    //VIEW DISPLAYS
    ///////////////////
    public void displayContent() {
        // Showing content only needs the indicators removed; the adapter already holds the data at
        // this point.
        removeLoadingIndicators();
    }
    
    /**
     * Dereferences loadingPojo and its loading aspect, so setRecyclerViewAdapterAndObservables
     * must have supplied them first.
     */
    public void removeLoadingIndicators() {
        setSilentlyLoading(false);
        loadingPojo.getLoadingAspect().displayContent();
        UtilsForViews.handleProgressBarDisplay(loadingPojo.getProgressBar(), View.GONE);
        
    }
    
    public void displayEmptyView() {
        // The no-argument form always shows the "no notifications" toast.
        displayEmptyView(true);
        
    }
    
    public boolean isSilentlyLoading() {
        return isSilentlyLoading;
    }
    
    public void setSilentlyLoading(boolean silentlyLoading) {
        isSilentlyLoading = silentlyLoading;
    }
    
    /**
     * clearAllNotifications passes false because it shows its own success toast right after.
     */
    public void displayEmptyView(boolean toasty) {
        //Reset adapter data
        notiAdapter.clearData();
        
        //remove progress bars
        removeLoadingIndicators();
        
        //display empty view
        Context context = notiAdapter.getRecyclerView().getContext();
        // The context for the icon tint, message and toast comes from the adapter's recycler view,
        // not from the loading views.
        LoadingAspect loadingAspect = loadingPojo.getLoadingAspect();
        if (loadingAspect != null) {
            loadingAspect.setAndTintEmptyIcon(R.drawable.ic_bell, UtilsForViews.getColorIntFromTheme(context, R.attr.iconColor));
            loadingAspect.setEmptyMessage(context.getString(R.string.notifications_empty_msg));
            loadingAspect.displaySimpleEmptyView();
        }
        
        //Show toast
        if(toasty){
            // Skipped when called with false, so a user-triggered clear does not also report an
            // empty list.
            SnackAndToastUtils.showToast(context, R.string.no_notifications);
        };
    }
    
    /**
     * @param entities - notification entities
     */
    public void setClickHandles(int position, List<NotificationEntity> entities, ViewGroup parentRelativeLayout) {
        // Position and list are captured when the row is bound, and the entity is read from them
        // only when the row is clicked.
        parentRelativeLayout.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View view) {
                // The list passed in must still hold an entry at this position when the click
                // happens.
                NotificationEntity actualEntity = entities.get(position);
                NotificationSubjectData notiSubjectData = actualEntity.getNotificationSubjectData();
                // The id stays a String for matching against adapter rows; it is converted with
                // NumUtils.returnInt only for the server call.
                final String notificationId = actualEntity.getId();
                
                //Mark as read on server && remove the notification in the app layout
                SpotlightActionUtils.markNotificationAsRead(NumUtils.returnInt(notificationId), TAG, () -> {
                    // Works on a copy of the adapter data, so the adapter's list is only replaced
                    // as a whole through swapData.
                    List<NotificationEntity> newEntities = new ArrayList<>(notiAdapter.getData());
                    Iterator<NotificationEntity> iterator = newEntities.iterator();
                    while (iterator.hasNext()) {
                        NotificationEntity notificationEntity = iterator.next();
                        // Matches ids ignoring case and removes every match, so with rows "12",
                        // "7", "12" a click on "12" leaves only "7".
                        if (notificationEntity.getId().equalsIgnoreCase(notificationId)) {
                            iterator.remove();
                        }
                    }
                    //re-set data
                    notiAdapter.swapData(newEntities);
    
                    //Show loading
                    loadingPojo.getLoadingAspect().displayLoading();
                    
                    //make call to get services and launch accordingly
                    String slug = notiSubjectData.getSlug();
                    
                    // Loading is shown before this switch; each branch starts a request whose
                    // result lands in the LiveData for that type, and a type not listed starts no
                    // request.
                    switch (notiSubjectData.getNotiType()) {
                        case TOPIC: {
                            // Topics go through the shared helper, which writes into topicResult
                            // directly.
                            SpotlightActionUtils.getUserInterest(topicResult, slug, TAG);
                            break;
                        }
                        case CHANNEL: {
                            goToPublisherFromNotification(slug);
                            break;
                        }
                        case ARTICLE: {
                            goToArticleFromNotification(slug);
                            break;
                        }
                        case WRITER: {
                            goToWriterFromNotification(slug);
                            break;
                        }
                    }
                });
                
            }
        });
    }
    
    ///////////////////////
    //NOTIFICATION CALLS
    ///////////////////////
    public void getNotificationList() {
        // Once the last page has loaded, further calls do nothing until clear() resets paging.
        if (!maxPagesReached) {
            final String userId = UserRepository.getInstance().getUserId();
            // Pre-increment: with pages at 0 the first call asks for page 1; requestedPage keeps
            // that number for the rollback check on failure.
            final int requestedPage = ++pages;
            // Requests 50 notifications per page.
            Single<NotificationCollection> call = RestClient.getInstance().getApiService().getNotifications(userId, requestedPage, 50);
            UtilsForData.doNetworkCall(notificationEntityResult, call, new SingleObserver<NotificationCollection>() {
                @Override
                public void onSubscribe(Disposable d) {
                }
                
                @Override
                public void onSuccess(NotificationCollection collection) {
                    // Example: with 3 total pages, the reply to page 3 leaves pages at 3, so the
                    // flag turns true and later calls are ignored.
                    maxPagesReached = pages == collection.getTotalPages();
                    notificationEntityResult.setValue(new LiveDataEvent<>(new Result.Success<>(collection.getData())));
                }
                
                @Override
                public void onError(Throwable e) {
                    LoggingUtils.logError(TAG, "Notification data err", e, " for user id: " + userId + " while getting Notification data");
                    // Rolls back only if no later request has advanced pages. If page 2 fails
                    // while pages is still 2, it drops to 1 and the next call retries page 2; if
                    // page 3 was already requested, pages stays 3.
                    if (pages == requestedPage) {
                        pages--;
                    }
                    
                    // API failures keep their HttpException so the observer can show the API error
                    // view; any other failure becomes a generic error with a fixed message.
                    if (UtilsForData.isApiException(e)) {
                        notificationEntityResult.postValue(new LiveDataEvent<>(new Result.Error((HttpException) e)));
                    } else {
                        notificationEntityResult.setValue(new LiveDataEvent<>(new Result.Error(new SpotlightAndroidException(ContextUtils.getString(R.string.error_getting_user_notification_data)))));
                    }
                }
            });
        }
    }
    
    ///////////////////
    //ACTIONS
    ///////////////////
    public void clearAllNotifications() {
        // Marks every notification read on the server; the screen changes only when this succeeds.
        final String userId = UserRepository.getInstance().getUserId();
        Single<OkStatus> call = RestClient.getInstance().getApiService().markAllNotificationsAsRead(userId);
        UtilsForData.doNetworkCall(clearAllResult, call, new SingleObserver<OkStatus>() {
            @Override
            public void onSubscribe(Disposable d) {
            }
            
            @Override
            public void onSuccess(OkStatus okStatus) {
                //Reset notification number & clear screen
                clearNotificationNumber();
                // Published after the count-reset request has been started and before the list is
                // emptied.
                clearAllResult.setValue(new LiveDataEvent<>(new Result.Success<>(okStatus)));
                
                // Clears adapter data and shows the empty view without the empty toast, since the
                // success toast follows.
                displayEmptyView(false);
                
                //clear the profile notification badge
                clearProfileNotificationBadge();
                // Called after clearProfileNotificationBadge, so the badge is already reset when
                // the toast appears.
                SnackAndToastUtils.showToast(notiAdapter.getRecyclerView().getContext(), R.string.all_notification_clear_successfully);
                
            }
            
            @Override
            public void onError(Throwable e) {
                LoggingUtils.logError(TAG, "Clearing notification data err", e, " for user id: " + userId + " while clearing Notification display data");
                // On failure only the error event is posted; the list, count and badge stay as
                // they were.
                clearAllResult.postValue(new LiveDataEvent<>(new Result.Error(new SpotlightAndroidException(ContextUtils.getString(R.string.error_clearing_user_notification_data)))));
            }
        });
    }
    
    /**
     * Stores the adapter and loading views that the display methods use. The lifecycleOwner is
     * cast to BaseFragment, so it must be one, and its activity must be a SnackBarContainer for
     * the network branch to work.
     */
    @SuppressWarnings("unchecked")
    public void setRecyclerViewAdapterAndObservables(LifecycleOwner lifecycleOwner, NotificationsListAdapter adapter, LoadingPojo loadingPojo) {
        this.notiAdapter = adapter;
        this.loadingPojo = loadingPojo;
        
        BaseFragment baseFrag = (BaseFragment) lifecycleOwner;
        // Each event is handled once through getContentIfNotHandled; a null result falls through
        // to the saved-state branch.
        getNotificationEntityResult().observe(lifecycleOwner, entityResultEvent -> {
            Result<List<NotificationEntity>> result = entityResultEvent.getContentIfNotHandled();
            if (result != null) {
                if (result instanceof Result.Success) {
                    // The unchecked cast relies on this LiveData only ever carrying a Success with
                    // a list of notification entities.
                    List<NotificationEntity> data = ((Result.Success<List<NotificationEntity>>) result).getData();
                    notiAdapter.loadData(data);
                    //remove loading & display content
                    displayContent();
                } else {
                    //remove loading indicators & check error to handle accordingly
                    removeLoadingIndicators();
                    // Every result that is not a Success is treated as a Result.Error.
                    Exception exception = ((Result.Error) result).getError();
                    if (exception instanceof NetworkUnavailableException) {
                        // Passes this ViewModel as the container so the shown snack bar is stored
                        // in indefiniteNetworkSnackBar.
                        SnackAndToastUtils.displayIndefiniteNetworkDownSnackBarForArticles((SnackBarContainer) baseFrag.getBaseFragActivity(), this);
                    } else if (exception instanceof EmptyException) {
                        // The server reporting no data clears the list and shows the empty view
                        // with its toast.
                        displayEmptyView();
                    } else if (exception instanceof MaxPagesReachedException) {
                        //do nothing
                    } else if (UtilsForData.isApiException(exception)) {
                        // This loadingPojo is the method parameter, the same object stored in the
                        // field above.
                        if (loadingPojo != null) {
                            LoadingAspect aspect = loadingPojo.getLoadingAspect();
                            if (aspect != null) {
                                aspect.displayViewFromApiError();
                            }
                        }
                    } else {
                        // Errors of any other kind are shown as a toast with the exception's
                        // message.
                        SnackAndToastUtils.showErrorToast(baseFrag.getContext(), exception.getMessage());
                    }
                }
            } else {
                //On restoration, reload the saved data if there is any
                if (statePair != null) {
                    // Loads the saved list only if setStatePair stored one; otherwise nothing is
                    // shown.
                    notiAdapter.loadData(statePair.second);
                    displayContent();
                }
            }
        });
    }
    
    ///////////////////
    //OPERATIONS
    ///////////////////
    public void clear() {
        // After this, the next getNotificationList requests page 1 again and the last-page guard
        // is lifted.
        pages = 0;
        maxPagesReached = false;
        notiAdapter.clearData();
    }
    
    ///////////////////
    //BUNDLE SAVING
    ///////////////////
    public void setStatePair(Pair<Parcelable, List<NotificationEntity>> statePair) {
        // Kept in the ViewModel so the observer can restore the list when the observed event
        // carries nothing new.
        this.statePair = statePair;
    }
    
    public Pair<Parcelable, List<NotificationEntity>> getStatePair() {
        return statePair;
    }
    
    ///////////////
    //LISTENERS
    ///////////////
    @Override
    public Snackbar getIndefiniteNetworkSnackBar() {
        // Returns whatever snack bar the network-down helper last stored through the setter below.
        return indefiniteNetworkSnackBar;
    }
    
    @Override
    public void setIndefiniteNetworkSnackBar(Snackbar indefiniteSnackBar) {
        this.indefiniteNetworkSnackBar = indefiniteSnackBar;
    }
    
    
    ////////////////////
    //PRIVATE METHODS
    ///////////////////
    /**
     * Resets the notification count on the server
     */
    private void clearNotificationNumber() {
        // Runs in the background of clearAllNotifications; its success or failure is only logged
        // and does not affect the clear-all result.
        String userId = UserRepository.getInstance().getUserId();
        Single<Response<Integer>> call = RestClient.getInstance().getApiService().clearNotificationCount(userId);
        UtilsForData.doNetworkCall(clearNotificationNumberResult, call, new SingleObserver<Response<Integer>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }
            
            @Override
            public void onSuccess(Response<Integer> notiCountResponse) {
                LoggingUtils.log(TAG, "Notification Count was reset");
            }
            
            @Override
            public void onError(Throwable e) {
                LoggingUtils.logError(TAG, "Notification count not reset err", e, "Notification Count was not reset");
            }
        });
    }
    
    /**
     * Clears the notification badge from the main profile menu if done from the notification screen
     */
    private void clearProfileNotificationBadge() {
        // The badge is reset only when the recycler view's context is a MainActivity and that
        // activity has a view model.
        Context context = notiAdapter.getRecyclerView().getContext();
        if (context instanceof MainActivity) {
            MainActivity mActivity = (MainActivity) context;
            MainViewModel viewModel = mActivity.getViewModel();
            if (viewModel != null) {
                viewModel.resetNotificationCount(mActivity);
            }
        }
    }
    
    /**
     * Fetches the channel by slug and publishes it to channelResult for the screen to open.
     */
    private void goToPublisherFromNotification(String channelSlugFromNotification) {
        GlobalData globalData = GlobalData.getInstance();
        // Local alias so the callback writes to the same LiveData that doNetworkCall was given.
        MutableLiveData<LiveDataEvent<Result<Channel>>> result = channelResult;
        UtilsForData.doNetworkCall(result, RestClient.getInstance().getApiService().getPublisher(channelSlugFromNotification), new SingleObserver<ChannelElement>() {
            @Override
            public void onSubscribe(Disposable d) {
            }
            
            @Override
            public void onSuccess(ChannelElement channelElement) {
                Channel channel = channelElement.getData();
                result.setValue(new LiveDataEvent<>(new Result.Success<>(channel)));
                // Set after setValue, so any active observer has already run when the
                // share-redirect flag becomes true.
                globalData.setShareRedirect(true);
            }
            
            @Override
            public void onError(Throwable e) {
                LoggingUtils.logError(TAG, "Publisher from notification err", e, " while loading Publisher from notification with slug: " + channelSlugFromNotification);
                // The original exception is only logged; observers receive a fixed message.
                result.postValue(new LiveDataEvent<>(new Result.Error(new SpotlightAndroidException(ContextUtils.getString(R.string.publisher_from_notification_load_err)))));
            }
        });
    }
    
    /**
     * Same flow as the publisher fetch, but for an article slug, unwrapping the article from its
     * full-article element.
     */
    private void goToArticleFromNotification(String articleSlugFromNotification) {
        GlobalData globalData = GlobalData.getInstance();
        MutableLiveData<LiveDataEvent<Result<Article>>> result = articleResult;
        UtilsForData.doNetworkCall(result, RestClient.getInstance().getApiService().getArticle(articleSlugFromNotification), new SingleObserver<FullArticleElement>() {
            @Override
            public void onSubscribe(Disposable d) {
            }
            
            @Override
            public void onSuccess(FullArticleElement fullArticleElement) {
                Article article = fullArticleElement.getData();
                result.setValue(new LiveDataEvent<>(new Result.Success<>(article)));
                // Set only on success; a failed load leaves the share-redirect flag unchanged.
                globalData.setShareRedirect(true);
            }
            
            @Override
            public void onError(Throwable e) {
                LoggingUtils.logError(TAG, "Article from notification load fail", e, " while loading article from notification with slug: " + articleSlugFromNotification);
                result.postValue(new LiveDataEvent<>(new Result.Error(new SpotlightAndroidException(ContextUtils.getString(R.string.article_from_notification_load_err)))));
            }
        });
    }
    
    /**
     * Same flow again for writers; the slug from the notification is passed to getWriterById.
     */
    private void goToWriterFromNotification(String writerSlugFromNotification) {
        //Set share redirect
        GlobalData globalData = GlobalData.getInstance();
        MutableLiveData<LiveDataEvent<Result<Writer>>> result = writerResult;
        UtilsForData.doNetworkCall(result, RestClient.getInstance().getApiService().getWriterById(writerSlugFromNotification), new SingleObserver<SingleWriterElement>() {
            @Override
            public void onSubscribe(Disposable d) {
            }
            
            @Override
            public void onSuccess(SingleWriterElement singleWriterElement) {
                Writer writerData = singleWriterElement.getData();
                result.setValue(new LiveDataEvent<>(new Result.Success<>(writerData)));
                globalData.setShareRedirect(true);
            }
            
            @Override
            public void onError(Throwable e) {
                LoggingUtils.logError(TAG, "Writer from Notification fail", e, " while loading Writer from notification with slug: " + writerSlugFromNotification);
                // Posted with a fixed writer-load message; the slug only appears in the log line
                // above.
                result.postValue(new LiveDataEvent<>(new Result.Error(new SpotlightAndroidException(ContextUtils.getString(R.string.writer_from_notification_load_err)))));
            }
        });
    }
}
