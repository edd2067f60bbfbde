/*
 * Inflates a search layout into this RelativeLayout and exposes its SearchView along with a help
 * area and a cancel area. Every constructor goes through init, so the child fields are set before
 * any other method can run. Callers wire the help area to the search info dialog with
 * setHelpClick, attach their own cancel handler, and toggle whether cancel is shown.
 */
package net.selrara.spotlight.explore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.SearchView;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.OnOneClickListener;
import net.selrara.spotlight.main_screen.view.MainActivity;
import net.selrara.spotlight.utils.SpotlightActionUtils;
import net.selrara.spotlight.utils.UtilsForViews;

/**
 * Wrapper view around the search view with help and cancel actions.
 */
public class ExploreSearchView extends RelativeLayout {

  private SearchView searchView;
  private RelativeLayout rlHelp;
  private RelativeLayout rlCancel;

  public ExploreSearchView(Context context) {
    super(context);
    init();
  }

  public ExploreSearchView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public ExploreSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  public ExploreSearchView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    init();
  }

  /**
   * View.inflate with this as root attaches the layout as children and returns this view, so the
   * lookups search the freshly inflated tree; a second call would inflate another copy.
   */
  public void init() {
    View v = inflate(getContext(), R.layout.explore_search_view, this);
    searchView = v.findViewById(R.id.searchView);
    rlHelp = v.findViewById(R.id.rlHelp);
    rlCancel = v.findViewById(R.id.rlCancel);
    UtilsForViews.initSearchView(searchView);
    // Integer.MAX_VALUE lifts the SearchView's default maximum width so it can stretch across the
    // row.
    searchView.setMaxWidth(Integer.MAX_VALUE);

  }

  /**
   * The dialog is opened in the activity given here, so the help area does nothing when tapped
   * until this has been called.
   */
  public void setHelpClick(final MainActivity activity) {
    rlHelp.setOnClickListener(new OnOneClickListener() {
      @Override
      public void onOneClick(View v) {
        SpotlightActionUtils.showSearchInfoDialog(activity);
      }
    });
  }

  /**
   * GONE takes the cancel area out of the layout, so the remaining views can take its space.
   */
  public void hideCancel() {
    UtilsForViews.handleViewDisplays(View.GONE, rlCancel);
  }

  public void showCancel() {
    UtilsForViews.handleViewDisplays(View.VISIBLE, rlCancel);
  }

  public void setCancelClick(OnClickListener listener) {
    rlCancel.setOnClickListener(listener);
  }

  public SearchView getSearchView() {
    return searchView;
  }
}
