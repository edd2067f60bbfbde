package net.selrara.spotlight.login.model;

/**
 * How the user signed in. Its toString is what shared prefs store as the last known auth type.
 */
public enum AuthType {
    NATIVE,
    GOOGLE,
    TWITTER,
    APPLE,
    GUEST
}
