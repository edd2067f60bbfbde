/*
 * Settings response model: the patch fields plus the owning user's id.
 */
package net.selrara.spotlight.notifications.model;

public class NotificationSettings extends NotificationPatchSettings {
    private String userId;
}
