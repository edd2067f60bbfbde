package net.selrara.spotlight.spotlight_event_stream.model;

/**
 * How the app was opened, sent with the "App Open" event.
 */
public enum AppOpenType {
    NORMAL,
    LINK,
    NOTIFICATION
}
