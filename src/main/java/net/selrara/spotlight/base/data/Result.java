package net.selrara.spotlight.base.data;

/**
 * Outcome of a data request: either a {@link Success} carrying the data or an {@link Error}
 * carrying the exception and any objects that go with it.
 */
public abstract class Result<T> {

    private Result() {
    }

    public static final class Success<T> extends Result<T> {

        private final T data;

        public Success(T data) {
            this.data = data;
        }

        public T getData() {
            return data;
        }
    }

    public static final class Error<T> extends Result<T> {

        private final Exception error;

        private final Object[] errorObjects;

        public Error(Exception error, Object... errorObjects) {
            this.error = error;
            this.errorObjects = errorObjects;
        }

        public Exception getError() {
            return error;
        }

        public Object[] getErrorObjects() {
            return errorObjects;
        }
    }
}
