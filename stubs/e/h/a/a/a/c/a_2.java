// Stand-in for the Open Measurement SDK's ad events, under the shrunk name the project calls:
// a(session) makes them, c() tells that the ad loaded, d(properties) that a video ad loaded.
package e.h.a.a.a.c;

import android.util.Log;

import e.h.a.a.a.c.p.d_2;

public class a_2 {

    public static a_2 a(b_2 session) {
        Log.d(b_2.TAG, "createAdEvents " + session.creativeType);
        return new a_2();
    }

    public void c() {
        Log.d(b_2.TAG, "loaded");
    }

    public void d(d_2 properties) {
        Log.d(b_2.TAG, "loaded " + properties);
    }
}
