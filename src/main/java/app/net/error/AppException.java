/*
 * Unchecked base exception for application errors, with or without a message.
 */
package app.net.error;

/**
 * 业务异常
 */
public class AppException extends RuntimeException {
    public AppException() {
    }

    public AppException(String message) {
        super(message);
    }
}
