/*
 * Holds an entity id together with a pair of share strings, both stored as given; there are no
 * setters, so the values stay fixed after construction.
 */
package net.selrara.spotlight.feed.model;

import androidx.core.util.Pair;

public class SharedEntityResult {

    private String id;
    private Pair<String, String> sharePair;

    public SharedEntityResult(String id, Pair<String, String> sharePair) {
        this.id = id;
        this.sharePair = sharePair;
    }

    /* Getters */
    public String getId() { return this.id; }
    public Pair<String, String> getSharePair() { return this.sharePair; }

}
