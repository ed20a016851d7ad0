// Stand-in for AppLovin's consent (CMP) service: the consent flow for an existing user is logged and
// completes with no error on the main thread.
package com.applovin.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class AppLovinCmpService {

    public void showCmpForExistingUser(Activity activity, OnCompletedListener listener) {
        Log.d(AppLovinSdk.TAG, "showCmpForExistingUser " + activity.getClass().getSimpleName());
        new Handler(Looper.getMainLooper()).post(() -> listener.onCompleted(null));
    }

    public interface OnCompletedListener {
        void onCompleted(AppLovinCmpError error);
    }
}
