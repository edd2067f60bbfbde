/*
 * Receives Firebase Cloud Messaging pushes and turns qualifying ones into a system notification
 * that opens MainActivity at the message's URL, then broadcasts the notification_dot action. A
 * message is dropped when no user id is stored, when the notification title or body is empty, or
 * when the data payload lacks a non-empty url or notification_id. New tokens are stored and handed
 * to NotificationsManager to be associated with the user. Every notification is posted under the
 * same id, so a newer one replaces one still showing.
 */
package net.selrara.spotlight.notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.exception.SpotlightAndroidException;
import net.selrara.spotlight.main_screen.view.MainActivity;
import net.selrara.spotlight.notifications.model.SpotlightNotificationData;
import net.selrara.spotlight.utils.LoggingUtils;
import net.selrara.spotlight.utils.SharedPrefsUtils;
import net.selrara.spotlight.utils.UtilsForCollections;

public class SpotlightFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Data-payload keys, matched case-insensitively; NOTIFICATION_DOT also serves as the broadcast
     * action and as its extra.
     */
    public static final String URL = "url";
    public static final String NOTIFICATION_ID = "notification_id";
    public static final String NOTIFICATION_DOT = "notification_dot";
    /**
     * Milliseconds, used for every step of the vibration pattern.
     */
    private static final int VIBRATION_VALUE = 2000;
    private final String TAG = getClass().getSimpleName();

    // Triggered when message is received.
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // The user id stored in shared preferences serves as the login check.
        if (TextUtils.isEmpty(SharedPrefsUtils.getUserIdFromSharedPrefs())) {
            //If user is not logged in we don't show any push notifications
            return;
        }
        // Both a data payload and a notification part are required, so a data-only message is
        // dropped here.
        if (UtilsForCollections.isEmpty(remoteMessage.getData()) || remoteMessage.getNotification() == null
                || TextUtils.isEmpty(remoteMessage.getNotification().getTitle())
                || TextUtils.isEmpty(remoteMessage.getNotification().getBody())) {
            return;
        }
        List<String> keyList = new ArrayList<>();
        for (Map.Entry<String, String> entry : remoteMessage.getData().entrySet()) {
            keyList.add(entry.getKey());
        }

        String url = null;
        String notificationId = null;
        // Keys match regardless of case, so "URL" and "url" both fill url; if a payload carries
        // both spellings, the one seen last in iteration wins.
        for (Map.Entry<String, String> entry : remoteMessage.getData().entrySet()) {
            if (entry.getKey().equalsIgnoreCase(URL)) {
                url = entry.getValue();
            }
            if (entry.getKey().equalsIgnoreCase(NOTIFICATION_ID)) {
                notificationId = entry.getValue();
            }
        }
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        String title = notification.getTitle();
        String body = notification.getBody();
        SpotlightNotificationData notificationData = null;
        // Example: a payload with url set but notification_id empty leaves notificationData null,
        // so nothing is shown.
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(notificationId)) {
            notificationData = new SpotlightNotificationData(title, body, url, notificationId);
        }

        if (notificationData != null) {
            sendNotification(notificationData);
        }
    }

    @Override
    public void onNewToken(String token) {
        // Stored before the association call, which reads the token back from shared preferences.
        SharedPrefsUtils.writeFcmToken(token);
        NotificationsManager.getInstance().handleUserIdAndFcmTokenAssociation();
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param notificationData FCM data received.
     */
    private void sendNotification(SpotlightNotificationData notificationData) {
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP removes any activities above an existing MainActivity in the task before it is
        // shown.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The notification URL travels as the intent's data URI and notification_id as an extra,
        // for MainActivity to read.
        intent.setData(Uri.parse(notificationData.getData()));
        intent.putExtra(NOTIFICATION_ID, notificationData.getNotificationId());
        // Below Android 12 (API 31) this is ONE_SHOT | UPDATE_CURRENT; from 12 on it is IMMUTABLE
        // | UPDATE_CURRENT, since that release requires every PendingIntent to state its
        // mutability.
        int flag = ((Build.VERSION.SDK_INT<Build.VERSION_CODES.S) ? PendingIntent.FLAG_ONE_SHOT : PendingIntent.FLAG_IMMUTABLE) | PendingIntent.FLAG_UPDATE_CURRENT;
        // The request code is always 0 and intents that differ only in extras match, so two pushes
        // with the same URL share one PendingIntent, and UPDATE_CURRENT leaves it carrying the
        // newer notification id.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                flag);

        String channelId = getString(R.string.notification_channel_id);
        // Sound and vibration set on the builder apply only below Android 8; from then on the
        // channel's settings govern them.
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.spotlight_s_noti_icon)
                        .setColor(ContextCompat.getColor(this, R.color.colorPrimary))
                        .setContentTitle(notificationData.getTitle())
                        .setContentText(notificationData.getBody())
                        .setAutoCancel(true)  //dismisses the notification on click
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setSound(defaultSoundUri)
                        .setVibrate(new long[]{VIBRATION_VALUE, VIBRATION_VALUE, VIBRATION_VALUE, VIBRATION_VALUE})
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if(notificationManager!=null) {
            //Android API >=26 requires to manually create channels this way
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(
                        channelId, getString(R.string.breaking_news), NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(channel);
            }
            // A fixed id of 0 means each new notification replaces the previous one from this app
            // that is still shown.
            notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
            // Sent only after a notification was actually posted.
            sendNotificationDotBroadcast();
        } else {
            LoggingUtils.logError(TAG, new SpotlightAndroidException("Android OS NotificationManager is null"));
        }
    }

    /**
     * Implicit broadcast whose action and single extra are both the notification_dot string.
     */
    private void sendNotificationDotBroadcast() {
        Intent intent = new Intent();
        intent.setAction(NOTIFICATION_DOT);
        intent.putExtra(NOTIFICATION_DOT, NOTIFICATION_DOT);
        sendBroadcast(intent);
    }
}
