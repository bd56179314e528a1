package app.validation;

/**
 * Input refused before any request; message is shown to the user as it is.
 */
public final class ValidationException extends RuntimeException {
    public final String message;

    public ValidationException(String message) {
        super(message);
        this.message = message;
    }
}
