// Stand-in for AppLovin MAX's full-screen ads (ad services are not rebuilt here): a load answers on
// the main thread with a ready ad of no revenue; showing a ready ad displays it, pays its revenue,
// rewards it when rewarded, and hides it, each through the listeners set.
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;

public class MaxFullscreenAd {

    public static final String TAG = "MaxAd";

    protected final String adUnitId;
    private final MaxAdFormat format;
    protected MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAd loadedAd;
    private final Handler handler = new Handler(Looper.getMainLooper());

    protected MaxFullscreenAd(String adUnitId, MaxAdFormat format) {
        this.adUnitId = adUnitId;
        this.format = format;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void loadAd() {
        Log.d(TAG, "loadAd " + adUnitId);
        // Every load succeeds here with a zero-revenue ad, unlike the SDK, where a load can fail.
        handler.post(() -> {
            loadedAd = new MaxAd(adUnitId, format, "AppLovin", 0);
            listener.onAdLoaded(loadedAd);
        });
    }

    public boolean isReady() {
        return loadedAd != null;
    }

    public void showAd() {
        Log.d(TAG, "showAd " + adUnitId);
        MaxAd ad = loadedAd;
        loadedAd = null;
        // All four callbacks run in one posted task, where the SDK hides the ad only when the user
        // closes it.
        handler.post(() -> {
            listener.onAdDisplayed(ad);
            revenueListener.onAdRevenuePaid(ad);
            reward(ad);
            listener.onAdHidden(ad);
        });
    }

    protected void reward(MaxAd ad) {
    }
}
