/*
 * Hands the SDK's stored application context to any caller by reading the shared holder.
 */
package com.taurusx.tax.api;

import android.content.Context;

import app.sdk.core.track.util.context.AppContextHolder;

public class TaurusXAds {

    /** The SDK's application context, the one RemoteConfig.init hands over; null before. */
    public static Context getContext() {
        return AppContextHolder.getContext();
    }
}
