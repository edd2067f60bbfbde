/*
 * A header item whose toString returns its title for display.
 */
package net.selrara.spotlight.explore.model;

public class ViewAllTopResultWrapper {

  private String title;

  public ViewAllTopResultWrapper(String title) {
    this.title = title;
  }

  @Override
  public String toString() {
    return title;
  }
}
