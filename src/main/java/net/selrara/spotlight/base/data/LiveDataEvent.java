package net.selrara.spotlight.base.data;

/**
 * Wraps a value so that only the first consumer acts on it. A null content cannot be told apart
 * from already handled.
 */
public class LiveDataEvent<T> {

    private final T content;

    private boolean hasBeenHandled;

    public LiveDataEvent(T content) {
        this.content = content;
    }

    public final boolean getHasBeenHandled() {
        return hasBeenHandled;
    }

    // Returns the content and prevents its use again
    public final T getContentIfNotHandled() {
        // The first call marks the event handled and returns the content. Every later call returns
        // null.
        return hasBeenHandled ? null : ((hasBeenHandled = true) ? content : null);
    }

    // Returns the content even if it's already been handled.
    public final T peekContent() {
        return content;
    }
}
