/*
 * Two constants, SIGN_IN and GUEST_UPDATE; the shown code gives them no data or behaviour.
 */
package net.selrara.spotlight.login.model;

public enum AppleWebViewAction {
    SIGN_IN,
    GUEST_UPDATE
}
