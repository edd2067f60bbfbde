package net.selrara.spotlight.utils;

import android.text.TextUtils;
import android.util.Log;

import com.bugsnag.android.Bugsnag;

import net.selrara.spotlight.base.exception.SpotlightAndroidException;

/**
 * Utility for logging messages and errors to Bugsnag and logcat
 */
public class LoggingUtils {

    public static final String EMPTY_LOG_MSG = "";

    /**
     * log a message
     * @param tag the tag for the calling class
     * @param message the message to log
     */
    public static void log(String tag, String message) {
        Log.i(tag, message);
    }

    /**
     * log an error to Bugsnag and logcat
     * @param tag the tag for the calling class
     * @param message the custom exception message
     * @param e the initial exception
     * @param newMsg a new message with more details, typically for Android build-specific exceptions
     */
    public static void logError(String tag, String message, Throwable e, String newMsg) {
        // e must be non-null, because its message is read unconditionally.
        String exceptionMsg = getExceptionMessage(e);
        // For example, "timeout" and "loading X" give "timeout: loading X". A null or empty newMsg
        // gives just "timeout".
        newMsg = exceptionMsg + (TextUtils.isEmpty(newMsg) ? EMPTY_LOG_MSG : (": " + newMsg));

        // The breadcrumb is left before notify so it is attached to the report sent next.
        Bugsnag.leaveBreadcrumb(newMsg);

        SpotlightAndroidException exceptionToLog;

        // A SpotlightAndroidException is sent as is, so tag and message are unused. The
        // null-message overloads depend on this.
        if (e instanceof SpotlightAndroidException) {
            exceptionToLog = (SpotlightAndroidException) e;
        }
        else {
            // Other throwables are wrapped with a "tag: message" prefix, keeping the original as
            // the cause.
            exceptionToLog = new SpotlightAndroidException(tag + ": " + message, e);
        }

        Bugsnag.notify(exceptionToLog);
        Log.e(tag, newMsg);
    }

    /**
     * log an error to Bugsnag and logcat
     * @param tag the tag for the calling class
     * @param e the exception to log
     * @param message a new message with more details, typically for Android build-specific exceptions
     */
    public static void logError(String tag, SpotlightAndroidException e, String message) {
        logError(tag, null, e, message);
    }

    /**
     * log an error to Bugsnag and logcat
     * @param tag the tag for the calling class
     * @param e the exception to log
     */
    public static void logError(String tag, SpotlightAndroidException e) {
        logError(tag, null, e, null);
    }

    /**
     * log an error to Bugsnag and logcat
     * @param tag the tag for the calling class
     * @param message the custom exception message
     * @param e the exception to log
     */
    public static void logError(String tag, String message, Throwable e) {
        logError(tag, message, e, null);
    }

    /**
     * get the message of an exception
     * @param e the exception
     * @return the exception's own message if there is one;
     *         else, a message using its simple class name.
     */
    private static String getExceptionMessage(Throwable e) {
        // A null or empty message falls back to the class name, for example "Error occurred of
        // type IOException".
        String msg = e.getMessage();
        return TextUtils.isEmpty(msg) ?
                ("Error occurred of type " + e.getClass().getSimpleName()) :
                msg;
    }

}
