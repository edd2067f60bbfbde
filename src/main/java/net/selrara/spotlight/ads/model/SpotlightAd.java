/*
 * Holds one ad as Gson reads it from JSON, with each field filled from the key named in its
 * SerializedName annotation, such as _id, mime_type or target_url. Values are only read back
 * through getters.
 */
package net.selrara.spotlight.ads.model;

import com.google.gson.annotations.SerializedName;

public class SpotlightAd {

    @SerializedName("_id")
    private String _id;

    @SerializedName("label")
    private String label;

    @SerializedName("mime_type")
    private String mimeType;

    @SerializedName("type")
    private String type;

    /**
     * Width and height are compared with the resource ad size in SpotlightAdUtils.adDimensFit; a
     * missing key leaves zero, which that check rejects.
     */
    @SerializedName("width")
    private int width;

    @SerializedName("height")
    private int height;

    @SerializedName("target_url")
    private String targetUrl;

    @SerializedName("image_url")
    private String imageUrl;

    public String getId() {
        return _id;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getType() {
        return type;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLabel() {
        return label;
    }
}
