/*
 * Robolectric tests that drive ADmobManager's rewarded and interstitial paths and judge them by
 * the log alone: ShellLog.scripts shows what the game's script receives, and ShellLog.events shows
 * the Firebase events. The tests run the main looper because MaxFullscreenAd posts every load
 * answer and every show's callbacks to it. The trackers are read through the static fields
 * rewardAd and insAd by reflection, so those field names must stay as they are.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import app.ads.InterstitialAdTracker;
import app.ads.RewardedAdTracker;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxError;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Test
    public void rewardedAdShowsRewardsPaysAndLoadsTheNext() {
        ShellLog.start();
        // Nothing is shown yet, because MaxFullscreenAd.showAd only posts the display, revenue,
        // reward and hide callbacks, and idle then runs them in that order.
        ADmobManager.rewardedAdPlay("level_end", 1);
        ShellLog.idle();
        assertEquals(Arrays.asList("adMgr.showRewardVideoResult(\"reward_ad_show_suc\");", "adMgr.giveReward();"),
                ShellLog.scripts());
        assertTrue(ShellLog.events("ad_impression").get(0).contains("type=reward_video_ad"));
        // The revenue is zero because MaxFullscreenAd.loadAd gives every ad a revenue of 0.
        assertTrue(ShellLog.events("ad_paid").get(0).contains("revenue=0:Long"));
        // ShellLog.start cleared the log after the first load, so this single request and match
        // come from the reload that follows the hidden ad.
        assertEquals(1, ShellLog.events("ad_request").size());
        assertEquals(1, ShellLog.events("ad_match").size());

        // The next ad is ready again: a second show works, and one made before it loaded fails.
        ADmobManager.rewardedAdPlay("shop", 1);
        // showAd clears loadedAd at once, so this second call finds no ready ad and fails before
        // any looper run. That is why its script lands at index 2, ahead of the first call's
        // posted callbacks.
        ADmobManager.rewardedAdPlay("shop", 1);
        ShellLog.idle();
        assertEquals("adMgr.showVideoFail();", ShellLog.scripts().get(2));
        assertEquals(2, ShellLog.scripts().stream().filter("adMgr.giveReward();"::equals).count());
    }

    @Test
    public void rewardedAdFailsBeforeTheSdkIsInitialisedAndWhenItsShowFails() {
        // Clearing rewardAd and not running the looper after setup puts the call below ahead of
        // SDK initialisation, so it must fail at once.
        ReflectionHelpers.setStaticField(ADmobManager.class, "rewardAd", null);
        ShadowLog.clear();
        org.robolectric.Robolectric.buildActivity(AppActivity.class).setup();
        ADmobManager.rewardedAdPlay("early", 1);
        assertEquals(Arrays.asList("adMgr.showVideoFail();"), ShellLog.scripts());

        // One second of looper time lets initialisation finish and the rewarded tracker load;
        // AppStartTest uses the same wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RewardedAdTracker tracker = ReflectionHelpers.getStaticField(ADmobManager.class, "rewardAd");
        ShadowLog.clear();
        // A null ad is passed straight to the listener method, and the expected single ad_request
        // means a failed display also starts a new load.
        tracker.onAdDisplayFailed(null, new MaxError(-23, "display failed"));
        assertEquals(Arrays.asList("adMgr.showVideoFail();"), ShellLog.scripts());
        assertEquals(1, ShellLog.events("ad_request").size());
    }

    @Test
    public void interstitialShowsAndLogsItsOwnType() {
        ShellLog.start();
        ADmobManager.showInterstitialAd("pause");
        ShellLog.idle();
        // Only the success script appears, because MaxInterstitialAd does not override reward and
        // so no giveReward is sent.
        assertEquals(Arrays.asList("adMgr.showInterstitialAdSuccess();"), ShellLog.scripts());
        assertTrue(ShellLog.events("ad_impression").get(0).contains("type=interstitial_ad"));
        assertTrue(ShellLog.events("ad_paid").get(0).contains("type=interstitial_ad"));
        // Closing the ad reloads it, and that reload is a request of its own.
        assertEquals(1, ShellLog.events("ad_request").size());
        assertEquals(1, ShellLog.events("ad_match").size());
    }

    @Test
    public void revenueIsLoggedInMillionthsOfADollar() {
        FireBaseAnalyticsManager.init(RuntimeEnvironment.getApplication());
        // The tracker is built directly, with no activity or SDK. 0.0025 dollars times 1,000,000
        // gives 2500, which is logged as a Long.
        new InterstitialAdTracker().trackPaid(new MaxAd("unit", MaxAdFormat.INTERSTITIAL, "net", 0.0025));
        assertTrue(ShellLog.events("ad_paid").get(0).contains("revenue=2500:Long"));
    }

    @Test
    public void failedLoadsRetryAfterDoublingDelaysCappedAt64Seconds() {
        ShellLog.start();
        InterstitialAdTracker tracker = ReflectionHelpers.getStaticField(ADmobManager.class, "insAd");
        // Each row holds the retry count before the failure and the expected delay in seconds: 2,
        // 4, then 64 for counts 5 and 9. This fits 2 to the power count+1, so count 5 reaches 64
        // exactly and count 9, at 1024, is held at the cap.
        long[][] failuresBeforeAndDelaySeconds = {{0, 2}, {1, 4}, {5, 64}, {9, 64}};
        for (long[] run : failuresBeforeAndDelaySeconds) {
            tracker.retryCount = (int) run[0];
            ShadowLog.clear();
            tracker.onAdLoadFailed(tracker.adUnitId, new MaxError(204, "no fill"));
            assertTrue(ShellLog.events("ad_error").get(0).contains("error_id=204:Integer"));
            // One millisecond short of the delay no request may exist yet, and the next
            // millisecond must bring exactly one, which pins the delay exactly.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(run[1]).minusMillis(1));
            assertEquals(0, ShellLog.events("ad_request").size());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
            assertEquals(1, ShellLog.events("ad_request").size());
            // The retried load succeeds, which resets the count.
            ShellLog.idle();
            assertEquals(0, tracker.retryCount);
        }
    }

    @Test
    public void privacyAnswersFromTheConsentStatusAndOpensTheConsentFlow() {
        AppActivity app = ShellLog.start();
        assertFalse(ADmobManager.getIsNeedGDPR());
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("IABTCF_gdprApplies", 1).commit();
        assertTrue(ADmobManager.getIsNeedGDPR());
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("IABTCF_gdprApplies", 0).commit();
        assertFalse(ADmobManager.getIsNeedGDPR());

        ADmobManager.showPrivacyOptionsForm();
        ADmobManager.jsAdHasTimeout();
        assertTrue(ShellLog.all().contains("AppLovinSdk: showCmpForExistingUser AppActivity"));
        assertTrue(ShellLog.all().contains("Applovin: js等待广告超时"));
    }
}
