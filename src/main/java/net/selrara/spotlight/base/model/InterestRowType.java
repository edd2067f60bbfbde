package net.selrara.spotlight.base.model;

/**
 * Data type expressing the types of view holders that make up the {@link net.selrara.spotlight.topic.view.EditInterestsActivity}
 * recyclerview.
 */
public enum InterestRowType {

    /**
     * Channels and topics share the NORMAL row type. Writers get their own.
     */
    NORMAL, // for channels & topics
    WRITER
}
