/*
 * Wraps the ads Gson reads from the JSON data key, returned by getData as SpotlightAd items.
 */
package net.selrara.spotlight.ads.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import net.selrara.spotlight.base.model.DataCollection;

public class SpotlightAdCollection extends DataCollection {

  @SerializedName("data")
  private List<SpotlightAd> data;

  @Override
  public List<SpotlightAd> getData() {
    return data;
  }
}
