/*
 * Turns an event id and a JSON parameter string from the game into an h event object, then hands
 * it to e_2.d. The Application subclass adds nothing to startup; all the work happens in one
 * static method. That method does nothing when e_2.b() is false. Otherwise it walks the JSON keys,
 * adds each supported value to the event as a string, and submits the event.
 */
package org.cocos2dx.javascript;

import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import e.a.a.e_2;
import e.a.a.h;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class AdjustAnalyticsManager extends Application {

    private static final String Tag = "adjust";

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Example: eventId "level_end" with parameters {"level":3,"win":true} gives adj.a("level","3")
     * and adj.a("win","true"), followed by one e_2.d(adj) call.
     */
    public static void AJEventWithParFAEventam(String eventId, String parameters) {

        // Returns before parsing when e_2.b() is false, so no event object is built and nothing is
        // submitted.
        if (false == e_2.b()) {
            Log.d(Tag, "Adjust SDK is not enabled");
            return;
        }

        Log.d(Tag, "AJEventWithParFAEventam = " + eventId);

        try {
            h adj = new h(eventId);

            // Throws JSONException unless the text is a JSON object; that exception is caught
            // below.
            JSONObject jobj = new JSONObject(parameters);

            Bundle bundle = new Bundle();
            Iterator<String> keys = jobj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Log.d(Tag, "key = " + key);

                // Only String, Integer, Boolean, Double, Long and Float values match a branch;
                // nested objects, arrays and JSONObject.NULL fall through and are skipped without
                // a log.
                Object value = jobj.get(key);
                if (value instanceof String) {
                    String strVal = (String) value;
                    bundle.putString(key, strVal);
                    Log.d(Tag, "value = " + bundle.get(key));
                    adj.a(key, strVal);
                } else if (value instanceof Integer) {
                    int iVal = (int) value;
                    bundle.putInt(key, iVal);
                    Log.d(Tag, "value = " + bundle.get(key));
                    // Non-string values become text by string concatenation: 3 becomes "3", true
                    // becomes "true" and 2.5 becomes "2.5".
                    adj.a(key, "" + iVal);

                } else if (value instanceof Boolean) {
                    boolean boolVal = (boolean) value;
                    bundle.putBoolean(key, boolVal);
                    Log.d(Tag, "value = " + bundle.get(key));
                    adj.a(key, "" + boolVal);

                } else if (value instanceof Double) {
                    double dVal = (double) value;
                    bundle.putDouble(key, dVal);
                    Log.d(Tag, "value = " + bundle.get(key));
                    adj.a(key, "" + dVal);

                } else if (value instanceof Long) {
                    long lVal = (long) value;
                    bundle.putLong(key, lVal);
                    Log.d(Tag, "value = " + bundle.get(key));
                    adj.a(key, "" + lVal);

                } else if (value instanceof Float) {
                    float fVal = (float) value;
                    bundle.putFloat(key, fVal);
                    Log.d(Tag, "value = " + bundle.get(key));
                    adj.a(key, "" + fVal);

                }
            }

            // Reached only if the whole string parsed. A JSONException jumps to the catch block,
            // so malformed input submits no event at all, not even one with partial parameters.
            e_2.d(adj);
            Log.d(Tag, "AJEventWithParFAEventam " + eventId + " 打点成功");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
