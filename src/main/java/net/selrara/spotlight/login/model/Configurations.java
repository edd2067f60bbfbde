/*
 * Carries captcha settings from the "captcha_required" and "recaptcha_android_v2_site_key" keys; a
 * missing flag reads as false and a missing key as null.
 */
package net.selrara.spotlight.login.model;

import com.google.gson.annotations.SerializedName;

public class Configurations {

    public static final String CAPTCHA_TYPE = "android_v2";

    @SerializedName("captcha_required")
    private boolean captchaRequired;

    @SerializedName("recaptcha_android_v2_site_key")
    private String recaptchaKey;

    public boolean isCaptchaRequired() {
        return captchaRequired;
    }

    public String getRecaptchaKey() {
        return recaptchaKey;
    }
}
