// Stand-in for multilevelview's MultiLevelRecyclerView (no registry serves multilevelview): a
// RecyclerView whose MultiLevelAdapter rows expand to show their children and collapse to hide them.
package com.multilevelview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.multilevelview.models.RecyclerViewItem;

import java.util.ArrayList;
import java.util.List;

public class MultiLevelRecyclerView extends RecyclerView {

    public MultiLevelRecyclerView(Context context) {
        super(context);
    }

    public MultiLevelRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiLevelRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Expands or collapses the row at this position of the adapter's list. Expanding inserts the
     * row's children right below it; collapsing removes every row shown below it, collapsing the
     * expanded children too. The adapter is told which rows were inserted or removed.
     */
    public void toggleItemsGroup(int position) {
        MultiLevelAdapter adapter = (MultiLevelAdapter) getAdapter();
        List<RecyclerViewItem> items = adapter.getItems();
        RecyclerViewItem item = items.get(position);
        if (item.isExpanded()) {
            int count = collapse(item);
            items.subList(position + 1, position + 1 + count).clear();
            adapter.notifyItemRangeRemoved(position + 1, count);
        } else {
            List<RecyclerViewItem> children = item.hasChildren() ? item.getChildren() : new ArrayList<>();
            items.addAll(position + 1, children);
            item.setExpanded(true);
            adapter.notifyItemRangeInserted(position + 1, children.size());
        }
    }

    /**
     * Rows are toggled only through toggleItemsGroup: this view adds no item click listener of its
     * own, so there is none to remove.
     */
    public void removeItemClickListeners() {
    }

    // Marks the item and its expanded descendants collapsed and returns how many rows they showed
    // below the item.
    private int collapse(RecyclerViewItem item) {
        int count = 0;
        if (item.hasChildren()) {
            for (RecyclerViewItem child : item.getChildren()) {
                count += 1 + (child.isExpanded() ? collapse(child) : 0);
            }
        }
        item.setExpanded(false);
        return count;
    }
}
