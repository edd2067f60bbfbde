/*
 * Gson model of one saved search expression and its server id.
 */
package net.selrara.spotlight.explore.model;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class SearchExpression {

  @SerializedName("expression")
  private String expression;
  @SerializedName("_id")
  private String id;

  public String getExpression() {
    return expression;
  }

  public String getId() {
    return id;
  }

  /**
   * Two objects are equal only when both id and expression match. hashCode uses the same two
   * fields, so equal objects hash alike in sets and maps.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    SearchExpression that = (SearchExpression) o;
    return id.equals(that.id) && expression.equals(that.expression);
  }

  @Override
  public int hashCode() {
    return Objects.hash(id, expression);
  }
}
