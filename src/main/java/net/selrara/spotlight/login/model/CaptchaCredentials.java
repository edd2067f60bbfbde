/*
 * Bundles a name, email, password and the Configurations that hold the captcha settings. All four
 * are set once in the constructor and then only read through getters.
 */
package net.selrara.spotlight.login.model;

public class CaptchaCredentials {
    private String name;
    private String email;
    private volatile String password;
    private Configurations captchaConfig;

    /**
     * Stores the arguments as given, with no trimming, empty-to-null mapping or null checks.
     */
    public CaptchaCredentials(String name, String email, String password, Configurations captchaConfig) {
        this.name = name;
        this.email = email;
        this.password = password;
        this.captchaConfig = captchaConfig;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }

    public Configurations getCaptchaConfig() {
        return captchaConfig;
    }
}
