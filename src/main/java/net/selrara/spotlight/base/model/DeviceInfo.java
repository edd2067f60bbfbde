/*
 * Eager singleton that captures device and app details once, when the class loads. Every getter
 * returns those stored values, so a later locale change is not reflected.
 */
package net.selrara.spotlight.base.model;

import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Class encapsulating information about the device.
 */
public class DeviceInfo {

    /**
     * Created during class initialisation, so getInstance needs no locking.
     */
    private static final DeviceInfo INSTANCE = new DeviceInfo();

    private String osType;

    private String osVersion;

    private String language;

    private String device;

    private String appVersion;

    public static DeviceInfo getInstance() {
        return INSTANCE;
    }

    private DeviceInfo() {
        osType = "Android";
        osVersion = Build.VERSION.RELEASE;
        // Language code only, such as en, without a region.
        language = Locale.getDefault().getLanguage();
        appVersion = "1.19.0";
        device = returnDeviceValue();
    }

    public String getOsType() {
        return osType;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getDevice() {
        return device;
    }

    public String getLanguage() {
        return language;
    }

    public String getAppVersion() {
        return appVersion;
    }

    /**
     * Joins manufacturer and model, falling back to brand when the manufacturer is empty, and
     * returns Unknown only when all three are empty.
     */
    private String returnDeviceValue() {
        String manufacturer = Build.MANUFACTURER;
        String brand = Build.BRAND;
        String model = Build.MODEL;
        if (TextUtils.isEmpty(manufacturer) && TextUtils.isEmpty(brand) && TextUtils.isEmpty(model)) {
            return "Unknown";
        } else {
            // With an empty manufacturer, brand Acme and model X1, this gives Acme X1; an empty
            // model still leaves a trailing space.
            StringBuilder deviceBuilder = new StringBuilder(manufacturer);
            if (TextUtils.isEmpty(deviceBuilder.toString())) {
                deviceBuilder = new StringBuilder(brand);
            }
            deviceBuilder.append(" ").append(model);
            return deviceBuilder.toString();
        }
    }

}
