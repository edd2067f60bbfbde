package net.selrara.spotlight.main_screen.model;

/**
 * The options of a field within the Edit Profile section
 *
 */
public enum EditProfileFieldType {
    /**
     * Only EMAIL input is checked with isValidEmail before save handling.
     */
    USERNAME,
    EMAIL,
    PASSWORD
}
