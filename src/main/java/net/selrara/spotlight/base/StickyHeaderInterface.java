package net.selrara.spotlight.base;

import android.view.View;

/**
 * Class Abstraction to add sticky header functionality to a RecyclerView
 */
public interface StickyHeaderInterface {

  int getHeaderPositionForItem(int itemPosition);

  int getHeaderLayout(int headerPosition);

  void bindHeaderData(View header, int headerPosition);

  boolean isHeader(int itemPosition);
}
