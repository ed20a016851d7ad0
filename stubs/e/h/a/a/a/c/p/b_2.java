// Stand-in for the Open Measurement SDK's media events, under the shrunk name the project calls:
// e(session) makes them; the media view reports start, quartiles and completion to them.
package e.h.a.a.a.c.p;

import android.util.Log;

public class b_2 {

    private static final String TAG = e.h.a.a.a.c.b_2.TAG;

    public static b_2 e(e.h.a.a.a.c.b_2 session) {
        Log.d(TAG, "createMediaEvents " + session.creativeType);
        return new b_2();
    }

    public void start(float duration, float volume) {
        Log.d(TAG, "media start " + duration + " volume " + volume);
    }

    public void firstQuartile() {
        Log.d(TAG, "media firstQuartile");
    }

    public void midpoint() {
        Log.d(TAG, "media midpoint");
    }

    public void thirdQuartile() {
        Log.d(TAG, "media thirdQuartile");
    }

    public void complete() {
        Log.d(TAG, "media complete");
    }
}
