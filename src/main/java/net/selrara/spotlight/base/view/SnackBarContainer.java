/*
 * Lets a screen expose the CoordinatorLayout that snack bars are shown in.
 */
package net.selrara.spotlight.base.view;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public interface SnackBarContainer {
    CoordinatorLayout getSnackBarView();
}
