/*
 * Pairs an on/off notification state with the publisher or topic a feed card refers to. The state
 * can be toggled later, but the notifiable is resolved only once, in the constructor.
 */
package net.selrara.spotlight.notifications.model;

import net.selrara.spotlight.explore.model.Notifiable;
import net.selrara.spotlight.feed.model.FeedCard;
import net.selrara.spotlight.feed.model.FollowableType;
import net.selrara.spotlight.utils.SpotlightActionUtils;

public class NotificationChannelAdapterItem {
    private boolean isEnabled;
    private Notifiable notifiable;

    public NotificationChannelAdapterItem(boolean isEnabled, FeedCard feedCard) {
        this.isEnabled = isEnabled;
        this.notifiable = getNotifiableFromCard(feedCard);
    }

    public void setEnabled(boolean enabled) {
        isEnabled = enabled;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public Notifiable getNotifiable() {
        return notifiable;
    }

    /**
     * Cards of type CHANNEL resolve to a pseudo publisher and every other type to a pseudo topic,
     * both looked up from shared preferences by the card subject's id. The card and its type must
     * be non-null.
     */
    private Notifiable getNotifiableFromCard(FeedCard card) {
        Notifiable notifiable;
        if (card.getType().equals(FollowableType.CHANNEL)) {
            notifiable = SpotlightActionUtils.getPseudoPublisherFromSharedPrefs(card.getSubject().getId());
        } else {
            notifiable = SpotlightActionUtils.getPseudoTopicFromSharedPrefs(card.getSubject().getId());
        }
        return notifiable;
    }
}
