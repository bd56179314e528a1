/*
 * Singleton wrapper that serializes any object to JSON through its own Gson instance.
 */
package json;

import com.google.gson.Gson;

public final class JsonUtil {
    public static final JsonUtil INSTANCE = new JsonUtil();

    public final Gson gson = new Gson();

    public final String toJson(Object value) {
        return gson.toJson(value);
    }
}
