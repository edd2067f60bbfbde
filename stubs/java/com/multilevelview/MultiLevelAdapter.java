// Stand-in for multilevelview's MultiLevelAdapter (no registry serves multilevelview): an adapter
// over the caller's own list of rows, which MultiLevelRecyclerView grows and shrinks in place when a
// group is expanded or collapsed.
package com.multilevelview;

import androidx.recyclerview.widget.RecyclerView;

import com.multilevelview.models.RecyclerViewItem;

import java.util.List;

public abstract class MultiLevelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<RecyclerViewItem> items;

    /**
     * Keeps the list itself, not a copy, so the subclass and this adapter see the same rows.
     */
    @SuppressWarnings("unchecked")
    public MultiLevelAdapter(List<? extends RecyclerViewItem> items) {
        this.items = (List<RecyclerViewItem>) items;
    }

    List<RecyclerViewItem> getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
