// Stand-in for the Adjust SDK, under the shrunk name the project calls: c(config) starts it, b() says
// whether it is enabled, d(event) tracks an event (logged with its callback parameters).
package e.a.a;

import android.util.Log;

public class e_2 {

    public static final String TAG = "Adjust";

    private static g_2 config;

    public static void c(g_2 adjustConfig) {
        config = adjustConfig;
        Log.d(TAG, "Adjust started, app token " + adjustConfig.appToken + ", environment " + adjustConfig.environment);
    }

    public static boolean b() {
        return config != null;
    }

    public static void d(h event) {
        Log.d(TAG, "trackEvent " + event.eventToken + " " + event.callbackParameters);
    }
}
