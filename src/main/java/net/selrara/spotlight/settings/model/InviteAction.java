/*
 * Which invite button was pressed: share the referral link or copy it.
 */
package net.selrara.spotlight.settings.model;

public enum InviteAction {
    SEND,
    COPY
}
