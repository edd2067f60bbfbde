/*
 * Names the two kinds of writer feed: a single writer or a writer publisher.
 */
package net.selrara.spotlight.feed.viewmodel;

public enum WriterFeedViewModelType {
    WRITER,
    WRITER_PUBLISHER
}
