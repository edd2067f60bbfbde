package net.selrara.spotlight.onboarding.model;

/**
 * Tells apart a user who arrived by onboarding from one who arrived by login.
 */
public enum StartEnum {
    ONBOARDING, //user has just onboarded
    LOGIN //user has just logged in
}
