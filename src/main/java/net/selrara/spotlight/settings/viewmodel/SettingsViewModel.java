/*
 * A view model that carries out the actions behind the settings screen: opening policy pages, the
 * licenses dialog, rating the app, switching theme, enabling weather location, deleting the
 * account, reporting an issue and opening sub-screens. Each handler is called with the preference
 * or activity it acts on, and the view model keeps no screen state of its own. Account deletion is
 * the one flow that spans several steps: a confirmation dialog, a network request run through
 * UtilsForData.doNetworkCall, and then a result dialog. Location handling works with
 * SharedPrefsUtils and the activity's permission launcher to decide whether to turn on GPS,
 * explain the permission or request it.
 */
package net.selrara.spotlight.settings.viewmodel;

import android.Manifest.permission;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.activity.result.ActivityResultLauncher;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.SwitchPreference;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Objects;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.data.LiveDataEvent;
import net.selrara.spotlight.base.data.Result;
import net.selrara.spotlight.base.view.BaseActivity;
import net.selrara.spotlight.login.data.UserRepository;
import net.selrara.spotlight.login.model.SentStatus;
import net.selrara.spotlight.main_screen.view.MainActivity;
import net.selrara.spotlight.network.RestClient;
import net.selrara.spotlight.settings.view.InviteFragment;
import net.selrara.spotlight.settings.view.NotificationsFragment;
import net.selrara.spotlight.settings.view.SettingsFragment;
import net.selrara.spotlight.utils.DialogUtils;
import net.selrara.spotlight.utils.FragActivityUtils;
import net.selrara.spotlight.utils.GpsUtils;
import net.selrara.spotlight.utils.LoggingUtils;
import net.selrara.spotlight.utils.SharedPrefsUtils;
import net.selrara.spotlight.utils.SnackAndToastUtils;
import net.selrara.spotlight.utils.SpotlightActionUtils;
import net.selrara.spotlight.utils.UtilsForData;

import retrofit2.HttpException;

public class SettingsViewModel extends ViewModel {

    /**
     * Holds the runtime simple class name and is used as the log tag for errors and issue reports.
     */
    private final String TAG = getClass().getSimpleName();

    /**
     * Passed to UtilsForData.doNetworkCall with each delete-account request, so every confirmed
     * deletion reuses this one LiveData.
     */
    private MutableLiveData<LiveDataEvent<Result<SentStatus>>> deleteAccountEvent = new MutableLiveData<>();

    public SettingsViewModel() { }

    /**
     * Does nothing when the activity is null, for example when the caller's fragment is no longer
     * attached.
     */
    public void goToPrivacyPolicyPage(FragmentActivity fragActivity, String privacyText) {
        if (fragActivity != null) {
            SpotlightActionUtils.showPrivacyPolicyInBrowser(fragActivity, privacyText);
        }
    }

    public void goToTermsAndConditionsPage(FragmentActivity fragActivity, String termsText) {
        if (fragActivity != null) {
            SpotlightActionUtils.showTermsInBrowser(fragActivity, termsText);
        }
    }

    public void displayLicensesDialog(Preference licensePref) {
        DialogUtils.showLicensesDialog(licensePref.getContext());
    }

    public void handleRateAction(Preference rateAppPref) {
        SpotlightActionUtils.rateApp(rateAppPref.getContext());
    }

    /**
     * The preference must be a ListPreference, or the cast throws. Only the change listener is
     * installed here, so the theme change takes effect when the user later picks a value.
     */
    public void handleAppearanceThemePref(Preference preference, final BaseActivity baseFragActivity) {
        ((ListPreference) preference)
                .setOnPreferenceChangeListener((preference1, newValue) -> {
                    preference.setSummary((String) newValue);
                    // Recreating the activity makes the newly chosen theme apply to the current
                    // screen.
                    baseFragActivity.recreate();
                    // Returning true lets the preference store the new value before the activity
                    // comes back.
                    return true;
                });
    }

    /**
     * Has an effect only when the switch is now on and the activity is non-null. Turning the
     * switch off needs no permission, so it returns without doing anything.
     */
    public void handleWeatherSwitchPref(Preference preference,
                                        ActivityResultLauncher<String> permissionsLauncher,
                                        MainActivity baseFragActivity) {
        SwitchPreference switchPref = (SwitchPreference) preference;
        if (switchPref.isChecked() && baseFragActivity != null) {
            // confirm switch state is true in order to ask for permission
            if (ContextCompat.checkSelfPermission(baseFragActivity,
                    permission.ACCESS_COARSE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                // With coarse location already granted, it asks GpsUtils to turn GPS on and passes
                // the activity's setGpsEnabled as the callback for the outcome.
                new GpsUtils(baseFragActivity).turnGpsOn(baseFragActivity::setGpsEnabled);
            } else {
                // Sets the denied-dialog flag before any request. If the rationale path runs,
                // requestLocationPermission clears it again.
                SharedPrefsUtils.writeShowLocationDeniedDialog(true);
                // When Android says a rationale should be shown, an explanation dialog comes
                // first. Otherwise the system permission prompt is launched directly.
                if (baseFragActivity.shouldShowRequestPermissionRationale(
                        permission.ACCESS_COARSE_LOCATION)) {
                    requestLocationPermission(switchPref, permissionsLauncher, baseFragActivity);
                } else {
                    FragActivityUtils.askForPermission(permissionsLauncher,
                            permission.ACCESS_COARSE_LOCATION);
                }
            }
        }
    }

    /**
     * A user counts as premium when the logged-in user has a non-null branding. The dialog text is
     * chosen from that and from guest status. For example, a non-guest user with branding sees the
     * title deleting_premium_account and the message preconfirm_premium_account_deletion. A guest
     * always gets permanent_guest_account_deletion as the message, and a guest whose branding is
     * null gets the title are_you_sure.
     */
    public void handleDeleteAccount(final Context appContext) {
        final boolean isPremium = (UserRepository.getInstance()
                .getLoggedInUser()
                .getBranding() != null);

        DialogUtils.createDialog(appContext,true,
                (isPremium ? R.string.deleting_premium_account : R.string.are_you_sure),
                (UserRepository.getInstance().isGuest() ?
                        R.string.permanent_guest_account_deletion :
                        (isPremium ? R.string.preconfirm_premium_account_deletion : R.string.preconfirm_account_deletion)), R.string.delete_account,
                (dialog, which) -> {
            // network call to delete account
            final String userId = UserRepository.getInstance().getUserId();
            // The user id is read when the user confirms, not when the dialog opens.
            Single<SentStatus> deleteAccountRequest = RestClient.getInstance().getApiService()
                    .deleteAccount(userId);
            UtilsForData.doNetworkCall(
                    deleteAccountEvent,
                    deleteAccountRequest,
                    new SingleObserver<SentStatus>() {
                        @Override
                        public void onSubscribe(Disposable d) { }

                        @Override
                        public void onSuccess(SentStatus sentStatus) {
                            // A status string of "412" in a successful response leads to the same
                            // action-required dialog as an HTTP 412 error in onError.
                            if (sentStatus.getStatus() != null &&
                                    sentStatus.getStatus().equals("412")) {
                                SettingsViewModel.this.showDeleteAccountActionRequiredDialog(appContext);
                            } else {
                                // On OK, the user is logged out and the remembered email is
                                // cleared. Logout casts appContext to FragmentActivity, so this
                                // flow needs an activity as its context.
                                DialogUtils.createDialog(appContext, false, R.string.sorry_to_see_you_go,
                                        UserRepository.getInstance().isGuest() ? R.string.guest_account_deleted : R.string.check_email_for_delete_account , R.string.ok,
                                        (dialog1, which1) -> {
                                            // now logout of app
                                            UserRepository.getInstance().logout((FragmentActivity) appContext);
                                            SharedPrefsUtils
                                                    .writeLastKnownUserEmailToSharedPrefs(null);
                                        }).show();
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            // Only an HttpException whose code is 412 gets the action-required
                            // dialog. Every other failure is logged with the user id and shown as
                            // a generic deletion error.
                            if (throwable instanceof HttpException && ((HttpException) throwable).code() == Integer.valueOf("412")) {
                                showDeleteAccountActionRequiredDialog(appContext);
                            } else {
                                LoggingUtils.logError(TAG, "Delete account err", throwable,
                                        " for user id: " +
                                                userId +
                                                " while deleting their account");
                                DialogUtils.createDialog(appContext, true,
                                        R.string.account_deletion_err_msg, R.string.ok,
                                        DialogUtils.bareDismissListener()).show();
                            }
                        }
                    });
        }, R.string.cancel, DialogUtils.bareDismissListener()).show();
    }

    /**
     * Collects the device log and passes it as text to SpotlightActionUtils.handleReportIssue. The
     * fragment's activity must be a MainActivity.
     */
    public void handleIssueReporting(SettingsFragment settingsFragment) {
        final Context appContext = settingsFragment.getContext();
        // read log data
        StringBuilder logBuilder = new StringBuilder();
        Process process = null;
        BufferedReader bufferedReader = null;
        try {
            // With -d, logcat dumps the current log buffer and exits, so the read loop below ends
            // at end of stream instead of waiting for new lines.
            process = Runtime.getRuntime().exec("logcat -d");
            bufferedReader = new BufferedReader(
                    new InputStreamReader(process.getInputStream()));

            String line;
            // Each line gets the platform line separator appended, because readLine strips the
            // line endings.
            String separator = System.getProperty("line.separator");

            while ((line = bufferedReader.readLine()) != null) {
                logBuilder.append(line);
                logBuilder.append(separator);
            }
            SpotlightActionUtils.handleReportIssue(
                    (MainActivity) settingsFragment.getBaseFragActivity(),
                    logBuilder.toString(), TAG);
        } catch (IOException e) {
            LoggingUtils.logError(TAG, "Error creating issue report from settings fragment", e);
            // Only IOException is caught here. If the fragment has no context, requireNonNull
            // throws a NullPointerException instead of showing the toast.
            SnackAndToastUtils.showErrorToast(appContext,
                    Objects.requireNonNull(appContext).getString(R.string.error_gathering_report_data));
        } finally {
            // Runs on both success and failure: it closes the reader and destroys the logcat
            // process so that neither is left open.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException ignored) { }
            }
            if (process != null) {
                process.destroy();
            }
        }
    }

    public void handleNotificationsTap(BaseActivity baseFragActivity) {
        FragActivityUtils.swapFragments(baseFragActivity, new NotificationsFragment(), true,
                0, 0);
    }

    /**
     * Opens the system app-details screen for this app, where the user can change its permissions.
     */
    public void handlePermissionSettingsTap(BaseActivity baseFragActivity) {
        Intent appPermsIntent = new Intent();
        // The action string is the value of Settings.ACTION_APPLICATION_DETAILS_SETTINGS.
        appPermsIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        appPermsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appPermsIntent.addCategory(Intent.CATEGORY_DEFAULT);
        // The data URI must have the form package:<name>, so that the details screen opens for
        // this app's package.
        appPermsIntent.setData(Uri.parse("package:" + baseFragActivity.getPackageName()));
        FragActivityUtils.startActivity(baseFragActivity, appPermsIntent, null);
    }

    public void handleInviteFriendsGetRewards(BaseActivity baseFragActivity) {
        FragActivityUtils.swapFragments(baseFragActivity, new InviteFragment(), true, 0, 0);
    }

    /**
     * Shown only when a rationale is needed. The flag is cleared first, so the denied dialog stays
     * off while this explanation is on screen.
     */
    private void requestLocationPermission(SwitchPreference switchPref,
                                           ActivityResultLauncher<String> permissionsLauncher,
                                           BaseActivity baseFragActivity) {

        SharedPrefsUtils.writeShowLocationDeniedDialog(false);
        DialogUtils.createDialog(baseFragActivity, false, R.string.access_location_title,
                R.string.access_location_for_weather_msg, R.string.proceed,
                (dialog, which) -> permissionsLauncher
                        .launch(permission.ACCESS_COARSE_LOCATION), R.string.dont_proceed,
                (dialog, which) -> {
                    // If the user declines, the switch is turned back off, so the preference does
                    // not stay on without permission.
                    if (switchPref != null) {
                        switchPref.setChecked(false);
                    }
                }).show();
    }

    /**
     * Non-cancellable, so the user has to press OK to dismiss it.
     */
    private void showDeleteAccountActionRequiredDialog(Context appContext) {
        DialogUtils.createNonCancellableDialog(appContext, R.string.action_required,
                R.string.cancel_all_paid_subscriptions, R.string.ok,
                DialogUtils.bareDismissListener()).show();
    }

}
