/*
 * Gson envelope whose data key holds the combined search result.
 */
package net.selrara.spotlight.explore.model;

import com.google.gson.annotations.SerializedName;

public class SearchEverythingElement {

  @SerializedName("data")
  private SearchEverything data;

  public SearchEverything getData() {
    return data;
  }
}
