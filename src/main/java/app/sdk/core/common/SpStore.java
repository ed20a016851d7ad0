/*
 * Keeps one private preferences file named sdk_store behind a shared instance. Each call looks the
 * file up again from the given context, so any context of the app reaches the same data.
 */
package app.sdk.core.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's own SharedPreferences.
 */
public class SpStore {

    private static final String NAME = "sdk_store";
    private static final SpStore instance = new SpStore();

    public static SpStore getInstance() {
        return instance;
    }

    private SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public String getString(Context context, String key) {
        // A missing key gives the empty string, never null.
        return preferences(context).getString(key, "");
    }

    public void putString(Context context, String key, String value) {
        // apply writes to disk in the background, but a read right after already sees the new
        // value.
        preferences(context).edit().putString(key, value).apply();
    }

    public long getLong(Context context, String key) {
        // A missing key gives 0.
        return preferences(context).getLong(key, 0L);
    }

    public void putLong(Context context, String key, long value) {
        preferences(context).edit().putLong(key, value).apply();
    }
}
