package net.selrara.spotlight.base.view;

import net.selrara.spotlight.topic.model.Topic;

/**
 * Implemented by screens that list interests and can follow a custom (temporary) one.
 */
public interface CustomInterestHandler {
    void handleCustomInterestFollowClick(Topic topic);

    /**
     * A null value means the follow state is not known and is read again from shared preferences.
     */
    void notifyDataSetChanges(Boolean followed);
}
