/*
 * Unchecked exception for a failed server reply: unwrap returns the payload when the result code
 * is 0 and otherwise throws with the reply's message.
 */
package app.net.error;

import com.quavetia.lib.app.bo.net.HttpResult;

public final class ApiResultException extends AppException {

    public ApiResultException(String msg) {
        super(msg);
    }

    public static <T> T unwrap(HttpResult<T> result) {
        if (result.getCode() != 0) {
            throw new ApiResultException(result.getMsg());
        }
        return result.getData();
    }
}
