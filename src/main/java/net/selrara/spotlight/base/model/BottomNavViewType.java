package net.selrara.spotlight.base.model;

/**
 * Enum identifying what the type of view corresponding to a {@link com.google.android.material.bottomnavigation.BottomNavigationView}
 * {@link android.view.MenuItem}.
 */
public enum BottomNavViewType {
    /**
     * No ids are attached, so callers map menu items to these constants themselves.
     */
    NEWSFEED,
    EXPLORE,
    INTERESTS,
    SUBSCRIPTIONS
}
