/*
 * Final coded exception whose toString prints the code and the message, e.g. "[TransException][3]
 * msg" for code 3.
 */
package transfer.error;

import java.util.Locale;

public final class TransException extends CodedTransException {

    public TransException(int code, String message) {
        super(code, message);
    }

    @Override
    public final String toString() {
        return String.format(Locale.US, "[TransException][%d] %s", this.code, getMessage());
    }
}
