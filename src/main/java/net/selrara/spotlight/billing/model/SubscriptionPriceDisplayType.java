/*
 * Two ways a subscription price can be shown: standard or student.
 */
package net.selrara.spotlight.billing.model;

public enum SubscriptionPriceDisplayType {
    STANDARD,
    STUDENT;
}
