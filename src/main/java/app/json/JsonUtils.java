/*
 * Holds one shared Gson instance for JSON conversion; the class cannot be instantiated.
 */
package app.json;

import com.google.gson.Gson;

public final class JsonUtils {
    public static final Gson serializer = new Gson();

    private JsonUtils() {
    }
}
