/*
 * Gives the lang-and-titles shape its own type name, adding no fields.
 */
package net.selrara.spotlight.main_screen.model;

public class UserSubscriptionDetails extends LangAndTitles {
}
