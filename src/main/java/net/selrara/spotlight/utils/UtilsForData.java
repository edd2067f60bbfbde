/*
 * Holds shared network constants and helpers for RxJava calls. Both doNetworkCall overloads first
 * run isNetworkAvailableForCall. When offline, that method logs the failure and posts a
 * Result.Error wrapping NetworkUnavailableException into the LiveData, and the call is never
 * subscribed. When online, the source runs on the io scheduler, delivers on the main thread, and
 * retries on errors. The other helpers classify HTTP outcomes.
 */
package net.selrara.spotlight.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.util.Pair;

import androidx.lifecycle.MutableLiveData;

import io.reactivex.Maybe;
import io.reactivex.MaybeObserver;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import net.selrara.spotlight.base.data.LiveDataEvent;
import net.selrara.spotlight.base.data.Result;
import net.selrara.spotlight.base.exception.NetworkUnavailableException;
import net.selrara.spotlight.base.exception.SpotlightAndroidException;
import net.selrara.spotlight.login.data.UserRepository;

import okhttp3.OkHttpClient;

import retrofit2.HttpException;

public class UtilsForData {

    // Timeout -> Connection time out
    public static final Pair<Integer, TimeUnit> TIMEOUT = new Pair<>(120, TimeUnit.SECONDS);
    // Slight delay in milliseconds
    public static final int SLIGHT_DELAY = 500;
    // Number of retries for network calls
    public static final int RETRIES = 3;
    // The max per page from the service
    public static final int MAX_PER_PAGE_FROM_SERVICE = 50;
    // How far away should the last element be from load
    public static final double LOAD_TRIGGER_VAL = 0.125;
    // Delay in milliseconds before sending an interest update
    public static final int INTEREST_UPDATE_DELAY = 500;
    // The timeout for the glide socket
    public static final int GLIDE_TIMEOUT = 60000;
    // OkHttpClient
    public static final OkHttpClient INSTANCE = new OkHttpClient();

    //region Helper Methods
    public static void doNetworkCall(MutableLiveData liveDataEvent,
                                     Single observable, SingleObserver observer) {
        // This must run on the main thread, because the offline path calls
        // MutableLiveData.setValue.
        boolean success = isNetworkAvailableForCall(liveDataEvent);

        if (success) {
            // retry(RETRIES) resubscribes up to three times after the first error, so a failing
            // call can run four times before the observer's onError.
            observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                    // Retry the request up to 3 times on error
                            retry(RETRIES).
                    subscribe(observer);
        }
    }

    public static void doNetworkCall(MutableLiveData liveDataEvent,
                                     Maybe observable, MaybeObserver observer) {
        boolean success = isNetworkAvailableForCall(liveDataEvent);

        if (success) {
            observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                    // Retry the request up to 3 times on error
                            retry(RETRIES).
                    subscribe(observer);
        }
    }

    /**
     * Counts as available only when the active network reports a WIFI or CELLULAR transport. A
     * null service, no active network or any other transport alone gives false.
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) ContextUtils.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = null;
        Network activeNetwork = null;
        if (connectivityManager != null) {
            activeNetwork = connectivityManager.getActiveNetwork();
        }
        if (activeNetwork != null) {
            capabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
        }
        return capabilities != null && (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR));
    }

    public static boolean isSuccessCode(Integer responseCode) {
        // Only 200 and 204 count as success, so 201 gives false. A null code throws
        // NullPointerException when equals is called.
        return (responseCode.equals(200) || (responseCode.equals(204)));
    }

    public static boolean isApiException(Throwable error) {
        // True only for a Retrofit HttpException with a 4xx code. 5xx responses and non-HTTP
        // errors give false.
        return error instanceof HttpException && ((HttpException) error).code() >= 400 && ((HttpException) error).code() <= 499;
    }

    private static boolean isNetworkAvailableForCall(MutableLiveData liveDataEvent) {
        boolean success = false;

        if (isNetworkAvailable()) {
            success = true;
        } else {
            // Logs the current user id so offline failures can be traced to a user.
            LoggingUtils.logError("Network Unavailable Tag", new SpotlightAndroidException("Network was not available for " + "user: " + UserRepository.getInstance().getUserId()));
            NetworkUnavailableException exception = new NetworkUnavailableException();
            liveDataEvent.setValue(new LiveDataEvent<>(new Result.Error(exception)));
        }

        return success;
    }
    //endregion
}
