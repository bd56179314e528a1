package common;

/**
 * A data type with no branch of its own.
 */
public final class UnhandledTypeException extends RuntimeException {

    public UnhandledTypeException(int type) {
        super("unhandled type: " + type);
    }
}
