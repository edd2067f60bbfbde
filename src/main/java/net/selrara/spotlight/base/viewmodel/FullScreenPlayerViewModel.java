/*
 * Holds the full-screen player's state (source, media type, position, playing flag and audio
 * artwork) in a ViewModel so it outlives configuration changes. Callers save values through the
 * setters and read them back after the screen is recreated. The wrapper-typed fields stay null
 * until first set, which lets callers tell "never saved" from a real value.
 */
package net.selrara.spotlight.base.viewmodel;

import androidx.lifecycle.ViewModel;

import net.selrara.spotlight.feed.model.ArticleMediumType;

public class FullScreenPlayerViewModel extends ViewModel {
    private Boolean playerIsPlaying;
    private Long playerPosition;
    private String playerSource;
    private ArticleMediumType mediaType;
    private String audioImageSource;

    public String getPlayerSource() {
        return playerSource;
    }

    public void setPlayerSource(String playerSource) {
        this.playerSource = playerSource;
    }

    public ArticleMediumType getMediaType() {
        return mediaType;
    }

    public void setMediaType(ArticleMediumType mediaType) {
        this.mediaType = mediaType;
    }

    /**
     * Returns null until setPlayerPosition has been called at least once.
     */
    public Long getPlayerPosition() {
        return playerPosition;
    }

    /**
     * Takes a primitive that is autoboxed into the Long field, so once set the position can no
     * longer become null.
     */
    public void setPlayerPosition(long playerPosition) {
        this.playerPosition = playerPosition;
    }

    /**
     * Returns null until set, so callers unboxing it must check first or risk a
     * NullPointerException.
     */
    public Boolean getPlayerIsPlaying() {
        return playerIsPlaying;
    }

    public void setPlayerIsPlaying(boolean playerIsPlaying) {
        this.playerIsPlaying = playerIsPlaying;
    }

    public String getAudioImageSource() {
        return this.audioImageSource;
    }

    public void setAudioImageSource(String imageSource) {
        this.audioImageSource = imageSource;
    }
}
