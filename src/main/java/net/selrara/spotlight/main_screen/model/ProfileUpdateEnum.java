package net.selrara.spotlight.main_screen.model;

/**
 * The possible types of the response from the update profile server call
 *
 */
public enum ProfileUpdateEnum {
    /**
     * Carried in ProfileUpdatePojo, where it stays null if the builder never sets it.
     */
    USER_AVY_UPDATE,
    EMAIL_UPDATE,
    PASSWORD_UPDATE,
    MIXED_UPDATE
}
