/*
 * Names the states the action bar can be put in; the constants carry no data of their own.
 */
package net.selrara.spotlight.main_screen.model;

/**
 * The possible states of the ActionBar
 *
 */
public enum ActionBarEnum {
    MAIN,
    SETTINGS,
    BOOKMARKS,
    MAIN_TOPIC,
    LIKED,
    RECENTLY_READ,
    REORDER_FEED,
    EXPLORE,
    DOWNLOAD_HISTORY,
    SUBSCRIPTIONS,
    INTERESTS,
    CONTACT_INFO,
    NOTIFICATIONS,
    NOTIFICATIONS_LIST,
    WRITER,
    WRITER_PUBLISHER
}
