// Stand-in for Twitter Kit's Result (no registry serves Twitter Kit): the data a successful call
// hands to its Callback, with the response it came from.
package com.twitter.sdk.android.core;

public class Result<T> {

    public final T data;
    public final Object response;

    public Result(T data, Object response) {
        this.data = data;
        this.response = response;
    }
}
