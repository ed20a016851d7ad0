/*
 * Loads AppLovin MAX interstitial ads and reports each step of their life to Firebase Analytics.
 * start creates the ad, registers this object for load, display and revenue callbacks, and issues
 * the first load. Each loadAd call comes right after trackRequest, so requestTime always marks the
 * latest request. Load results log a match or an error timed from that request, failures schedule
 * a backed-off retry, and closing an ad preloads the next one.
 */
package app.ads;

import android.os.Bundle;
import android.os.Handler;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;

import java.util.concurrent.TimeUnit;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.FireBaseAnalyticsManager;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class InterstitialAdTracker implements MaxAdListener, MaxAdRevenueListener {

    public String adUnitId = "YOUR_MAX_INTERSTITIAL_AD_UNIT_ID";

    public AppActivity activity = null;
    /**
     * Must run before any callback arrives, because the callbacks use activity and interstitialAd,
     * which stay null until this point.
     */
    public void start(AppActivity act) {
        activity = act;
        interstitialAd = new MaxInterstitialAd(adUnitId,activity);
        interstitialAd.setListener(this);
        interstitialAd.setRevenueListener(this);
        // Load the first interstitial ad
        trackRequest();
        // trackRequest has just set requestTime, which trackMatch or trackError later subtracts to
        // get the load duration.
        interstitialAd.loadAd();
    }

    public MaxInterstitialAd interstitialAd;
    public int retryCount;
    /**
     * Wall-clock milliseconds of the latest ad_request, or zero before the first one.
     */
    public long requestTime = 0;
    public long matchTime = 0;

    public void trackImpression (MaxAd ad) {
        double revenue = ad.getRevenue();  // In USD
        Bundle bundle = new Bundle();
        bundle.putString("ad_platform", "max");
        bundle.putString("ad_source", ad.getNetworkName());
        bundle.putString("ad_format", ad.getFormat().getLabel());
        bundle.putString("ad_unit_name", ad.getAdUnitId());
        bundle.putDouble("value", revenue);
        bundle.putString("currency", "USD");
        bundle.putString("type", "interstitial_ad");
        FireBaseAnalyticsManager.FAEventWithBundle("ad_impression", bundle);
    }
    /**
     * Duration is the time since the last trackRequest: a request at 10,000 ms and a load at
     * 12,500 ms gives 2500.
     */
    public void trackMatch (String networkName) {

        long matchTimeN = System.currentTimeMillis();
        Bundle bundle = new Bundle();
        bundle.putInt("ad_location", -1);
        bundle.putString("ad_unit", adUnitId);
        bundle.putString("mediation", "max");
        bundle.putString("ad_source", networkName);
        bundle.putString("type", "interstitial_ad");
        bundle.putLong("duration", matchTimeN - requestTime);
        FireBaseAnalyticsManager.FAEventWithBundle("ad_match", bundle);
        matchTime = matchTimeN;
    }
    public void trackError (int code) {
        long time = System.currentTimeMillis();
        Bundle bundle = new Bundle();
        bundle.putInt("ad_location", -1);
        bundle.putString("ad_unit", adUnitId);
        bundle.putString("mediation", "max");
        bundle.putInt("error_id", code);
        bundle.putString("type", "interstitial_ad");
        bundle.putLong("duration", time - requestTime);
        FireBaseAnalyticsManager.FAEventWithBundle("ad_error", bundle);
    }

    public void trackPaid (MaxAd ad) {
        // Converts revenue to whole micro-dollars: 0.0025 USD becomes 2500, and any fraction below
        // one micro-dollar is dropped.
        int revenue = (int)(1000000 * ad.getRevenue());
        Bundle bundle = new Bundle();
        bundle.putInt("ad_location", -1);
        bundle.putString("ad_unit", adUnitId);
        bundle.putString("mediation", "max");
        bundle.putString("ad_source", ad.getNetworkName());
        bundle.putLong("revenue", revenue);
        bundle.putString("currency_code", "USD");
        bundle.putString("type", "interstitial_ad");
        FireBaseAnalyticsManager.FAEventWithBundle("ad_paid", bundle);
    }

    /**
     * The event is sent first and requestTime is stamped afterwards, so the next match or error is
     * timed from this call.
     */
    public void trackRequest () {
        Bundle bundle = new Bundle();
        bundle.putInt("ad_location", -1);
        bundle.putString("ad_unit", adUnitId);
        bundle.putString("mediation", "max");
        bundle.putString("type", "interstitial_ad");
        FireBaseAnalyticsManager.FAEventWithBundle("ad_request", bundle);
        requestTime = System.currentTimeMillis();
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        trackMatch(ad.getNetworkName());
        // Clears the backoff so the first failure after a success waits the shortest delay again.
        retryCount = 0;
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        trackError(error.getCode());

        // Interstitial ad failed to load
        // Retry with exponentially higher delays up to a maximum delay (in this case 64 seconds)
        retryCount++;
        // Waits 2^min(6, retryCount) seconds: the first failure waits 2 s, the third waits 8 s,
        // and the sixth and later ones wait 64 s.
        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryCount)));

        // The Handler is tied to the thread that delivered this callback, and the retry logs a new
        // request so its duration starts at the retry.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                trackRequest();
                interstitialAd.loadAd();
            }
        }, delayMillis);
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        // Passes the script call to the Cocos GL thread instead of running it on the ad callback's
        // thread.
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("adMgr.showInterstitialAdSuccess();");
            }
        });
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        // Preloads the next interstitial once the shown one closes. The request is logged before
        // reloading so the next match duration counts from this reload.
        trackRequest();
        interstitialAd.loadAd();
    }

    @Override
    public void onAdClicked(MaxAd ad) {}

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {}

    @Override
    public void onAdRevenuePaid(MaxAd ad) {
        // Each paid callback produces two events, one with revenue as USD and one with revenue in
        // micro-dollars.
        trackImpression(ad);
        trackPaid(ad);
    }
}
