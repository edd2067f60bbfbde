package net.selrara.spotlight.utils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.location.LocationManager;
import android.provider.Settings;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.exception.SpotlightAndroidException;
import net.selrara.spotlight.base.view.GpsActivity;

/**
 * Utility for handling GPS and location setup and functionality
 */
public class GpsUtils {

    public static final String TAG = "GpsUtils";
    /**
     * This is the request code for the resolution dialog. Its result comes back to the activity
     * tagged with this code.
     */
    public static final int GPS_REQUEST = 21214;

    private LocationManager locationManager;
    private FragmentActivity fragmentActivity;
    private LocationSettingsRequest mLocationSettingsRequest;
    private SettingsClient mSettingsClient;

    /**
     * a listener to determine whether GPS is enabled
     */
    public interface onGpsListener {
        /**
         * a call to determine if GPS was activated
         * @param isGPSEnable flag for success or failure
         */
        void gpsStatus(boolean isGPSEnable);
    }

    /**
     * Create a new instance of GpsUtils.
     * @param activity current activity
     */
    public GpsUtils(GpsActivity activity) {
        super();

        // Task listeners below are registered with this activity, so they are activity-scoped and
        // removed when it stops.
        fragmentActivity = activity;

        locationManager = (LocationManager) fragmentActivity
                .getSystemService(Context.LOCATION_SERVICE);

        mSettingsClient = LocationServices.getSettingsClient(activity);

        // The settings request must be built here, because turnGpsOn uses it without a check.
        setupLocationRequest();
    }

    /**
     * turn GPS on
     * @param listener listener for events
     */
    public void turnGpsOn(onGpsListener listener) {
        // If the GPS provider is already on, the listener is called at once on the calling thread.
        // Otherwise it is called only later, from the settings check.
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            if (listener != null) {
                listener.gpsStatus(true);
            }
        } else {
            mSettingsClient
                    .checkLocationSettings(mLocationSettingsRequest)
                    .addOnSuccessListener(fragmentActivity, locationSettingsResponse -> {
                        //  location settings are satisfied, callback GPS status through listener
                        if (listener != null) {
                            listener.gpsStatus(true);
                        }
                    })
                    .addOnFailureListener(fragmentActivity, e -> {
                        switch (((ApiException) e).getStatusCode()) {

                            // The system dialog asks the user to turn location on. The listener is
                            // not called here, and the result arrives via GPS_REQUEST.
                            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                try {
                                    // call startResolutionForResult to show the
                                    // dialog to user
                                    ResolvableApiException rae = (ResolvableApiException) e;
                                    rae.startResolutionForResult(fragmentActivity, GPS_REQUEST);
                                } catch (IntentSender.SendIntentException e1) {
                                    LoggingUtils.logError(TAG, "Turning on gps failed", e1);
                                    SnackAndToastUtils
                                            .showErrorToast(fragmentActivity,
                                                    "Could not enable location. Please try again.");
                                }
                                break;
                            // No dialog can fix this case, so the user is told to change it in
                            // Settings. Other status codes do nothing.
                            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                                LoggingUtils.logError(TAG, new SpotlightAndroidException(
                                        "Location settings unavailable."));
                                SnackAndToastUtils.showErrorToast(fragmentActivity,
                                        ContextUtils.getString(R.string.could_not_access_location)
                                                + " Please ensure location is available in your Settings"
                                                + " and enable it manually.");
                                break;
                        }
                    });
        }
    }

    /**
     * build the location settings request used to check whether location is available
     */
    private void setupLocationRequest() {
        // High accuracy is the setting that needs GPS. This request is only used to build the
        // settings check, never to receive updates.
        LocationRequest locationRequest = LocationRequest.create();
        // turn on GPS if GPS provider is disabled
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // The intervals are in milliseconds: 10 s normally and at most every 2 s.
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(2000);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);

        // don't ever bypass turning location on
        builder.setAlwaysShow(true);
        mLocationSettingsRequest = builder.build();
    }

    /**
     * check if location is turned on
     * @param activity the context
     * @return true if location is on, false otherwise
     */
    public static boolean isLocationOn(Context activity) {
        try {
            // Any mode other than LOCATION_MODE_OFF counts as on. A missing setting counts as off
            // and shows a toast.
            int locationMode = Settings.Secure.getInt(activity.getContentResolver(),
                    Settings.Secure.LOCATION_MODE);
            return locationMode != Settings.Secure.LOCATION_MODE_OFF;
        } catch (Settings.SettingNotFoundException e) {
            LoggingUtils.logError("DialogUtils", new SpotlightAndroidException(
                    "Location settings unavailable."));
            SnackAndToastUtils.showErrorToast(activity,
                    ContextUtils.getString(R.string.could_not_access_location)
                            + " Please ensure location is available"
                            + " in your Settings and enable it manually.");
            return false;
        }

    }

    /**
     * open the location settings so the user can disable location manually
     * @param fragmentActivity the activity to provide context
     */
    static void handleDisableLocation(GpsActivity fragmentActivity) {
        // The toast uses the application context, so it does not depend on the activity passed in.
        Context appContext = ContextUtils.getAppContext();
        Intent onGPS = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        onGPS.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        FragActivityUtils.startActivity(fragmentActivity, onGPS, () ->
                SnackAndToastUtils.showToast(appContext,
                ContextUtils.getString(R.string.could_not_access_location)
                + " Please ensure location is available in your Settings and disable it manually."));
    }

}
