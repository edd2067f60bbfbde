/*
 * Gson model of search history. It overrides the base collection's getData to return a list of
 * search expressions read from the data key.
 */
package net.selrara.spotlight.explore.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import net.selrara.spotlight.base.model.DataCollection;

public class SearchHistoryCollection extends DataCollection {

  @SerializedName("data")
  private List<SearchExpression> data;

  @Override
  public List<SearchExpression> getData() {
    return data;
  }
}
