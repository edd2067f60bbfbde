// Stand-in for Twitter Kit's TwitterCore (no registry serves Twitter Kit): the configured auth
// config and the in-memory session manager.
package com.twitter.sdk.android.core;

public class TwitterCore {

    private static final TwitterCore INSTANCE = new TwitterCore();

    private final SessionManager<TwitterSession> sessionManager = new SessionManager<>();
    private TwitterConfig config;

    private TwitterCore() { }

    public static TwitterCore getInstance() {
        return INSTANCE;
    }

    void setConfig(TwitterConfig config) {
        this.config = config;
    }

    public SessionManager<TwitterSession> getSessionManager() {
        return sessionManager;
    }

    /**
     * The auth config passed to Twitter.initialize, or null before it ran.
     */
    public TwitterAuthConfig getAuthConfig() {
        return config != null ? config.authConfig : null;
    }
}
