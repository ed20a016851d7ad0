/*
 * Null-tolerant helpers that turn JSON values into strings.
 */
package app.util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtils {

    /** The array's entries as strings; null for a null array. */
    public static List<String> toStringList(JSONArray array) {
        if (array == null) {
            return null;
        }
        List<String> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // optString converts entries that are not strings, so the number 5 becomes "5".
            list.add(array.optString(i));
        }
        return list;
    }

    /** The key's value as a string; null when the object or the key is missing. */
    public static String getString(JSONObject json, String key) {
        // has() is checked first, so a missing key gives null rather than optString's empty
        // string.
        return json == null || !json.has(key) ? null : json.optString(key);
    }
}
