/*
 * Holds one ad media item read by Gson, plus a width and height parsed from its media_type text
 * and a link to its SpotlightAd. mediaTypeWidth and mediaTypeHeight have no SerializedName; they
 * are filled by setMediaTypeWidthAndHeight, which must be called after parsing and leaves them
 * unchanged when the text does not parse.
 */
package net.selrara.spotlight.ads.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import net.selrara.spotlight.utils.NumUtils;

public class SpotlightAdMedia {

  @SerializedName("_id")
  private String _id;

  @SerializedName("media_type")
  private String mediaType;

  @SerializedName("type")
  private String type;

  @SerializedName("image_url")
  private String imageUrl;

  @SerializedName("width")
  private int width;

  @SerializedName("height")
  private int height;

  private int mediaTypeWidth;

  private int mediaTypeHeight;

  private static final String DIMENS_DELINEATOR = "x";

  private static final int DIMENS_COUNT = 2;

  private SpotlightAd spotlightAd;

  public SpotlightAdMedia() {

  }

  public String getId() {
    return _id;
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

  public int getMediaTypeHeight() {
    return mediaTypeHeight;
  }

  public int getMediaTypeWidth() {
    return mediaTypeWidth;
  }

  public String getImageUrl() {
    return imageUrl;
  }

  public SpotlightAd getSpotlightAd() {
    return spotlightAd;
  }

  /**
   * For example, " 300 X 250 " becomes "300x250" and splits into "300" and "250", giving width 300
   * and height 250; "300x250x2" has three parts and "300x" splits into one, so both are ignored,
   * as is "abcx250" since one part is not numeric.
   */
  public void setMediaTypeWidthAndHeight() {
    if (!TextUtils.isEmpty(mediaType)) {
      String lMediaType = mediaType.replaceAll("\\s+", "").toLowerCase(); // Remove whitespace and lower-case

      if (lMediaType.contains(DIMENS_DELINEATOR)) {
        String[] dimens = lMediaType.split(DIMENS_DELINEATOR);

        if (dimens.length == DIMENS_COUNT) { // Expecting only 2 elements
          if (NumUtils.isNumeric(dimens[0]) && NumUtils.isNumeric(dimens[1])) {
            mediaTypeWidth = NumUtils.returnInt(dimens[0]);
            mediaTypeHeight = NumUtils.returnInt(dimens[1]);
          }
        }
      }
    }
  }

  public void setSpotlightAd(SpotlightAd spotlightAd) {
    this.spotlightAd = spotlightAd;
  }
}
