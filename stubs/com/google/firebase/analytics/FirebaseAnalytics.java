// Stand-in for Firebase Analytics: each event is logged with its parameters in key order.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.TreeSet;

public class FirebaseAnalytics {

    public static final String TAG = "FirebaseAnalytics";

    private static FirebaseAnalytics instance;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        Log.d(TAG, "Firebase Analytics set up");
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        StringBuilder text = new StringBuilder(name).append(" {");
        // A null Bundle throws here, unlike Firebase Analytics, which accepts null parameters; the
        // event is only logged, never sent.
        for (String key : new TreeSet<>(params.keySet())) {
            Object value = params.get(key);
            text.append(' ').append(key).append('=').append(value)
                    .append(':').append(value == null ? "null" : value.getClass().getSimpleName());
        }
        Log.d(TAG, text.append(" }").toString());
    }
}
