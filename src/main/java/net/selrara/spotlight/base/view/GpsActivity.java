package net.selrara.spotlight.base.view;

import android.content.Intent;

import androidx.annotation.Nullable;

import net.selrara.spotlight.utils.GpsUtils;

/**
 * Activity that keeps whether device location (GPS) was turned on through GpsUtils. The result of
 * GpsUtils' system dialog for turning it on comes back here.
 */
public abstract class GpsActivity extends BaseActivity {

    private boolean isGpsEnabled;

    public boolean isGpsEnabled() {
        return isGpsEnabled;
    }

    public void setGpsEnabled(boolean gpsEnabled) {
        isGpsEnabled = gpsEnabled;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GpsUtils.GPS_REQUEST) {
            setGpsEnabled(resultCode == RESULT_OK);
        }
    }
}
