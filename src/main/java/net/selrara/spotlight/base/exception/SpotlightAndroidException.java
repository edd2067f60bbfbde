/*
 * Checked exception built from a message, optionally with a cause, both handed straight to
 * Exception.
 */
package net.selrara.spotlight.base.exception;

public class SpotlightAndroidException extends Exception {

    public SpotlightAndroidException(String message) {
        super(message);
    }

    public SpotlightAndroidException(String message, Throwable throwable) {
        super(message, throwable);
    }
}
