package net.selrara.spotlight.settings.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreference;

import java.util.Calendar;
import java.util.Objects;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.view.BaseActivity;
import net.selrara.spotlight.base.view.BasePreferenceFragment;
import net.selrara.spotlight.main_screen.model.ActionBarEnum;
import net.selrara.spotlight.main_screen.view.MainActivity;
import net.selrara.spotlight.settings.viewmodel.SettingsViewModel;
import net.selrara.spotlight.utils.DialogUtils;
import net.selrara.spotlight.utils.GpsUtils;
import net.selrara.spotlight.utils.UtilsForViews;

/**
 * Displays the settings screen.
 */
public class SettingsFragment extends BasePreferenceFragment implements PreferenceManager.OnPreferenceTreeClickListener {

    /**
     * Assigned in onCreate, so the click handler below relies on onCreate having run first.
     */
    private SettingsViewModel viewModel;

    /*
     * Requests the permission needed for weather display; on denial the weather switch is
     * turned off and the user is informed
     */
    private final ActivityResultLauncher<String> permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(),
            isGranted -> {
                if (isGranted) {
                    // Permission is granted and we can now go forth with the core operation

                    // We need to check if the GPS is on or not
                    MainActivity mainActivity = (MainActivity) getBaseFragActivity();
                    // Nothing is checked or turned on when no activity is returned.
                    if (mainActivity != null) {
                        // The below call checks whether device location mode is enabled or not
                        // (Which may be off even if the permission is granted)
                        if (!GpsUtils.isLocationOn(mainActivity)) {
                            // Location mode is off, we turn it on for fetching weather and displaying it
                            GpsUtils gpsUtils = new GpsUtils(mainActivity);
                            // mainActivity::setGpsEnabled is handed to turnGpsOn as the callback
                            // for the location-mode request.
                            gpsUtils.turnGpsOn(mainActivity::setGpsEnabled);
                        }
                    }
                } else {
                    // Unchecks the weather switch so it no longer shows on after a denied
                    // permission. requireNonNull throws if the preferences have no entry under the
                    // weather key.
                    Objects.requireNonNull((SwitchPreference) findPreference(getString(R.string.weather))).setChecked(false);
                    // Permission denied, we need to inform the user
                    MainActivity mainActivity = (MainActivity) getBaseFragActivity();
                    // The dialog is shown only when an activity is available to host it.
                    if (mainActivity != null) {
                        new AlertDialog.Builder(mainActivity, R.style.SpotlightDialogStyle)
                                .setTitle(R.string.no_weather_access_display_title)
                                .setMessage(R.string.no_weather_access_display_msg)
                                .setPositiveButton(R.string.ok, DialogUtils.bareDismissListener())
                                .create()
                                .show();
                    }
                }
            });

    /**
     * On fragment create view
     * @param inflater inflater
     * @param container container
     * @param savedInstanceState saved instance bundle
     * @return super, with the theme's background color set
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // requireNonNull throws if super returns no view. The background colour is read from the
        // current theme's backgroundColor attribute, so it follows the light or dark theme.
        Objects.requireNonNull(view).setBackgroundColor(UtilsForViews.getColorIntFromTheme(getBaseFragActivity(),
                R.attr.backgroundColor));
        return view;
    }

    /**
     * On create
     * @param savedInstanceState bundle
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ViewModelProvider(this) scopes the view model to this fragment, so the same instance is
        // returned across configuration changes.
        viewModel = new ViewModelProvider(this).get(SettingsViewModel.class);
        // Both helpers throw if findPreference returns null. They must stay after super.onCreate,
        // which sets up the preference hierarchy from R.xml.preferences.
        handleDeleteAccountInSettings();
        handleVersionInSettings();
    }

    /**
     * Called during onCreate(Bundle) to supply the preferences for this fragment.
     * @param savedInstanceState saved instance
     * @param rootKey root
     */
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        super.onCreatePreferences(savedInstanceState, rootKey);
        // A null rootKey inflates the whole preferences screen. A non-null key inflates only the
        // sub-screen with that key.
        setPreferencesFromResource(R.xml.preferences, rootKey);
    }

    /**
     * onResume
     */
    @Override
    public void onResume() {
        // The summary is refreshed on every resume because the stored appearance value can change
        // while this screen is away.
        super.onResume();
        //Refresh the appearance summary
        handleListPrefDisplay();

        MainActivity mainActivity = (MainActivity) getBaseFragActivity();
        if (mainActivity != null) {
            // The FAB and toolbar belong to the activity and are shared with other screens, so
            // they are reset each time this screen resumes.
            UtilsForViews.handleViewDisplays(View.GONE, mainActivity.getFab());
            UtilsForViews.setScreenToolbarAndBottomNav(mainActivity, ActionBarEnum.SETTINGS, null);
            UtilsForViews.ensureToolbarBackArrowDisplayAndFunctionality(mainActivity);
        }
    }

    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        // Every clickable preference needs a key, because equals is called on this value and a
        // null key would throw.
        String prefKey = preference.getKey();

        if (prefKey.equals(getString(R.string.notifications))) {
            viewModel.handleNotificationsTap((BaseActivity) getBaseFragActivity());
        } else if (prefKey.equals(getString(R.string.appearance))) {
            viewModel.handleAppearanceThemePref(preference, (BaseActivity) getBaseFragActivity());
        } else if (prefKey.equals(getString(R.string.weather))) {
            // The launcher is passed down so the view model can ask for the permission. The
            // outcome arrives in the permissionLauncher callback above.
            viewModel.handleWeatherSwitchPref(preference, permissionLauncher, (MainActivity) getBaseFragActivity());
        } else if (prefKey.equals(getString(R.string.permission_settings))) {
            viewModel.handlePermissionSettingsTap((BaseActivity) getBaseFragActivity());
        } else if (prefKey.equals(getString(R.string.invite_friends))) {
            viewModel.handleInviteFriendsGetRewards((BaseActivity) getBaseFragActivity());
        } else if (prefKey.equals(getString(R.string.rate_us))) {
            viewModel.handleRateAction(preference);
        } else if (prefKey.equals(getString(R.string.report_issue))) {
            viewModel.handleIssueReporting(this);
        } else if (prefKey.equals(getString(R.string.privacy_policy))) {
            viewModel.goToPrivacyPolicyPage(getBaseFragActivity(), TAG);
        } else if (prefKey.equals(getString(R.string.terms_of_use))) {
            viewModel.goToTermsAndConditionsPage(getBaseFragActivity(), TAG);
        } else if (prefKey.equals(getString(R.string.licenses))) {
            viewModel.displayLicensesDialog(preference);
        } else if (prefKey.equals(getString(R.string.delete_account))) {
            viewModel.handleDeleteAccount(getBaseFragActivity());
        }
        // Always delegates to super, whether or not a branch above matched, so default handling
        // still runs.
        return super.onPreferenceTreeClick(preference);
    }

    //PRIVATE

    /**
     * Shows the user the current version number and copyright for this installation
     */
    private void handleVersionInSettings() {
        // requireNonNull on the next line throws if the layout has no version entry.
        Preference version = findPreference(getString(R.string.version));
        //Set version detail
        Objects.requireNonNull(version).setTitle(returnVersionString());
        //Disable the pref so clicking doesn't produce any effect
        version.setEnabled(false);
    }

    /**
     * @return the "version" string, as a plain concatenation of other strings.
     */
    private String returnVersionString() {
        //Version details string to populate the double-line summary
        StringBuilder sb = new StringBuilder();
        //The codename
        String codeName = getBaseFragActivity().getString(R.string.codename);
        //The app name, version and code name
        sb.append("Spotlight ").append(TextUtils.isEmpty(codeName) ? "1.19.0" : codeName).append(" (").append("234").append(")")
                .append("\n\n");
        //The copyright
        sb.append("SpotlightNews®").append(" © ").append(Calendar.getInstance().get(Calendar.YEAR))
                .append(", All rights reserved.");
        //Now build and return the string
        return sb.toString();
    }

    /**
     * Makes sure that the entry for Delete Account in Settings is always visible.
     */
    private void handleDeleteAccountInSettings() {
        // Throws if the layout has no delete-account entry.
        Preference deleteAccount = findPreference(getString(R.string.delete_account));
        Objects.requireNonNull(deleteAccount).setVisible(true);
        // The title is set from the same string resource that serves as the key.
        Objects.requireNonNull(deleteAccount).setTitle(R.string.delete_account);
    }

    /**
     * Simply displays the currently selected dark/light mode
     */
    private void handleListPrefDisplay() {
        //Fetch the appearance pref
        final ListPreference listPreference = findPreference(getString(R.string.appearance));
        //Read the stored appearance value and show it as the summary
        String summary = PreferenceManager.getDefaultSharedPreferences(getBaseFragActivity()).getString(getString(R.string.appearance), null);
        // A null summary is set when no appearance value has been stored yet, which clears the
        // shown summary.
        if (listPreference != null) {
            listPreference.setSummary(summary);
        }
    }
}
