// Stand-in for Twitter Kit's Twitter entry point (no registry serves Twitter Kit): keeps the
// configuration that the app passes at start-up.
package com.twitter.sdk.android.core;

public class Twitter {

    private Twitter() { }

    /**
     * Keeps the configuration; TwitterCore hands its auth config out afterwards.
     */
    public static void initialize(TwitterConfig config) {
        TwitterCore.getInstance().setConfig(config);
    }
}
