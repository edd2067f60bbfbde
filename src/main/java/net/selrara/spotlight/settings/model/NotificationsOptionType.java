/*
 * Three scopes a notification setting can apply to.
 */
package net.selrara.spotlight.settings.model;

public enum NotificationsOptionType {
    ALL,
    PUBLISHER,
    INTEREST
}
