/*
 * Runs the news feed screen: it pages the signed-in user's feed cards from the REST API and
 * decides when the loading state gives way to content or an empty view. It also drives the
 * optional weather card. That path checks location permission and GPS, then takes the last known
 * location or requests a live one. The location is turned into a weather location key, the current
 * conditions are fetched, and the resulting WeatherContent is handed to the NewsFeedAdapter.
 * Results are posted to LiveData as Result values wrapped in LiveDataEvent. Content only appears
 * once both feedCardsLoaded and feedCardDataLoaded are true. Several paths cast the stored context
 * or the loading aspect's context to MainActivity, so setContext must be called with that activity
 * first.
 */
package net.selrara.spotlight.feed.viewmodel;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import net.selrara.spotlight.R;
import net.selrara.spotlight.article_content.model.OkStatus;
import net.selrara.spotlight.base.OnOneClickListener;
import net.selrara.spotlight.base.data.LiveDataEvent;
import net.selrara.spotlight.base.data.Result;
import net.selrara.spotlight.base.exception.SpotlightAndroidException;
import net.selrara.spotlight.base.view.BaseActivity;
import net.selrara.spotlight.base.view.InitialLoadingAspect;
import net.selrara.spotlight.base.view.LoadingAspect;
import net.selrara.spotlight.base.view.SpotlightToolbar;
import net.selrara.spotlight.explore.model.Channel;
import net.selrara.spotlight.explore.model.FollowEnum;
import net.selrara.spotlight.explore.view.ExploreFragment;
import net.selrara.spotlight.feed.model.Article;
import net.selrara.spotlight.feed.model.FeedCard;
import net.selrara.spotlight.feed.model.UserFeedCardCollection;
import net.selrara.spotlight.feed.model.WeatherContent;
import net.selrara.spotlight.feed.model.Writer;
import net.selrara.spotlight.feed.model.WriterPublisher;
import net.selrara.spotlight.feed.view.NewsFeedAdapter;
import net.selrara.spotlight.feed.view.NewsFeedFragment;
import net.selrara.spotlight.feed.view.WeatherAspect;
import net.selrara.spotlight.login.data.UserRepository;
import net.selrara.spotlight.main_screen.view.MainActivity;
import net.selrara.spotlight.main_screen.viewmodel.MainViewModel;
import net.selrara.spotlight.network.RestClient;
import net.selrara.spotlight.notifications.model.NotificationSettings;
import net.selrara.spotlight.topic.model.Topic;
import net.selrara.spotlight.utils.ContextUtils;
import net.selrara.spotlight.utils.DialogUtils;
import net.selrara.spotlight.utils.FragActivityUtils;
import net.selrara.spotlight.utils.GpsUtils;
import net.selrara.spotlight.utils.LoggingUtils;
import net.selrara.spotlight.utils.SharedPrefsUtils;
import net.selrara.spotlight.utils.SnackAndToastUtils;
import net.selrara.spotlight.utils.UtilsForCollections;
import net.selrara.spotlight.utils.UtilsForData;
import net.selrara.spotlight.utils.UtilsForViews;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.HttpException;

/**
 * Builds on FeedViewModel, whose adapter, toolbar, loadingPojo, tvFeedTitle and fragTag fields are
 * used throughout. fragTag is how every method here finds the NewsFeedFragment in the activity's
 * fragment manager.
 */
public class NewsFeedViewModel extends FeedViewModel {

    private List<Disposable> articleDisposables = new ArrayList<>();
    /**
     * Holds the number of the last page already requested. loadUserFeeds pre-increments it, so a
     * value of 0 makes the next request ask for page 1. resetAndClear and refresh put it back to
     * 0.
     */
    private int userCardPages = 0;
    /**
     * Chooses between two branches. When false, displayContent shows the sticky title and the
     * retry runnable hides the weather card. When true, both go down the weather path.
     */
    private boolean isWeather;
    private boolean isRefresh;
    private FusedLocationProviderClient locationClient;
    private LocationRequest locationRequest;
    private LocationCallback locationCallback;
    /**
     * Gate for requestLocation. It is set to true only when no last known location exists, and
     * cleared when the first live location arrives.
     */
    private boolean isRequestingLocationUpdates;
    /**
     * Expected to be the MainActivity. displayReorderIcon casts it without checking, while
     * displayContent and the weather error path check instanceof first.
     */
    private Context context;
    protected Pair<Parcelable, List<FeedCard>> recyclerViewPair;
    /**
     * Both flags must be true before content replaces the loading state. loadUserFeeds sets
     * feedCardsLoaded on success, while feedCardDataLoaded only changes through its setter.
     */
    private boolean feedCardDataLoaded;
    private boolean feedCardsLoaded;

    /**
     * userFeedCardsResult, weatherLocationKeyData and weatherContentData are passed to network
     * calls below. The others are only exposed through getters.
     */
    protected MutableLiveData<LiveDataEvent<Result<List<FeedCard>>>> feedCardDataResult = new MutableLiveData<>();
    protected MutableLiveData<LiveDataEvent<Result<String>>> weatherLocationKeyData = new MutableLiveData<>();
    protected MutableLiveData<LiveDataEvent<Result<WeatherContent>>> weatherContentData = new MutableLiveData<>();
    protected MutableLiveData<LiveDataEvent<Result<Pair<FeedCard, FollowEnum>>>> cardFollowResult = new MutableLiveData<>();
    protected MutableLiveData<LiveDataEvent<Result<Pair<FeedCard, FollowEnum>>>> deleteLimboCardResult = new MutableLiveData<>();
    protected MutableLiveData<LiveDataEvent<Result<List<FeedCard>>>> userFeedCardsResult = new MutableLiveData<>();
    protected MutableLiveData<LiveDataEvent<Result<Pair<FeedCard, Object>>>> notificationSettingPairResult = new MutableLiveData<>();
    protected MutableLiveData<LiveDataEvent<Result<Channel>>> morePublisherResultPair = new MutableLiveData<>();
    protected MutableLiveData<LiveDataEvent<Result<Topic>>> topicResult = new MutableLiveData<>();
    protected MutableLiveData<LiveDataEvent<Result<Topic>>> topicForSharingResult = new MutableLiveData<>();
    protected MutableLiveData<LiveDataEvent<Result<Writer>>> writerForSharingResult = new MutableLiveData<>();
    protected MutableLiveData<LiveDataEvent<Result<Channel>>> publisherShareChannelResult = new MutableLiveData<>();
    protected MutableLiveData<LiveDataEvent<Result<WriterPublisher>>> writerPublisherForSharingResult = new MutableLiveData<>();
    protected MutableLiveData<LiveDataEvent<Result<Writer>>> writerResult = new MutableLiveData<>();
    protected MutableLiveData<LiveDataEvent<Result<WriterPublisher>>> writerPublisherResult = new MutableLiveData<>();
    protected MutableLiveData<LiveDataEvent<Result<OkStatus>>> okStatus = new MutableLiveData<>();
    protected MutableLiveData<LiveDataEvent<Result<NotificationSettings>>> userNotificationSettingsResult = new MutableLiveData<>();

    @Override
    public void displayEmptyView() {
        hideReorderIcon();
        displayMyNewsEmptyView((MainActivity) loadingPojo.getLoadingAspect().getContext());
    }

    @Override
    public void displayContent() {
        // Without weather, the header shows the adapter's sticky title. With weather, the fetch
        // chain starts instead, but only if the stored context is a MainActivity.
        if (!isWeather) {
            tvFeedTitle.setText(((NewsFeedAdapter) adapter).getStickyTitle());
            UtilsForViews.handleViewDisplays(View.VISIBLE, tvFeedTitle);
        } else {
            if (context instanceof MainActivity) {
                handleWeatherDisplay((MainActivity) context);
            }
        }

        // both user feed card calls have to have succeeded in order for content to be displayed
        if (feedCardDataLoaded && feedCardsLoaded) {
            // Once both loads have finished, an empty adapter list leads to the My News empty
            // view. Otherwise the loading indicators are removed.
            if (!UtilsForCollections.isEmpty(adapter.getFeedCards())) {
                removeLoadingIndicators();
            } else {
                displayEmptyView();
            }
        }
    }

    @Override
    public void removeLoadingIndicators() {
        // The progress bar is hidden whenever the fragment is found. The content, reorder icon,
        // FAB and tooltips appear only when both load flags are true and the fragment has a
        // loading aspect. The superclass cleanup always runs last.
        Context context = loadingPojo.getLoadingAspect().getContext();
        if (context instanceof BaseActivity) {
            NewsFeedFragment fragment = (NewsFeedFragment) ((BaseActivity) context).getSupportFragmentManager().findFragmentByTag(fragTag);
            if (fragment != null) {
                UtilsForViews.handleProgressBarDisplay(fragment.getProgressBar(), View.GONE);
                final InitialLoadingAspect loadingAspect = fragment.getLoadingAspect();
                if (loadingAspect != null && feedCardDataLoaded && feedCardsLoaded) {
                    loadingAspect.allowAndDisplayContent();
                    displayReorderIcon();
                    fragment.resumeFab();
                    fragment.handleNewsFeedFragmentTooltips();
                }
            }
        }
        super.removeLoadingIndicators();
    }

    /**
     * This method is for the news feed pagination to communicate with the news feed view model
     * to get the pages and load the right number of articles
     */
    @Override
    public int getPages() {
        // Returns 0 before the first load, and otherwise the last page number requested.
        return this.userCardPages;
    }

    @Override
    public void setRecyclerViewStatePair(Pair<Parcelable, List<Article>> pair) {
        super.setRecyclerViewStatePair(pair);
    }

    /**
     * Loads the next page of the user's feed cards
     */
    public void loadUserFeeds() {
        // Requests pages of 5 cards. The counter advances before the request is sent and stays
        // advanced if the call fails.
        final String userId = UserRepository.getInstance().getUserId();
        final MutableLiveData<LiveDataEvent<Result<List<FeedCard>>>> result = userFeedCardsResult;
        // For example, after refresh sets userCardPages to 0, this call asks for page 1 and the
        // next call asks for page 2.
        final Single<UserFeedCardCollection> articles = RestClient.getInstance().getApiService()
                .getUserFeedCards(userId, ++userCardPages, 5);

        // The disposable is not kept, because onSubscribe does nothing.
        UtilsForData.doNetworkCall(result, articles, new SingleObserver<UserFeedCardCollection>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(UserFeedCardCollection articles) {
                feedCardsLoaded = true; // set boolean switch to be able to remove loading indicators
                List<FeedCard> feedCards = articles.getData();
                // userFeedCardsResult is the same object as result, so observers of
                // getUserFeedCardsResult receive the cards.
                userFeedCardsResult.postValue(new LiveDataEvent<Result<List<FeedCard>>>(new Result.Success<List<FeedCard>>(feedCards)));
            }

            @Override
            public void onError(Throwable e) {
                LoggingUtils.logError(TAG, "Load user feeds err", e, " while loading user feeds for user with id: " + userId);
                // API failures keep their HttpException so observers can read the HTTP details.
                // Any other failure is replaced by a generic localized load-error message.
                if (UtilsForData.isApiException(e)) {
                    result.postValue(new LiveDataEvent<>(new Result.Error<List<FeedCard>>((HttpException) e)));
                } else {
                    result.postValue(new LiveDataEvent<Result<List<FeedCard>>>(new Result.Error(new SpotlightAndroidException(ContextUtils.getString(R.string.user_feeds_load_err)))));
                }
            }
        });
    }

    @Override
    public void clearArticleDisposables() {
        articleDisposables.clear();
    }

    /**
     * Needs a toolbar and a MainActivity context. The icon is shown and given its click listener
     * only when the activity's MainViewModel exists, because that view model supplies the
     * listener.
     */
    public void displayReorderIcon() {
        if (toolbar != null) {
            final LoadingAspect reorderLoadingAspect = toolbar.getReorderLoadingAspect();
            final MainActivity activity = ((MainActivity) context);
            MainViewModel viewModel = activity.getViewModel();
            if (viewModel != null) {
                UtilsForViews.handleViewDisplays(View.VISIBLE, reorderLoadingAspect);
                reorderLoadingAspect.setOnClickListener(viewModel.returnReorderFeedClickListener(activity, toolbar));
                reorderLoadingAspect.displayContent();
            }
        }
    }

    /**
     * Safe to call before the toolbar is set; it does nothing then.
     */
    public void hideReorderIcon() {
        if (toolbar != null) {
            UtilsForViews.handleViewDisplays(View.GONE, toolbar.getReorderLoadingAspect());
        }
    }

    public void setWeather(boolean weather) {
        // Only stores the flag. It takes effect on the next displayContent or retry.
        isWeather = weather;
    }

    public boolean isWeather() {
        return isWeather;
    }

    public void setIsRefresh(boolean isRefresh) {
        this.isRefresh = isRefresh;
    }

    @Override
    public void setToolbar(SpotlightToolbar toolbar) {
        this.toolbar = toolbar;
    }

    public void setContext(Context context) {
        // Must receive the MainActivity before displayReorderIcon runs, since that method casts
        // this field without checking.
        this.context = context;
    }

    public MutableLiveData<LiveDataEvent<Result<Pair<FeedCard, FollowEnum>>>> getCardFollowResult() {
        return cardFollowResult;
    }

    public LiveData<LiveDataEvent<Result<List<FeedCard>>>> getUserFeedCardsResult() {
        return userFeedCardsResult;
    }

    public MutableLiveData<LiveDataEvent<Result<Pair<FeedCard, Object>>>> getNotificationSettingPairResult() {
        return notificationSettingPairResult;
    }

    public MutableLiveData<LiveDataEvent<Result<Channel>>> getMorePublisherResultPair() {
        return morePublisherResultPair;
    }

    public MutableLiveData<LiveDataEvent<Result<Topic>>> getTopicResult() {
        return topicResult;
    }

    public MutableLiveData<LiveDataEvent<Result<Topic>>> getTopicForSharingResult() {
        return topicForSharingResult;
    }

    public MutableLiveData<LiveDataEvent<Result<Channel>>> getPublisherShareChannelResult() {
        return publisherShareChannelResult;
    }

    public MutableLiveData<LiveDataEvent<Result<WriterPublisher>>> getWriterPublisherForSharingResult() {
        return writerPublisherForSharingResult;
    }

    public MutableLiveData<LiveDataEvent<Result<Writer>>> getWriterForSharingResult() {
        return writerForSharingResult;
    }

    public MutableLiveData<LiveDataEvent<Result<Writer>>> getWriterResult() {
        return writerResult;
    }

    public MutableLiveData<LiveDataEvent<Result<WriterPublisher>>> getWriterPublisherResult() {
        return writerPublisherResult;
    }

    public MutableLiveData<LiveDataEvent<Result<OkStatus>>> getOkStatus() {
        return okStatus;
    }

    public MutableLiveData<LiveDataEvent<Result<NotificationSettings>>> getUserNotificationSettingsResult() {
        return userNotificationSettingsResult;
    }

    public MutableLiveData<LiveDataEvent<Result<List<FeedCard>>>> getFeedCardDataResult() {
        return feedCardDataResult;
    }

    public boolean isFeedCardDataLoaded() {
        return feedCardDataLoaded;
    }

    public boolean isFeedCardsLoaded() {
        return feedCardsLoaded;
    }

    public boolean isRefresh() {
        return isRefresh;
    }

    /**
     * Builds the action that the weather card's TAP and ERROR states run when tapped. It re-reads
     * isWeather and the GPS state at tap time, not when it was created.
     */
    public Runnable retryRunnable(MainActivity activity) {
        return () -> {
            if (!isWeather) {
                // Weather is switched off, so the user is prompted and the card is hidden.
                SnackAndToastUtils.showToast(activity, R.string.enable_weather);
                ((NewsFeedAdapter) adapter).setWeatherContentAndNotify(WeatherAspect.ViewType.HIDE, null, null);
            } else {
                // Location is still off, so the card goes back to the TAP state with a fresh
                // runnable. That lets the user retry again after turning GPS on.
                if (!GpsUtils.isLocationOn(activity)) {
                    SnackAndToastUtils.showToast(activity, R.string.enable_location);
                    handleWeatherNotDisplaying(WeatherAspect.ViewType.TAP,
                            new SpotlightAndroidException("GPS not enabled"),
                            "",
                            activity);
                } else {
                    // Restarts the whole chain: adapter flag, permission, location, key,
                    // conditions.
                    handleWeatherDisplay(activity);
                }
            }
        };
    }

    public void displayLoading() {
        // Shows the loading state of the loading aspect held in loadingPojo.
        loadingPojo.getLoadingAspect().displayLoading();
    }

    @Override
    public void resetAndClear() {
        // Clearing the page counter makes the next loadUserFeeds start again at page 1.
        this.userCardPages = 0; // reset user feed controls
        super.resetAndClear();
    }

    @Override
    public void refresh(View... views) {
        // The counter is reset before loadUserFeeds, so the reload fetches page 1 and not the next
        // page.
        isRefresh = true;
        userCardPages = 0; // reset user feed controls
        loadUserFeeds();
        super.refresh(views);
    }

    public void requestLocation(MainActivity activity) {
        // Three conditions must all hold before updates are registered: coarse location permission
        // is granted, isRequestingLocationUpdates is true, and locationClient exists.
        // handleLocationForWeather creates the client. Updates are delivered on the looper of the
        // calling thread.
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                && isRequestingLocationUpdates) {
            if (locationClient != null) {
                initLocationRequest();
                initLocationCallback(activity);
                locationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
            }
        }
    }

    public void stopLocationUpdates() {
        // Does nothing if updates were never requested, because the client or callback is still
        // null then.
        if (locationClient != null && locationCallback != null) {
            locationClient.removeLocationUpdates(locationCallback);
        }
    }

    /**
     * Fills the fragment's loading aspect with the My News empty texts, icon and a button. The
     * button swaps in ExploreFragment. The loading aspect is not null-checked here.
     */
    public void displayMyNewsEmptyView(MainActivity activity) {
        if (activity != null) {
            NewsFeedFragment fragment = (NewsFeedFragment) activity.getSupportFragmentManager().findFragmentByTag(fragTag);
            if (fragment != null) {
                final LoadingAspect loadingAspect = fragment.getLoadingAspect();
                UtilsForViews.handleViewDisplays(View.VISIBLE, loadingAspect);
                loadingAspect.displayLoading();
                loadingAspect.setEmptyMessage(R.string.empty_view_news_msg);
                loadingAspect.setEmptySubMessage(R.string.empty_view_news_sub_msg);
                loadingAspect.setEmptyIcon(R.drawable.empty_news);
                loadingAspect.setEmptyButtonMessage(R.string.empty_view_news_button_text);
                loadingAspect.displayEmptyView(new OnOneClickListener() {
                    @Override
                    public void onOneClick(View v) {
                        FragActivityUtils.swapFragments(activity, new ExploreFragment(), true, 0, 0);
                    }
                });
                // set all the things correctly for the new display screen
                final NewsFeedViewModel viewModel = fragment.getViewModel();
                viewModel.hideReorderIcon(); // hide the reorder icon as unnecessary in the empty view
                fragment.getRefreshLayout().setEnabled(true); // reinstate the refresh layout
                FloatingActionButton fab = activity.getFab();
                if (fab != null) {
                    UtilsForViews.handleViewDisplays(View.GONE, fab);
                }
            }
        }
    }

    public void setRecyclerViewPair(Pair<Parcelable, List<FeedCard>> recyclerViewPair) {
        this.recyclerViewPair = recyclerViewPair;
    }

    public Pair<Parcelable, List<FeedCard>> getRecyclerViewPair() {
        return recyclerViewPair;
    }

    /**
     * The only way in this class that feedCardDataLoaded changes.
     */
    public void setFeedCardDataLoaded(boolean feedCardDataLoaded) {
        this.feedCardDataLoaded = feedCardDataLoaded;
    }

    public void setFeedCardsLoaded(boolean feedCardsLoaded) {
        this.feedCardsLoaded = feedCardsLoaded;
    }

    ///////////////////////////////////////////// PRIVATE //////////////////////////////////////////

    private void handleWeatherDisplay(MainActivity activity) {
        // let the adapter know whether weather should be displayed
        ((NewsFeedAdapter) adapter).setWeather(isWeather);

        // data retrieval
        if (activity != null) {
            // The location check passes if either the activity's own GPS flag or GpsUtils reports
            // location on. No weather request is made when weather is disabled.
            if (isWeather && (activity.isGpsEnabled() || GpsUtils.isLocationOn(activity))) { // retrieve weather data if weather is enabled and location is available
                handleLocationForWeather(activity);
            }
        }
    }

    /**
     * locationId is a "latitude,longitude" string built by startWeatherLocationKeyRetrieval. The
     * API key is read from string resources and reused for the conditions request.
     */
    private void getWeatherLocationKey(MainActivity activity, String locationId) {
        final String apiKey = activity.getString(R.string.accuweather_api_key);
        final Single<ResponseBody> response = RestClient.getInstance()
                .getAccuweatherApiService()
                .getLocationForWeather(apiKey, locationId);

        UtilsForData.doNetworkCall(weatherLocationKeyData, response, new SingleObserver<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(ResponseBody body) {
                try {
                    // Reads the whole body and takes its "Key" field. A read or parse failure is
                    // only logged, so the weather card keeps its current state.
                    String jsonData = body.string();
                    String key = new JSONObject(jsonData).getString("Key");
                    handleWeatherInformation(key, apiKey);
                } catch (IOException | JSONException e) {
                    handleWeatherErrorLogging(e, "Getting location key from Accuweather failed with exception: " + e);
                }
            }

            @Override
            public void onError(Throwable e) {
                // A failed request shows the ERROR state with a retry runnable.
                handleWeatherNotDisplaying(WeatherAspect.ViewType.ERROR, e, "Getting location key from Accuweather failed with exception: " + e, activity);
            }
        });
    }

    /**
     * Second step of the chain. It fetches current conditions for the location key and, on
     * success, pushes a WEATHER state with the built content to the adapter.
     */
    private void handleWeatherInformation(String key, String apiKey) {
        final Single<ResponseBody> response = RestClient.getInstance()
                .getAccuweatherApiService()
                .getCurrentWeather(key, apiKey, "true");

        UtilsForData.doNetworkCall(weatherContentData, response, new SingleObserver<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(ResponseBody body) {
                try {
                    final String jsonData = body.string();
                    // The response is a JSON array, and only its first element is used.
                    final JSONObject jsonObject = new JSONArray(jsonData).getJSONObject(0);
                    final int weatherIcon = jsonObject.getInt("WeatherIcon");
                    final String weatherText = jsonObject.getString("WeatherText");
                    final String realFeelTemp = returnRealFeelDegreeString(jsonObject.getJSONObject("RealFeelTemperature"));
                    final String degree = returnDegreeString(jsonObject.getJSONObject("Temperature"));
                    // EpochTime is read in seconds; returnLastUpdatedString converts it to
                    // milliseconds.
                    final String lastUpdated = returnLastUpdatedString(jsonObject.getInt("EpochTime"));
                    final String mobileLink = jsonObject.getString("MobileLink");

                    // The mobile link is extended with a fixed query parameter before being stored
                    // in WeatherContent.
                    WeatherContent content = new WeatherContent(lastUpdated, degree, weatherText, realFeelTemp, mobileLink + "&partner=PARTNER_ID_PLACEHOLDER", weatherIcon);

                    // configure the adapter and display the weather data
                    ((NewsFeedAdapter) adapter).setWeatherContentAndNotify(WeatherAspect.ViewType.WEATHER, content, null);
                } catch (IOException | JSONException e) {
                    handleWeatherErrorLogging(e, "Getting weather data from Accuweather failed with exception: " + e);
                }
            }

            @Override
            public void onError(Throwable e) {
                // This callback has no activity parameter, so it relies on the context field. If
                // that field is not a MainActivity, the error is only logged and the card is left
                // unchanged.
                if (context instanceof MainActivity) {
                    handleWeatherNotDisplaying(WeatherAspect.ViewType.ERROR, e, "Getting weather data from Accuweather failed with exception: " + e, (MainActivity) context);
                } else {
                    handleWeatherErrorLogging(e, "Getting weather data from Accuweather failed with exception: " + e);
                }
            }
        });
    }

    /**
     * Reads Imperial.Value and truncates it toward zero with the int cast. For example, 71.9 gives
     * "RealFeel 71˚" and -3.7 gives "RealFeel -3˚". A missing field is logged and null is
     * returned, so WeatherContent receives null.
     */
    private String returnRealFeelDegreeString(JSONObject jsonObject) {
        try {
            int degrees = (int) jsonObject.getJSONObject("Imperial")
                    .getDouble("Value");
            return "RealFeel " + degrees + "˚";
        } catch (JSONException e) {
            handleWeatherErrorLogging(e, "Getting weather Real Feel degree data from Accuweather failed with exception: " + e);
        }

        return null;
    }

    /**
     * Works like returnRealFeelDegreeString but without the prefix: 68.4 gives "68˚". It also
     * returns null after logging on a missing field.
     */
    private String returnDegreeString(JSONObject jsonObject) {
        try {
            int degrees = (int) jsonObject.getJSONObject("Imperial")
                    .getDouble("Value");
            return degrees + "˚";
        } catch (JSONException e) {
            handleWeatherErrorLogging(e, "Getting weather degree data from Accuweather failed with exception: " + e);
        }

        return null;
    }

    private String returnLastUpdatedString(int epochTime) {
        // The seconds are multiplied as a long, because int arithmetic would overflow for any
        // epoch above about 2.1 million seconds.
        Date date = new java.util.Date(epochTime * 1000L);
        // Locale.ENGLISH fixes the AM/PM markers so the replacements below can find them. The time
        // zone is the device default. For example, a reading taken at 3:05 PM local time becomes
        // "Updated 3:05 pm" followed by the zone name.
        SimpleDateFormat sdf = new java.text.SimpleDateFormat("h:mm a zzz", Locale.ENGLISH);
        sdf.setTimeZone(TimeZone.getDefault());

        return "Updated " + sdf.format(date).replace("AM", "am").replace("PM", "pm");
    }

    private void handleWeatherErrorLogging(Throwable e, String message) {
        LoggingUtils.logError(TAG, "Weather error logged", e, message);
    }

    /**
     * Always logs. Only the TAP and ERROR types change the card, each with a retry runnable; any
     * other type is only logged.
     */
    private void handleWeatherNotDisplaying(WeatherAspect.ViewType type, Throwable e, String message, MainActivity activity) {
        handleWeatherErrorLogging(e, message);
        if (type.equals(WeatherAspect.ViewType.TAP)) {
            ((NewsFeedAdapter) adapter).setWeatherContentAndNotify(WeatherAspect.ViewType.TAP, null, retryRunnable(activity));
        } else if (type.equals(WeatherAspect.ViewType.ERROR)) {
            ((NewsFeedAdapter) adapter).setWeatherContentAndNotify(WeatherAspect.ViewType.ERROR, null, retryRunnable(activity));
        }
    }

    /**
     * Chooses the next step from the permission and GPS state. With permission and GPS on, it uses
     * the last known location. With GPS off, it shows the TAP state. Without permission, it
     * records that the denied dialog is due and then asks for permission.
     */
    private void handleLocationForWeather(MainActivity activity) {
        NewsFeedFragment fragment = (NewsFeedFragment) activity.getSupportFragmentManager().findFragmentByTag(fragTag);
        if (fragment != null) {
            // This launcher is the one later given to the rationale dialog or used for the direct
            // permission request.
            final ActivityResultLauncher<String> launcher = fragment.getNotificationPermissionLauncher();
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                if (GpsUtils.isLocationOn(activity)) {
                    initLocationClient(activity);
                    locationClient.getLastLocation()
                            .addOnSuccessListener(location -> {
                                if (location != null) {
                                    // handle weather if location is not null aka there is a previous location to use
                                    startWeatherLocationKeyRetrieval(activity, location);
                                } else {
                                    // get the current location with a live location request to use
                                    isRequestingLocationUpdates = true;
                                    requestLocation(activity);
                                }
                            })
                            .addOnFailureListener(e -> {
                                // A failure to read the last location shows the ERROR state. The
                                // log message is empty.
                                handleWeatherNotDisplaying(WeatherAspect.ViewType.ERROR, e, "", activity);
                            });
                } else {
                    // GPS is off, so the TAP state lets the user turn it on and retry through
                    // retryRunnable.
                    handleWeatherNotDisplaying(WeatherAspect.ViewType.TAP,
                            new SpotlightAndroidException(activity.getString(R.string.gps_off)),
                            "",
                            activity);
                }
            } else {
                SharedPrefsUtils.writeShowLocationDeniedDialog(true); // remember to show the location denied dialog
                // When the platform says a rationale should be shown, the dialog explains the
                // request before using the launcher.
                if (activity.shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    DialogUtils.showLocationRationaleDialog(fragment, launcher);
                } else {
                    // ask for permission directly here
                    FragActivityUtils.askForPermission(launcher, Manifest.permission.ACCESS_COARSE_LOCATION);
                }
            }
        }
    }

    private void initLocationClient(MainActivity activity) {
        // Created once and reused by later weather loads and by requestLocation.
        if (locationClient == null) {
            locationClient = LocationServices.getFusedLocationProviderClient(activity);
        }
    }

    private void initLocationRequest() {
        if (locationRequest == null) {
            // Built only once. Later calls keep the first priority and intervals.
            locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            locationRequest.setInterval(6000); // location update interval in millis
            locationRequest.setFastestInterval(2000); // in case a location update can be retrieved sooner
        }
    }

    private void initLocationCallback(MainActivity activity) {
        if (locationCallback == null) {
            // Created only once, so the activity it captures is the one from the first call.
            locationCallback = new LocationCallback() {
                @Override
                public void onLocationResult(@NonNull LocationResult locationResult) {
                    if (locationResult == null) {
                        return;
                    }

                    // handle weather for the first of the updated locations
                    for (Location location : locationResult.getLocations()) {
                        isRequestingLocationUpdates = false;
                        startWeatherLocationKeyRetrieval(activity, location);
                        break;
                    }
                }
            };
        }
    }

    private void startWeatherLocationKeyRetrieval(MainActivity activity, Location location) {
        // For example, latitude 51.5 and longitude -0.12 give "51.5,-0.12".
        String latitudeAndLongitude = location.getLatitude() + "," + location.getLongitude();
        getWeatherLocationKey(activity, latitudeAndLongitude);
    }

    /**
     * A simpler empty view with a message and icon but no button. The FAB is hidden, but the
     * reorder icon and refresh layout are not changed.
     */
    private void displayNonMyNewsEmptyView(MainActivity activity) {
        if (activity != null) {
            NewsFeedFragment fragment = (NewsFeedFragment) activity.getSupportFragmentManager().findFragmentByTag(fragTag);
            if (fragment != null) {
                final LoadingAspect loadingAspect = fragment.getLoadingAspect();
                UtilsForViews.handleViewDisplays(View.VISIBLE, loadingAspect);
                loadingAspect.displayLoading();
                loadingAspect.setEmptyMessage(R.string.currently_no_articles);
                loadingAspect.setEmptyIcon(R.drawable.ic_news);
                loadingAspect.displaySimpleEmptyView();
                fragment.getRefreshLayout();
                FloatingActionButton fab = activity.getFab();
                if (fab != null) {
                    UtilsForViews.handleViewDisplays(View.GONE, fab);
                }
            }
        }
    }
}
