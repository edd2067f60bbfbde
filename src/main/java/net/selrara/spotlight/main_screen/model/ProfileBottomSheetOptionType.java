package net.selrara.spotlight.main_screen.model;

/**
 * The possible types of profile bottom sheet option depending on what's supported from the
 * App.
 *
 */
public enum ProfileBottomSheetOptionType {
    /**
     * Reordering these constants changes their ordinal() values.
     */
    UPDATE,
    SUBSCRIPTION_STATUS,
    BOOKMARKS,
    LIKED,
    DOWNLOAD,
    RECENTLY_READ,
    NOTIFICATIONS,
    SETTINGS,
    CONTACT,
    HELP
}
