/*
 * Checked exception that carries one of seven precondition-failure kinds. The type constructor
 * uses the kind's name as the message, while the wrapping constructor leaves the kind null.
 */
package net.selrara.spotlight.base.exception;

public class PreconditionFailedException extends Exception {

    /**
     * HTTP status 412, the standard Precondition Failed code.
     */
    public static final int PRECONDITION_FAILED_CODE = 412;

    private PreconditionFailedExceptionType type;
    public enum PreconditionFailedExceptionType {
        INACTIVE_PUBLISHER,
        EXPIRED,
        GEOFENCED,
        PAYMENT_REQUIRED,
        AUXILIARY,
        INACTIVE,
        ONBOARDING
    }

    public PreconditionFailedException(PreconditionFailedExceptionType type) {
        super(type.name());
        this.type = type;
    }

    public PreconditionFailedException(Throwable throwable) {
        super(throwable);
    }

    public PreconditionFailedExceptionType getType() {
        return type;
    }

}
