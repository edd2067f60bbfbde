package net.selrara.spotlight.utils;

import android.content.Context;

import net.selrara.spotlight.base.SpotlightApplication;

/**
 * ContextUtils fetches and safely provides Contexts.
 */
public class ContextUtils {

    /**
     * Get the Application object instance.
     *
     * @return Context associated with the SpotlightApplication object
     */
    public static Context getAppContext() {
        return SpotlightApplication.getInstance();
    }

    /**
     * Safely access a {@link Context}.
     *
     * @param context {@link Context} to be safely accessed
     * @return {@link Context}
     */
    public static Context getSafeContext(Context context) {
        // A null context falls back to the application context, so callers always get a non-null
        // Context as long as the application instance is set.
        return context != null ? context : getAppContext();
    }

    /**
     * Get a String from resources
     *
     * @param stringId - the string id
     * @return the string from string resources
     */
    public static String getString(int stringId) {
        // Resolved against the application context rather than an activity, so it needs no caller
        // context but won't reflect activity-level configuration.
        return getAppContext().getString(stringId);
    }

    /**
     * Get an int value from resources.
     *
     * @param resId the id of the integer to get
     * @return the integer value
     */
    public static int getInt(int resId) {
        return getAppContext().getResources().getInteger(resId);
    }

}
