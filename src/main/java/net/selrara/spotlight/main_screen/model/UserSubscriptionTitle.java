/*
 * Gives the lang-and-title shape its own type name, adding no fields.
 */
package net.selrara.spotlight.main_screen.model;

public class UserSubscriptionTitle extends LangAndTitle {
}
