// Stand-in for Twitter Kit's Callback (no registry serves Twitter Kit): the outcome of an
// asynchronous call, either a result or an exception.
package com.twitter.sdk.android.core;

public abstract class Callback<T> {

    public abstract void success(Result<T> result);

    public abstract void failure(TwitterException exception);
}
