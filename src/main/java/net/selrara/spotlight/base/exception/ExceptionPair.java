package net.selrara.spotlight.base.exception;

import androidx.core.util.Pair;

/**
 * Holds a caught throwable as first and an accompanying string as second.
 */
public class ExceptionPair extends Pair<Throwable, String> {
    public ExceptionPair(Throwable first, String second) {
        super(first, second);
    }
}
