package store;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the tid values a command hands over ("tid &lt;key&gt; &lt;value&gt;"), in the shared
 * preferences file "tid".
 */
public final class TidStore {
    public final SharedPreferences preferences;

    public TidStore(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static TidStore get(Context context) {
        return new TidStore(context.getSharedPreferences("tid", Context.MODE_PRIVATE));
    }

    public void save(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
