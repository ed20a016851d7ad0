/*
 * Reports whether the host app is debuggable by testing FLAG_DEBUGGABLE on the SDK context's
 * application info. Before a context is set, the answer is false.
 */
package com.taurusx.tax.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.taurusx.tax.api.TaurusXAds;

public class TaurusXHelper {

    /** True when the app that hosts the SDK is a debuggable build. */
    public static boolean isDebugMode() {
        Context context = TaurusXAds.getContext();
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
