/*
 * Turns bottom sheet state changes into two callbacks. One runnable runs when the sheet settles
 * expanded and the other when it settles collapsed; both are run directly, so neither may be null.
 */
package net.selrara.spotlight.base;

import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class BaseBottomSheetCallback extends BottomSheetBehavior.BottomSheetCallback {

  private Runnable expandedRunnable;
  private Runnable collapsedRunnable;

  public BaseBottomSheetCallback(Runnable expandedRunnable, Runnable collapsedRunnable) {
    this.expandedRunnable = expandedRunnable;
    this.collapsedRunnable = collapsedRunnable;
  }

  @Override
  public void onStateChanged(@NonNull View view, int i) {
    switch (i) {
      case BottomSheetBehavior.STATE_EXPANDED:
        expandedRunnable.run();
        break;
      case BottomSheetBehavior.STATE_COLLAPSED:
        collapsedRunnable.run();
        break;
      // Dragging, settling, hidden and any other states run nothing, and slide offsets are
      // ignored.
      default:
    }
  }

  @Override
  public void onSlide(@NonNull View view, float v) {
  }
}
