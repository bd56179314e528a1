package exception;

/**
 * The session server could not bind a listening port.
 */
public final class ServerStartException extends Exception {

    public ServerStartException(String message, Throwable cause) {
        super(message, cause);
    }

}
