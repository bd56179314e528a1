/*
 * Unchecked error whose message carries the rejected integer type code.
 */
package exception;

public final class UnsupportedTypeException extends RuntimeException {

    public UnsupportedTypeException(int type) {
        super("unsupported type: " + type);
    }
}
