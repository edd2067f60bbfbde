/*
 * Two constants, EXPLORE and OTHER; User keeps one per instance and includes it in its serialized
 * form.
 */
package net.selrara.spotlight.login.model;

public enum OnboardedOrigin {
    EXPLORE,
    OTHER
}
