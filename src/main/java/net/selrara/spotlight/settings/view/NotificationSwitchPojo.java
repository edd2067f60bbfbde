/*
 * Groups the six notification-settings toggles into one object so they can be handed around as a
 * single argument. The constructor takes every switch at once and stores them, and there are no
 * setters, so the set of switches is fixed per instance. Callers read each switch back through its
 * getter and act on the widget directly, for example reading or changing its checked state.
 * Because only references are kept, any change made through a getter shows on the switch on
 * screen.
 */
package net.selrara.spotlight.settings.view;

import androidx.appcompat.widget.SwitchCompat;

public class NotificationSwitchPojo {

    /**
     * Toggle for news notifications from the app itself, separate from the master toggle below.
     */
    private SwitchCompat switchAllowSpotlightNewsNotifications;

    /**
     * Master toggle for enabling or disabling all notifications.
     */
    private SwitchCompat switchEnableDisableAllNotifications;

    /**
     * Toggle for every interest-based notification at once.
     */
    private SwitchCompat switchEnableDisableAllInterestNotifications;

    /**
     * Morning and evening daily digests have their own switches.
     */
    private SwitchCompat switchSpotlightDailyMorning;

    private SwitchCompat switchSpotlightDailyEvening;

    /**
     * Toggle for the app's email updates.
     */
    private SwitchCompat switchSpotlightEmails;

    /**
     * Arguments are stored in declaration order, so callers must pass the switches in the same
     * order as the fields above.
     */
    public NotificationSwitchPojo(SwitchCompat switchAllowSpotlightNewsNotifications,
                                  SwitchCompat switchEnableDisableAllNotifications,
                                  SwitchCompat switchEnableDisableAllInterestNotifications,
                                  SwitchCompat switchSpotlightDailyMorning,
                                  SwitchCompat switchSpotlightDailyEvening,
                                  SwitchCompat switchSpotlightEmails) {
        this.switchAllowSpotlightNewsNotifications = switchAllowSpotlightNewsNotifications;
        this.switchEnableDisableAllNotifications = switchEnableDisableAllNotifications;
        this.switchEnableDisableAllInterestNotifications = switchEnableDisableAllInterestNotifications;
        this.switchSpotlightDailyMorning = switchSpotlightDailyMorning;
        this.switchSpotlightDailyEvening = switchSpotlightDailyEvening;
        this.switchSpotlightEmails = switchSpotlightEmails;
    }

    public SwitchCompat getSwitchAllowSpotlightNewsNotifications() {
        return switchAllowSpotlightNewsNotifications;
    }

    public SwitchCompat getSwitchEnableDisableAllNotifications() {
        return switchEnableDisableAllNotifications;
    }

    public SwitchCompat getSwitchEnableDisableAllInterestNotifications() {
        return switchEnableDisableAllInterestNotifications;
    }

    public SwitchCompat getSwitchSpotlightDailyMorning() {
        return switchSpotlightDailyMorning;
    }

    public SwitchCompat getSwitchSpotlightDailyEvening() {
        return switchSpotlightDailyEvening;
    }

    public SwitchCompat getSwitchSpotlightEmails() {
        return switchSpotlightEmails;
    }
}
