package net.selrara.spotlight.base.exception;

/**
 * Exception that encapsulates the error thrown when the user makes a
 * paging request past what the backend thinks the user is capable of.
 */
public class MaxPagesReachedException extends Exception { }
