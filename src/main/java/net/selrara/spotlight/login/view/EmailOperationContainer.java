/*
 * Lets a child screen ask its host fragment to change its background.
 */
package net.selrara.spotlight.login.view;

public interface EmailOperationContainer {
    void setEmailOperationBackground();
}
