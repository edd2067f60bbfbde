/*
 * Each constant bundles a confirmation message, an optional button label and an icon resource id,
 * and toString returns the message so it can be shown directly. The strings are resolved through
 * ContextUtils once, when the enum class initialises, so they stay in the language in effect at
 * that moment.
 */
package net.selrara.spotlight.base.model;

import net.selrara.spotlight.R;
import net.selrara.spotlight.utils.ContextUtils;

/**
 * Enum used to display to the user the given action they've done along with a drawable
 * resource that matches the action they just did. A dialog button title is optional.
 */
public enum DialogActionEnum {
    LIKED(ContextUtils.getString(R.string.liked), null, R.drawable.ic_heart),
    UNLIKED(ContextUtils.getString(R.string.unliked), null, R.drawable.ic_heart_off),
    BOOKMARKED(ContextUtils.getString(R.string.bookmarked), null, R.drawable.ic_bookmark),
    UNBOOKMARKED(ContextUtils.getString(R.string.unbookmarked), null, R.drawable.ic_bookmark_off),
    NOW_FOLLOWING(ContextUtils.getString(R.string.now_following), null, R.drawable.ic_check_circle),
    UNFOLLOWED(ContextUtils.getString(R.string.unfollowed), null, R.drawable.ic_close_circle),
    /**
     * Only UNFOLLOWING and UNSUBSCRIBING carry a button label; every other constant returns null
     * from getButtonActionTitle.
     */
    UNFOLLOWING(ContextUtils.getString(R.string.unfollowing), ContextUtils.getString(R.string.unfollow), R.drawable.ic_close_circle),
    SUBSCRIBED(ContextUtils.getString(R.string.subscribed), null, R.drawable.ic_check_circle),
    UPDATED_INTEREST(ContextUtils.getString(R.string.successfully_updated_topic), null, R.drawable.ic_check_circle),
    UNSUBSCRIBED(ContextUtils.getString(R.string.unsubscribed), null, R.drawable.ic_close_circle),
    UNSUBSCRIBING(ContextUtils.getString(R.string.unsubscribing), ContextUtils.getString(R.string.unsubscribe), R.drawable.ic_close_circle),
    ENABLED_NOTIFICATIONS(ContextUtils.getString(R.string.enabled_notifications), null, R.drawable.ic_bell),
    DISABLED_NOTIFICATIONS(ContextUtils.getString(R.string.disabled_notifications), null, R.drawable.ic_bell_cancelled),
    /**
     * Has no message, so toString returns null for this constant.
     */
    FROM_UNDO(null, null, R.drawable.ic_check_circle);

    final String title;
    final String buttonActionTitle;
    final int iconResource;

    DialogActionEnum(String title, String buttonActionTitle, int iconResource) {
        this.title = title;
        this.buttonActionTitle = buttonActionTitle;
        this.iconResource = iconResource;
    }

    public int getIconResource() { return iconResource; }

    public String getButtonActionTitle() { return buttonActionTitle; }

    /**
     * Returns the resolved message rather than the constant name, so string concatenation and
     * views show the text.
     */
    @Override
    public String toString() {
        return title;
    }
}
