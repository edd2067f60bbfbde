/*
 * Describes one rendition of a media item: its source URL, type, size, duration, bitrate and pixel
 * dimensions, filled from JSON through Gson or from the constructor. isAcceptableAspectRatio uses
 * width and height to decide whether the rendition's shape stays within 3:1 in either orientation.
 * Custom serialization writes the primitive fields with their typed stream calls.
 */
package net.selrara.spotlight.feed.model;

import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class ArticleMediumSource implements Serializable {

    @SerializedName("source_url")
    private String sourceUrl;

    @SerializedName("type")
    private String type;

    @SerializedName("size")
    private long size;

    @SerializedName("duration")
    private int duration;

    @SerializedName("bitrate")
    private int bitrate;

    @SerializedName("width")
    private int width;

    @SerializedName("height")
    private int height;

    public ArticleMediumSource(String sourceUrl, String type, long size, int duration, int bitrate, int width, int height) {
        this.sourceUrl = sourceUrl;
        this.type = type;
        this.size = size;
        this.duration = duration;
        this.bitrate = bitrate;
        this.width = width;
        this.height = height;
    }

    public int getHeight() {
        return height;
    }

    /**
     * The ratio is folded so it is always at least 1, which makes portrait and landscape
     * symmetric. For example, 1920x1080 gives 1.78 and passes, while 400x1600 gives 0.25, folds to
     * 4.0 and fails. A zero or negative width or height returns false.
     */
    public boolean isAcceptableAspectRatio() {
        boolean acceptableAspectRatio = false;

        if (width > 0 && height > 0) {
            double aspectRatio = (double) width / (double) height;
            aspectRatio = (aspectRatio < 1.0) ? 1 / aspectRatio : aspectRatio;

            // Accept at most 3:1 in either orientation
            acceptableAspectRatio = aspectRatio <= 3.0d;
        }

        return acceptableAspectRatio;
    }

    public long getSize() {
        return size;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    /**
     * Primitives use writeLong and writeInt and must be read back with readLong and readInt in
     * this same order, or every later value shifts.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();

        out.writeObject(sourceUrl);
        out.writeObject(type);
        out.writeLong(size);
        out.writeInt(duration);
        out.writeInt(bitrate);
        out.writeInt(width);
        out.writeInt(height);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();

        sourceUrl = (String) in.readObject();
        type = (String) in.readObject();
        size = in.readLong();
        duration = in.readInt();
        bitrate = in.readInt();
        width = in.readInt();
        height = in.readInt();
    }
}
