package transfer.error;

/**
 * Error reported by the remote side of a session or by a broken transfer frame; its message is
 * the text shown to the user.
 */
public final class TransferException extends Exception {

    public TransferException(String message) {
        super(message);
    }

}
