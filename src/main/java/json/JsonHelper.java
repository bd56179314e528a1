/*
 * One shared Gson instance, exposed under two field names.
 */
package json;

import com.google.gson.Gson;

public final class JsonHelper {
    public static final Gson JSON = new Gson();
    public static final Gson json = JSON;

    private JsonHelper() {
    }
}
