/*
 * A static slot for one context. Reads before setContext return null, and a later set replaces the
 * value.
 */
package app.sdk.core.track.util.context;

import android.content.Context;

/**
 * Holds the one application context of the SDK.
 */
public class AppContextHolder {

    private static Context context;

    public static void setContext(Context appContext) {
        context = appContext;
    }

    public static Context getContext() {
        return context;
    }
}
