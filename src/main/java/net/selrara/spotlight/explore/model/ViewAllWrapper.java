/*
 * A group header in the mixed search results list, which shows its title through toString.
 */
package net.selrara.spotlight.explore.model;

public class ViewAllWrapper {

  /**
   * Title constants for headers. ExploreSearchResultsPojo keeps its own copies of the first three,
   * with the same text.
   */
  public static final String PUBLISHERS = "Publishers";
  public static final String ARTICLES = "Articles";
  public static final String INTERESTS = "Interests";
  public static final String MORE_INTERESTS = "More Interests";
  public static final String ALL_PUBLISHERS = "All Publishers";

  private String title;

  public ViewAllWrapper(String title) {
    this.title = title;
  }

  @Override
  public String toString() {
    return title;
  }
}
