// Stand-in for Twitter Kit's TwitterException (no registry serves Twitter Kit): a failed sign-in
// or call.
package com.twitter.sdk.android.core;

public class TwitterException extends RuntimeException {

    public TwitterException(String detailMessage) {
        super(detailMessage);
    }
}
