package net.selrara.spotlight.utils;

import android.Manifest;
import android.content.DialogInterface;

import androidx.activity.result.ActivityResultLauncher;

import net.selrara.spotlight.feed.view.NewsFeedFragment;
import net.selrara.spotlight.main_screen.view.MainActivity;
import net.selrara.spotlight.main_screen.viewmodel.MainViewModel;
import net.selrara.spotlight.notifications.NotificationsManager;
import net.selrara.spotlight.notifications.model.NotificationPatchSettings;

/**
 * Utility for handling permission requests
 */
public class PermissionsUtils {

    public static final String COARSE_LOCATION = Manifest.permission.ACCESS_COARSE_LOCATION;

    /**
     * Handle the action taken toward the notifications permission request
     * @param turnNotificationsOn true if they turn notifications on, false if they do not
     * @param isOnNotificationScreen true if the user is on the notifications screen
     * @param fragment the viewed fragment
     * @param dialog the dialog to dismiss after handling the user's permissions action
     * @param reqPermission the permission request for location
     */
    public static void handleNotificationPermissionAction(boolean turnNotificationsOn,
                                                          boolean isOnNotificationScreen,
                                                          NewsFeedFragment fragment,
                                                          DialogInterface dialog,
                                                          ActivityResultLauncher<String> reqPermission) {
        NotificationPatchSettings notifications = new NotificationPatchSettings();
        // The fragment must be hosted by a MainActivity, or this cast throws.
        MainActivity activity = (MainActivity) fragment.getBaseFragActivity();
        MainViewModel mainViewModel = activity.getViewModel();

        if (turnNotificationsOn) {
            // The notification prompt is marked as shown whatever the user chose, so it does not
            // appear again.
            SharedPrefsUtils.writeFirstShowNotiDialogToSharedPrefs(false);
            // Location handling runs before the move to the notifications screen and before the
            // dialog is dismissed.
            handleFirstShowLocationDialogDisplay(fragment, dialog, reqPermission);

            if (!isOnNotificationScreen) {
                NotificationsManager.handleGoToNotificationsScreen(activity);
            }

            dismissDialog(dialog);
            notifications.setEnabled(true);

            // Without a view model the choice is not sent, and only the prefs flags change.
            if (mainViewModel != null) {
                SpotlightActionUtils.handleUserNotificationSettings(notifications,
                        mainViewModel.getUserNotificationSettingsResult(),
                        MainActivity.getActivityTag());
            }
        } else {
            SharedPrefsUtils.writeFirstShowNotiDialogToSharedPrefs(false);
            // When the user declines, the dialog is dismissed before the location prompt is
            // handled.
            dismissDialog(dialog);
            handleFirstShowLocationDialogDisplay(fragment, dialog, reqPermission);
            notifications.setEnabled(false);

            if (mainViewModel != null) {
                SpotlightActionUtils.handleUserNotificationSettings(notifications,
                        mainViewModel.getUserNotificationSettingsResult(),
                        MainActivity.getActivityTag());
            }
        }
    }

    /**
     * complete first show dialogs
     */
    public static void completeFirstShowDialogs() {
        completeFirstShowDialogs(null);
    }

    /**
     * complete first show dialogs
     * @param dialog the dialog to dismiss at the end of this processing
     */
    public static void completeFirstShowDialogs(DialogInterface dialog) {
        // Clears all three first-show flags, so none of the startup permission prompts show again.
        SharedPrefsUtils.writeFirstShowNotiDialogToSharedPrefs(false);
        SharedPrefsUtils.writeFirstShowLocationDialogToSharedPrefs(false);
        SharedPrefsUtils.writeShowStartupInfoDialogForPermissions(false);
        dismissDialog(dialog);
    }

    /**
     * handle the behavior of the location dialog appearing only after the notification setup on first
     * opening the app
     */
    private static void handleFirstShowLocationDialogDisplay(NewsFeedFragment fragment,
                                                             DialogInterface dialog,
                                                             ActivityResultLauncher<String> reqPermission) {
        // The location dialog is shown only while its first-show flag is still set. Otherwise the
        // whole first-show sequence is marked complete.
        boolean showLocationDialog = SharedPrefsUtils
                .getFirstShowLocationDialogFromSharedPrefs();

        if (showLocationDialog) {
            DialogUtils.handleLocationRequestDialog(fragment, reqPermission);
        } else {
            completeFirstShowDialogs(dialog);
        }
    }

    private static void dismissDialog(DialogInterface dialog) {
        // A null dialog is ignored, so callers with no dialog can pass null.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

}
