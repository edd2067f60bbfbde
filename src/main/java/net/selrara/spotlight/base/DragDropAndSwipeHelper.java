/*
 * Passes drag and swipe gestures on a RecyclerView to an ActionCompletionContract. ItemTouchHelper
 * asks this callback which moves each row allows. Moves are reported as adapter positions and
 * swipes as the view holder, and the contract's implementer updates the data.
 */
package net.selrara.spotlight.base;

import android.graphics.Canvas;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import net.selrara.spotlight.feed.view.ReorderFeedViewHolder;

/**
 * Class Abstraction to prepare swipe handling in Reorder Feed
 */

public class DragDropAndSwipeHelper extends ItemTouchHelper.Callback {

  private ActionCompletionContract contract;

  public DragDropAndSwipeHelper(ActionCompletionContract contract) {
    this.contract = contract;
  }

  @Override
  public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
    // Every row can be dragged up or down; only a ReorderFeedViewHolder that reports itself
    // deletable can also be swiped left or right.
    if (viewHolder instanceof ReorderFeedViewHolder && ((ReorderFeedViewHolder) viewHolder).isDeletable()) {
      final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
      final int swipeFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
      return makeMovementFlags(dragFlags, swipeFlags);
    } else {
      final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
      final int swipeFlags = 0;
      return makeMovementFlags(dragFlags, swipeFlags);
    }
  }

  @Override
  public boolean onMove(@NonNull final RecyclerView recyclerView, @NonNull final RecyclerView.ViewHolder source, final RecyclerView.ViewHolder target) {
    contract.onViewMoved(source.getBindingAdapterPosition(), target.getBindingAdapterPosition());
    // Returning true tells ItemTouchHelper the row has moved to the target position, so dragging
    // goes on from there.
    return true;
  }

  @Override
  public void onSwiped(@NonNull final RecyclerView.ViewHolder viewHolder, final int direction) {
    contract.onViewSwiped(viewHolder);
  }

  @Override
  public void onChildDraw(@NonNull final Canvas c, @NonNull final RecyclerView recyclerView, @NonNull final RecyclerView.ViewHolder viewHolder,
                          final float dX, final float dY, final int actionState,
                          final boolean isCurrentlyActive) {

    if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
      // Fades the row as it slides out. Example: on a 1080-pixel-wide list, dX of 270 in either
      // direction gives alpha 0.75.
      final float alpha = 1.0f - Math.abs(dX) / (float) recyclerView.getWidth();
      viewHolder.itemView.setAlpha(alpha);
    }

    // The base call still draws the row's translation; without it the row would fade but not move.
    super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
  }

  public interface ActionCompletionContract {
    void onViewMoved(int oldPosition, int newPosition);

    void onViewSwiped(RecyclerView.ViewHolder viewHolder);
  }
}
