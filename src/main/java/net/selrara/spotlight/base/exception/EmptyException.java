package net.selrara.spotlight.base.exception;

/**
 * Exception that encapsulates an empty thrown {@link Exception}.
 */
public class EmptyException extends Exception { }
