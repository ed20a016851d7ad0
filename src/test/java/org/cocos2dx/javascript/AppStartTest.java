/*
 * A single test that builds AppActivity, runs one second of main-looper time and checks from the
 * log that Firebase, AppLovin and Adjust started and that each ad tracker made one request.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The app's start, as the README's start command runs it: the log goes to standard output. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appActivityStartsFirebaseAppLovinAdjustAndBothTrackers() {
        ShadowLog.stream = System.out;
        Robolectric.buildActivity(AppActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        String log = ShellLog.all();
        assertTrue(log.contains("FirebaseAnalytics: Firebase Analytics set up"));
        assertTrue(log.contains("AppLovinSdk: SDK initialised"));
        assertTrue(log.contains("Adjust: Adjust started"));
        assertEquals(2, ShellLog.events("ad_request").size());
        assertEquals(2, ShellLog.events("ad_match").size());
        // The rewarded tracker's match is logged first, so these two checks depend on the order in
        // which the trackers load.
        assertTrue(ShellLog.events("ad_match").get(0).contains("type=reward_video_ad"));
        assertTrue(ShellLog.events("ad_match").get(1).contains("type=interstitial_ad"));
        // Resetting the stream keeps later tests in the same run from also printing their log.
        ShadowLog.stream = null;
    }
}
