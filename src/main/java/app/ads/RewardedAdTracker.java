/*
 * Loads AppLovin MAX rewarded ads, logs their life cycle to Firebase Analytics, and tells the game
 * script when a video shows, fails to show or earns a reward. start gets the rewarded ad for the
 * unit, registers this object for ad and revenue callbacks, and issues the first load. Each loadAd
 * call comes right after trackRequest, so the load duration in match and error events is timed
 * from the latest request. Failed loads retry with a doubling delay, and a hidden ad or a failed
 * display starts the next load at once. Script calls are run on the GL thread through the
 * activity.
 */
package app.ads;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;

import java.util.concurrent.TimeUnit;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.FireBaseAnalyticsManager;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class RewardedAdTracker implements MaxRewardedAdListener, MaxAdRevenueListener {

    public String adUnitId = "YOUR_MAX_REWARDED_AD_UNIT_ID";

    /**
     * Must run before any callback arrives, because the callbacks use activity and rewardedAd,
     * which stay null until this point.
     */
    public void start(AppActivity act) {
        activity = act;
        rewardedAd = MaxRewardedAd.getInstance(adUnitId, act);
        rewardedAd.setListener(this);
        rewardedAd.setRevenueListener(this);
        // Load the first rewarded ad
        trackRequest();
        // requestTime was just set by trackRequest, so the duration of this load's match or error
        // counts from here.
        rewardedAd.loadAd();
    }


    public MaxRewardedAd rewardedAd;
    public int retryCount;
    /**
     * Wall-clock milliseconds of the latest ad_request; match and error durations are measured
     * from it.
     */
    public long requestTime = 0;
    public long matchTime = 0;

    public AppActivity activity = null;

    public void trackImpression (MaxAd ad) {
        double revenue = ad.getRevenue();  // In USD
        Bundle bundle = new Bundle();
        bundle.putString("ad_platform", "max");
        bundle.putString("ad_source", ad.getNetworkName());
        bundle.putString("ad_format", ad.getFormat().getLabel());
        bundle.putString("ad_unit_name", ad.getAdUnitId());
        bundle.putDouble("value", revenue);
        bundle.putString("currency", "USD");
        bundle.putString("type", "reward_video_ad");
        FireBaseAnalyticsManager.FAEventWithBundle("ad_impression", bundle);
    }
    /**
     * Duration is the time since the last trackRequest: a request at 3,000 ms and a load at 4,200
     * ms gives 1200.
     */
    public void trackMatch (String networkName) {

        long matchTimeN = System.currentTimeMillis();
        Bundle bundle = new Bundle();
        bundle.putInt("ad_location", -1);
        bundle.putString("ad_unit", adUnitId);
        bundle.putString("mediation", "max");
        bundle.putString("ad_source", networkName);
        bundle.putString("type", "reward_video_ad");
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
        bundle.putString("type", "reward_video_ad");
        bundle.putLong("duration", time - requestTime);
        FireBaseAnalyticsManager.FAEventWithBundle("ad_error", bundle);
    }

    public void trackPaid (MaxAd ad) {
        // Scales USD revenue to whole micro-dollars, so 0.004 USD becomes 4000 and anything below
        // one micro-dollar is dropped.
        int revenue = (int)(1000000 * ad.getRevenue());
        Bundle bundle = new Bundle();
        bundle.putInt("ad_location", -1);
        bundle.putString("ad_unit", adUnitId);
        bundle.putString("mediation", "max");
        bundle.putString("ad_source", ad.getNetworkName());
        bundle.putLong("revenue", revenue);
        bundle.putString("currency_code", "USD");
        bundle.putString("type", "reward_video_ad");
        FireBaseAnalyticsManager.FAEventWithBundle("ad_paid", bundle);
    }

    /**
     * The request event goes out first and requestTime is set afterwards, so each later match or
     * error measures from this call.
     */
    public void trackRequest () {
        Bundle bundle = new Bundle();
        bundle.putInt("ad_location", -1);
        bundle.putString("ad_unit", adUnitId);
        bundle.putString("mediation", "max");
        bundle.putString("type", "reward_video_ad");
        FireBaseAnalyticsManager.FAEventWithBundle("ad_request", bundle);
        requestTime = System.currentTimeMillis();
    }
    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error)
    {
        trackError(error.getCode());
        // Rewarded ad failed to load
        // Retry with exponentially higher delays up to a maximum delay (in this case 64 seconds)
        retryCount++;
        // The delay doubles with each failure and stops at 2^6 seconds: retryCount 1 gives 2 s, 4
        // gives 16 s, and 6 or more gives 64 s.
        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryCount)));

        // Posts to a Handler on the thread that delivered this callback, and logs a fresh request
        // before reloading so the retry's duration starts at the retry.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                trackRequest();
                rewardedAd.loadAd();
            }
        }, delayMillis);
    }

    public void onAdLoaded(final MaxAd maxAd)
    {
        // A successful load restarts the backoff at its shortest delay for the next failure.
        retryCount = 0;
        trackMatch(maxAd.getNetworkName());
    }
    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        // Starts the next load first, so a new ad is already loading by the time the script learns
        // the video could not be shown.
        trackRequest();
        rewardedAd.loadAd();

        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("adMgr.showVideoFail();");
            }
        });
    }

    public void onAdClicked(final MaxAd maxAd)
    {
    }

    public void onAdDisplayed(final MaxAd maxAd)
    {
        Log.d("MAX", "广告开始播放");
        // Tells the script the rewarded video began playing, which is separate from the reward
        // sent later by onUserRewarded.
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("adMgr.showRewardVideoResult(\"reward_ad_show_suc\");");
            }
        });


    }

    public void onAdHidden(final MaxAd maxAd)
    {
        Log.d("MAX", "广告播放完成已隐藏");
        // The load after a hidden ad is logged as a new request like every other load, so its
        // match duration is timed from here.
        trackRequest();
        // rewarded ad is hidden. Pre-load the next ad
        rewardedAd.loadAd();
    }

    public void onRewardedVideoStarted(final MaxAd maxAd) { }

    public void onRewardedVideoCompleted(final MaxAd maxAd) { }

    public void onUserRewarded(final MaxAd maxAd, final MaxReward maxReward)
    {
        // Rewarded ad was displayed and user should receive the reward
        Log.d("MAX", "广告可以发奖励了");
        // The reward is granted only from this callback, and the script runs on the GL thread
        // through the activity instead of on the ad callback's thread.
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("adMgr.giveReward();");
            }
        });
    }

    @Override
    public void onAdRevenuePaid(MaxAd ad) {
        // Logs every paid impression twice, once as a USD double and once as whole micro-dollars.
        trackImpression(ad);
        trackPaid(ad);
    }
}
