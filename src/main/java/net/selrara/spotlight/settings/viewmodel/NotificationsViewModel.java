package net.selrara.spotlight.settings.viewmodel;

import android.os.Handler;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.data.GlobalData;
import net.selrara.spotlight.base.data.LiveDataEvent;
import net.selrara.spotlight.base.data.Result;
import net.selrara.spotlight.base.exception.SpotlightAndroidException;
import net.selrara.spotlight.feed.model.FeedCard;
import net.selrara.spotlight.login.data.UserRepository;
import net.selrara.spotlight.network.RestClient;
import net.selrara.spotlight.notifications.model.NotificationChannelAdapterItem;
import net.selrara.spotlight.notifications.model.NotificationPatchSettings;
import net.selrara.spotlight.notifications.model.NotificationSettings;
import net.selrara.spotlight.notifications.model.SpotlightDigestData;
import net.selrara.spotlight.notifications.model.SpotlightDigestNotificationEntity;
import net.selrara.spotlight.notifications.model.SpotlightDigestPatchSettings;
import net.selrara.spotlight.notifications.view.NotificationSwitchesAdapter;
import net.selrara.spotlight.settings.view.NotificationSwitchPojo;
import net.selrara.spotlight.topic.model.PseudoChannel;
import net.selrara.spotlight.utils.ContextUtils;
import net.selrara.spotlight.utils.LoggingUtils;
import net.selrara.spotlight.utils.NumUtils;
import net.selrara.spotlight.utils.SpotlightActionUtils;
import net.selrara.spotlight.utils.UtilsForCollections;
import net.selrara.spotlight.utils.UtilsForData;

/**
 * ViewModel for notifications in Settings
 */
public class NotificationsViewModel extends ViewModel {

    private final String TAG = getClass().getSimpleName();

    /**
     * Kept so a pending call can be removed before a newer one is posted.
     */
    private Runnable notiCallRunnable;
    /**
     * The no-argument Handler binds to the Looper of the constructing thread and throws if that
     * thread has none. Posted runnables run on that thread.
     */
    private final Handler notiDebounceHandler = new Handler();

    /**
     * Separate from the notification pair, so digest and notification calls are debounced
     * independently.
     */
    private Runnable digestCallRunnable;
    private final Handler digestDebounceHandler = new Handler();

    /**
     * These results come from fetching. The ForPersistence streams below carry the results of
     * saving changes.
     */
    private MutableLiveData<LiveDataEvent<Result<NotificationSettings>>> userNotificationSettingsResult = new MutableLiveData<>();
    private MutableLiveData<LiveDataEvent<Result<SpotlightDigestData>>> digestDataResult = new MutableLiveData<>();
    private MutableLiveData<LiveDataEvent<Result<NotificationSettings>>> userNotificationSettingsResultForPersistence = new MutableLiveData<>();
    private MutableLiveData<LiveDataEvent<Result<SpotlightDigestData>>> digestDataResultForPersistence = new MutableLiveData<>();

    private MutableLiveData<LiveDataEvent<Result<List<FeedCard>>>> feedCardDataResult = new MutableLiveData<>();

    private NotificationSettings notificationSettings;
    private SpotlightDigestData spotlightDigestData;


    /**
     * Get user notification settings result.
     *
     * @return the result
     */
    public MutableLiveData<LiveDataEvent<Result<NotificationSettings>>> getUserNotificationSettingsResult() {
        return userNotificationSettingsResult;
    }

    /**
     * Get the digest result.
     *
     * @return the result
     */
    public MutableLiveData<LiveDataEvent<Result<SpotlightDigestData>>> getDigestDataResult() {
        return digestDataResult;
    }

    /**
     * Get the user notification settings for persistence-observing
     *
     * @return the result
     */
    public MutableLiveData<LiveDataEvent<Result<NotificationSettings>>> getUserNotificationSettingsResultForPersistence() {
        return userNotificationSettingsResultForPersistence;
    }

    /**
     * Get the digest result for persisting
     *
     * @return the result
     */
    public MutableLiveData<LiveDataEvent<Result<SpotlightDigestData>>> getDigestDataResultForPersistence() {
        return digestDataResultForPersistence;
    }

    /**
     * Get the FeedCard network call result
     *
     * @return the result
     */
    public MutableLiveData<LiveDataEvent<Result<List<FeedCard>>>> getFeedCardDataResult() {
        return feedCardDataResult;
    }

    /**
     * Get the notification debounce handler
     *
     * @return the handler
     */
    public Handler getNotiDebounceHandler() {
        return notiDebounceHandler;
    }

    /**
     * Get the digest debounce handler
     *
     * @return the handler
     */
    public Handler getDigestDebounceHandler() {
        return digestDebounceHandler;
    }

    /**
     * Set the Runnable for reaching out to the notifications settings route.
     *
     * @param runnable the runnable with the call to the server
     */
    public void setNotiCallRunnable(Runnable runnable) {
        notiCallRunnable = runnable;
    }

    /**
     * Set the Runnable for reaching out to the digest route.
     *
     * @param runnable the runnable with the call to the server
     */
    public void setDigestCallRunnable(Runnable runnable) {
        digestCallRunnable = runnable;
    }

    /**
     * Get the Runnable for reaching out to the notifications settings call
     *
     * @return the runnable with the call's intel
     */
    public Runnable getNotiCallRunnable() {
        return notiCallRunnable;
    }

    /**
     * Get the Runnable for reaching out to the digest route
     *
     * @return the runnable with the call's intel
     */
    public Runnable getDigestCallRunnable() {
        return digestCallRunnable;
    }

    /**
     * Clears the notifications settings pending handler callbacks.
     */
    public void clearNotiDebounceHandler() {
        notiDebounceHandler.removeCallbacks(notiCallRunnable);
    }

    /**
     * Clears the digest settings pending handler callbacks.
     */
    public void clearDigestDebounceHandler() {
        digestDebounceHandler.removeCallbacks(digestCallRunnable);
    }

    /**
     * Fetches the Spotlight digest notification data for the current user.
     */
    public void callForDigestResults() {
        // Captured here so the error log can name the user.
        String userId = UserRepository.getInstance().getUserId();
        Single<SpotlightDigestNotificationEntity> digestData = RestClient.getInstance().getApiService().
                getSpotlightDigestNotificationEntity(userId);
        UtilsForData.doNetworkCall(digestDataResult, digestData, new SingleObserver<SpotlightDigestNotificationEntity>() {
            @Override
            public void onSubscribe(Disposable d) {
                //no-op
            }

            @Override
            public void onSuccess(SpotlightDigestNotificationEntity persistentEntity) {
                // setValue must run on the main thread, while onError uses postValue, which any
                // thread may call.
                digestDataResult.setValue(new LiveDataEvent<>(new Result.Success<>(persistentEntity.getData())));
            }

            @Override
            public void onError(Throwable e) {
                LoggingUtils.logError(TAG, "Getting Spotlight Digest notification data failed", e,
                        " for user id: " + userId);
                digestDataResult.postValue(new LiveDataEvent<>(new Result.Error(
                        new SpotlightAndroidException(ContextUtils.getString(R.string.digest_error)))));
            }
        });
    }

    /**
     * Queues the notification switches settings for persistence
     *
     * @param adapter the adapter, for calculating the list of disabled channels and interests
     * @param pojo    the switches pojo, for user-enabled settings
     */
    public void queueNotificationSettingsPersistence(NotificationSwitchesAdapter adapter, NotificationSwitchPojo pojo) {
        // The global settings are rebuilt first, so the runnables below capture the state from
        // this call.
        setNotificationSettingsForPersistence(adapter, pojo);
        SpotlightDigestPatchSettings postableDigestSettings = GlobalData.getInstance().getSpotlightDigestPatchSettings();
        NotificationPatchSettings postablePatchSettings = GlobalData.getInstance().getNotificationPatchSettings();

        // Each call removes the pending runnable and posts a new one, so only the last change
        // within 1000 ms reaches the server. For example, toggles at 0, 400 and 900 ms produce one
        // call at about 1900 ms, carrying the state from the 900 ms toggle.
        if (postablePatchSettings != null) {
            //Remove previous handler reference
            notiDebounceHandler.removeCallbacks(notiCallRunnable);
            //Updated with the latest time span request
            notiCallRunnable = () -> SpotlightActionUtils.handleUserNotificationSettings
                    (postablePatchSettings, userNotificationSettingsResultForPersistence, TAG);
            notiDebounceHandler.postDelayed(notiCallRunnable, 1000L);
        }
        // A null value skips queuing, and any runnable already pending stays in place.
        if (postableDigestSettings != null) {
            //Remove previous handler reference
            digestDebounceHandler.removeCallbacks(digestCallRunnable);
            //Updated with the latest time span request
            digestCallRunnable = () -> SpotlightActionUtils.handleDigestSettings
                    (postableDigestSettings, digestDataResultForPersistence, TAG);
            digestDebounceHandler.postDelayed(digestCallRunnable, 1000L);
        }
    }

    /**
     * Builds the notification and digest patch settings from the current UI state and stores them
     * in the global data
     *
     * @param adapter  the adapter
     * @param switches the switches pojo
     */
    public void setNotificationSettingsForPersistence(NotificationSwitchesAdapter adapter, NotificationSwitchPojo switches) {
        // switches must be non-null. The adapter may be null or empty, in which case no disabled
        // channel or interest lists are set.
        NotificationPatchSettings postablePatchSettings = new NotificationPatchSettings();
        //In case the user has no settings, we won't be disabling any topics / channels, as there're none
        if (adapter != null && !UtilsForCollections.isEmpty(adapter.getItems())) {
            List<Integer> disabledChannels = new ArrayList<>();
            List<Integer> disabledTopics = new ArrayList<>();
            Object object;
            NotificationChannelAdapterItem notificationItem;
            // Only NotificationChannelAdapterItem entries count. Other entries, such as headers,
            // are skipped.
            for (int i = 0; i < adapter.getItems().size(); i++) {
                //Notification settings block
                object = adapter.getItems().get(i);
                //For items like headers
                if (object instanceof NotificationChannelAdapterItem) {
                    notificationItem = (NotificationChannelAdapterItem) adapter.getItems().get(i);
                    //If disabled, add to list
                    if (!notificationItem.getNotifiable().isNotifiable()) {
                        // PseudoChannel items go to the channel ids. Every other notifiable goes
                        // to the interest ids.
                        if (notificationItem.getNotifiable() instanceof PseudoChannel) {
                            disabledChannels.add(NumUtils.returnInt(notificationItem.getNotifiable().getId()));
                        } else {
                            disabledTopics.add(NumUtils.returnInt(notificationItem.getNotifiable().getId()));
                        }
                    }
                }
            }
            postablePatchSettings.setDisabledChannelIds(disabledChannels);
            postablePatchSettings.setDisabledInterestIds(disabledTopics);
        }
        //Master on/off toggle
        postablePatchSettings.setEnabled(switches.getSwitchAllowSpotlightNewsNotifications().isChecked());
        // Stored globally, where queueNotificationSettingsPersistence reads it back.
        GlobalData.getInstance().setNotificationPatchSettings(postablePatchSettings);

        //Spotlight digest block
        //If either daily digest switch is disabled, all digest options are posted as off
        SpotlightDigestPatchSettings postableDigestSettings;
        // Tests isEnabled, not isChecked. If either daily switch is disabled, all three values are
        // sent as off, including emails. For example, morning enabled and checked with evening
        // disabled gives (false, false, false).
        if (switches.getSwitchSpotlightDailyEvening().isEnabled() && switches.getSwitchSpotlightDailyMorning().isEnabled()) {
            postableDigestSettings = new SpotlightDigestPatchSettings(switches.getSwitchSpotlightDailyMorning().isChecked(),
                    switches.getSwitchSpotlightDailyEvening().isChecked(), switches.getSwitchSpotlightEmails().isChecked());
        } else {
            postableDigestSettings = new SpotlightDigestPatchSettings(false, false, false);
        }
        GlobalData.getInstance().setSpotlightDigestPatchSettings(postableDigestSettings);
    }

    /**
     * Get notification settings.
     *
     * @return the settings
     */
    public NotificationSettings getNotificationSettings() {
        return notificationSettings;
    }

    /**
     * Set notification settings.
     *
     * @param notificationSettings the settings
     */
    public void setNotificationSettings(NotificationSettings notificationSettings) {
        this.notificationSettings = notificationSettings;
    }

    /**
     * Get Spotlight digest data.
     *
     * @return the data
     */
    public SpotlightDigestData getSpotlightDigestData() {
        return spotlightDigestData;
    }

    /**
     * Set Spotlight digest data.
     *
     * @param spotlightDigestData the data
     */
    public void setSpotlightDigestData(SpotlightDigestData spotlightDigestData) {
        this.spotlightDigestData = spotlightDigestData;
    }
}
