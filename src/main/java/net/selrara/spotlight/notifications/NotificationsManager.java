/*
 * Keeps the device's Firebase Cloud Messaging token registered with the backend for the logged-in
 * user, and opens the system screen where the user manages this app's notifications. A token fetch
 * writes the token to shared preferences first and then runs the association step, which reads it
 * back from there. The stored value is therefore the only link between the two steps. The
 * association step is also reached from the messaging service when Firebase issues a new token.
 * The class is an eagerly created singleton, while the settings launcher is static and needs no
 * instance.
 */
package net.selrara.spotlight.notifications;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.google.firebase.messaging.FirebaseMessaging;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.data.LiveDataEvent;
import net.selrara.spotlight.base.data.Result;
import net.selrara.spotlight.base.view.BaseActivity;
import net.selrara.spotlight.feed.model.CreatedStatus;
import net.selrara.spotlight.login.data.UserRepository;
import net.selrara.spotlight.network.RestClient;
import net.selrara.spotlight.utils.FragActivityUtils;
import net.selrara.spotlight.utils.LoggingUtils;
import net.selrara.spotlight.utils.SharedPrefsUtils;
import net.selrara.spotlight.utils.SnackAndToastUtils;
import net.selrara.spotlight.utils.UtilsForData;

public class NotificationsManager {
    private static final NotificationsManager INSTANCE = new NotificationsManager();
    private final String TAG = getClass().getSimpleName();
    /**
     * LiveData passed to UtilsForData.doNetworkCall as the result holder for the save call; the
     * same instance is reused for every association call.
     */
    private MutableLiveData<LiveDataEvent<Result<CreatedStatus>>> notificationIdResult = new MutableLiveData<>();


    private NotificationsManager() {

    }

    public static NotificationsManager getInstance() {
        return INSTANCE;
    }

    /**
     * Asks Firebase for the current token asynchronously; the callback runs later, so callers get
     * no result back from this method.
     */
    public void handleNotificationTokenRegistration() {
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(task -> {
                    // On failure nothing is written, so any previously stored token stays in place
                    // and no backend call is made.
                    if (!task.isSuccessful()) {
                        LoggingUtils.logError(TAG, "FCM token not gotten", task.getException(), "Failed to get FCM Token");
                        return;
                    }
                    String token = task.getResult();
                    // Must come before the association call, which reads the token from shared
                    // preferences rather than taking it as an argument.
                    SharedPrefsUtils.writeFcmToken(token);
                    handleUserIdAndFcmTokenAssociation();
                });
    }

    public void handleUserIdAndFcmTokenAssociation() {
        String fcmToken = SharedPrefsUtils.getFcmToken();
        // Returns silently when logged out or when no token is stored, so an early call simply
        // does nothing and the method can be called again once both exist.
        if (!UserRepository.getInstance().isLoggedIn() || TextUtils.isEmpty(fcmToken)) {
            return;
        }
        String userId = UserRepository.getInstance().getUserId();
        // A logged-in state with a null user id also skips the save.
        if (userId != null) {
            Single<CreatedStatus> singleCall = RestClient.getInstance().getApiService().saveUserAndDeviceIdForNotifications(userId, fcmToken);
            UtilsForData.doNetworkCall(notificationIdResult, singleCall, new SingleObserver<CreatedStatus>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onSuccess(CreatedStatus result) {
                    LoggingUtils.log(TAG, "FCM Token associated and saved to backend");
                }

                @Override
                public void onError(Throwable throwable) {
                    // The user id is appended so the log shows which account's token failed to
                    // save.
                    String errorMessage = " saving FCM token for push notifications for user id: ";
                    LoggingUtils.logError(TAG, "FCM token not saved", throwable, errorMessage + userId);
                }
            });
        }
    }

    public static void handleGoToNotificationsScreen(BaseActivity baseActivity) {
        Intent intent = new Intent();
        // Shows the fall-through toast; FragActivityUtils.startActivity receives this runnable
        // together with the intent as its error callback.
        Runnable errorCallbackRunnable = () -> SnackAndToastUtils.showToast(baseActivity, R.string.disable_notification_fall_through_toast);
        // API 25 (Android 7.1) and lower take the package name and uid as plain string extras,
        // while API 26 and up take the package through Settings.EXTRA_APP_PACKAGE.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");

            //for Android 7.1 and below
            intent.putExtra("app_package", baseActivity.getPackageName());
            intent.putExtra("app_uid", baseActivity.getApplicationInfo().uid);
            // NEW_TASK is set on each branch so the settings screen opens in its own task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // for Android 8 and above
        } else if (Build.VERSION.SDK_INT >= 26) {
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, baseActivity.getPackageName());
        }
        else {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse("package:" + baseActivity.getPackageName()));
        }

        FragActivityUtils.startActivity(baseActivity, intent, errorCallbackRunnable);
    }
}
