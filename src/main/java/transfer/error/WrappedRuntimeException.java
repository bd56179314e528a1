/*
 * Unchecked exception with three constructors: one with a fixed message, an int constructor with
 * its own fixed message, and one that wraps a cause.
 */
package transfer.error;

public final class WrappedRuntimeException extends RuntimeException {

    public WrappedRuntimeException() {
        super("未发现后置摄像头");
    }

    public WrappedRuntimeException(int code) {
        super("Context cannot be null");
    }

    public WrappedRuntimeException(Throwable cause) {
        super(cause);
    }
}
