package net.selrara.spotlight.base.exception;

/**
 * Exception that is thrown when the {@link net.selrara.spotlight.utils.NetworkUtilities}
 * class recognizes that there is a network error.
 */
public class NetworkUnavailableException extends Exception { }
