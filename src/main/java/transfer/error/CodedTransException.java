/*
 * Checked exception that carries a numeric error code along with its message.
 */
package transfer.error;

public class CodedTransException extends Exception {

    public final int code;

    public CodedTransException(int code, String message) {
        super(message);
        this.code = code;
    }

}
