// Stand-in for multilevelview's RecyclerViewItem (no registry serves multilevelview): a row of a
// MultiLevelRecyclerView with its nesting level, its child rows and whether they are shown.
package com.multilevelview.models;

import java.util.ArrayList;
import java.util.List;

public class RecyclerViewItem {

    private final int level;
    private List<RecyclerViewItem> children;
    private boolean expanded;

    public RecyclerViewItem(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    /**
     * True when at least one child was added.
     */
    public boolean hasChildren() {
        return children != null && !children.isEmpty();
    }

    /**
     * The children in the order added, or null when addChildren was never called.
     */
    public List<RecyclerViewItem> getChildren() {
        return children;
    }

    public void addChildren(List<? extends RecyclerViewItem> children) {
        if (this.children == null) {
            this.children = new ArrayList<>();
        }
        this.children.addAll(children);
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
