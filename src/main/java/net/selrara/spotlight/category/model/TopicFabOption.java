/*
 * Wraps a Topic as a row of the multilevel topic list, adding a display title and two flags. The
 * adapter recomputes both flags on each bind: whether this row is the selected topic, and whether
 * it or a direct child is.
 */
package net.selrara.spotlight.category.model;

import android.text.TextUtils;

import net.selrara.spotlight.base.model.TopicRecyclerViewItem;
import net.selrara.spotlight.topic.model.Topic;

public class TopicFabOption extends TopicRecyclerViewItem {

    private String title;
    private boolean isTopSelection;
    private boolean isSelected;

    public TopicFabOption(int level, Topic topic) {
        super(level, topic);
        // Falls back to the full name when the short name is null or empty.
        title = !TextUtils.isEmpty(topic.getShortName()) ? topic.getShortName() : topic.getName();
    }

    public String getTitle() {
        return title;
    }

    public boolean isTopSelection() {
        return isTopSelection;
    }

    public void setTopSelection(boolean topSelection) {
        isTopSelection = topSelection;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
