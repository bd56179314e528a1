package binding;

import android.text.TextUtils;

/**
 * Reads the values of an Alipay auth result's key=value parts.
 */
public final class AuthUtils {

    /**
     * The part after its key, e.g. join("auth_code=", "auth_code=\"A1\"") gives "\"A1\"".
     */
    public static String join(String header, String data) {
        return data.substring(header.length());
    }

    /**
     * Drops the quotes Alipay puts around a value.
     */
    public static String decode(String value) {
        if (TextUtils.isEmpty(value)) {
            return value;
        }
        if (value.startsWith("\"")) {
            value = value.substring(1);
        }
        if (value.endsWith("\"")) {
            value = value.substring(0, value.length() - 1);
        }
        return value;
    }
}
