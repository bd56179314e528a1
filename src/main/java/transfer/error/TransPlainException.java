/*
 * Checked exception with no arguments that always carries the same fixed message.
 */
package transfer.error;

public final class TransPlainException extends Exception {

    public TransPlainException() {
        super("连接已断开");
    }

}
