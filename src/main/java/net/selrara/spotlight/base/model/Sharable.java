package net.selrara.spotlight.base.model;

/**
 * Defines different types of objects that can be shared from within the app.
 */
public enum Sharable {

    /**
     * Each constant names one kind of shareable content, and no ids or values are attached.
     */
    ARTICLE,
    PUBLISHER,
    WRITER,
    TOPIC
}
