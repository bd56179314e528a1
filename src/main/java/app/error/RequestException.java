package app.error;

/**
 * A request that could not be queued on its session.
 */
public final class RequestException extends Exception {

    public RequestException(String message) {
        super(message);
    }

}
