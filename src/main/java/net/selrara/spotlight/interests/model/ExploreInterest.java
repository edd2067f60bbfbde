package net.selrara.spotlight.interests.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.selrara.spotlight.base.model.TopicRecyclerViewItem;
import net.selrara.spotlight.topic.model.Topic;
import net.selrara.spotlight.utils.UtilsForCollections;

public class ExploreInterest extends TopicRecyclerViewItem {

    public ExploreInterest(int level, Topic topic) {
        super(level, topic);
    }

    /**
     * Gets name for {@link ExploreInterest} -this depends on its level in the hierarchy of
     * {@link Topic}s: if it is a TOP LEVEL {@link Topic} then it is the actual Topic name, otherwise
     * it is the {@link Topic}'s short name.
     */
    public String getTitle() {
        Topic topic = getTopic();
        String title;
        // Only top-level items (level 0) show the full topic name; every deeper level shows the
        // short name.
        if (getLevel() > 0) {
            title = topic.getShortName();
        } else {
            title = topic.getName();
        }
        return title;
    }

    /**
     * Builds the {@link List} of {@link ExploreInterest}s (hierarchically structured) to handle interests in this screen.
     */
    public static List<ExploreInterest> getExploreInterests(int level, List<Topic> parentTopics, List<ExploreInterest> exploreInterests, HashMap<Topic, ExploreInterest> childrenAndParent) {

        // Builds one level per call. Topics that have children become the parents for the next
        // recursive call, so recursion goes as deep as the topic tree.
        List<Topic> nextLevelParents = new ArrayList<>();
        for (Topic topic : parentTopics) {
            if (topic == null) {
                continue;
            }
            ExploreInterest currentExploreInterestParent;
            // Level 0 creates the top-level items. Deeper levels reuse the item already made for
            // this topic in the previous call. If the map has no item for it, the children built
            // below are never attached.
            if (level == 0) {
                ExploreInterest topLevelParent = new ExploreInterest(level, topic);
                exploreInterests.add(topLevelParent);
                currentExploreInterestParent = topLevelParent;
            } else {
                currentExploreInterestParent = childrenAndParent.get(topic);
            }
            List children = new ArrayList<>();
            if (!UtilsForCollections.isEmpty(topic.getChildren())) {
                int childLevel = level + 1;
                // Each expanded group starts with a row for the parent topic itself, one level
                // deeper, followed by its children.
                children.add(new ExploreInterest(childLevel, topic));
                for (Topic child : topic.getChildren()) {
                    ExploreInterest childInterest = new ExploreInterest(childLevel, child);
                    children.add(childInterest);
                    childrenAndParent.put(child, childInterest);
                    nextLevelParents.add(child);
                }
            }
            if (currentExploreInterestParent != null) {
                currentExploreInterestParent.addChildren(new ArrayList<>(children));
            }
        }
        // Recursion stops once no topic on this level has children.
        if (!UtilsForCollections.isEmpty(nextLevelParents)) {
            getExploreInterests(level + 1, nextLevelParents, exploreInterests, childrenAndParent);
        }
        // The caller's list is returned and holds only top-level items; deeper items are reached
        // through their parents' children.
        return exploreInterests;
    }

}
