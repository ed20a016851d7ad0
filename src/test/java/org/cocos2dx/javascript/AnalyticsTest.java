/*
 * Tests FireBaseAnalyticsManager's static event methods by reading the FirebaseAnalytics log
 * lines, each written as the event name followed by its parameters in braces as key=value:Type.
 * Every test calls init with the bare application, without starting an activity. The last test
 * covers AdjustAnalyticsManager.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Test
    public void firebaseEventsCarryTheirParameters() {
        FireBaseAnalyticsManager.init(RuntimeEnvironment.getApplication());
        FireBaseAnalyticsManager.FAEvent("level_start");
        FireBaseAnalyticsManager.FAEventWithParFAEventam("level_end", "level", "3");
        Bundle bundle = new Bundle();
        bundle.putInt("coins", 40);
        FireBaseAnalyticsManager.FAEventWithBundle("shop", bundle);
        assertTrue(ShellLog.events("level_start").get(0).contains("event_time="));
        assertEquals("level_end { level=3:String }", ShellLog.events("level_end").get(0));
        assertEquals("shop { coins=40:Integer }", ShellLog.events("shop").get(0));
    }

    @Test
    public void jsonParametersAreTypedAndOtherValuesDropped() {
        FireBaseAnalyticsManager.init(RuntimeEnvironment.getApplication());
        FireBaseAnalyticsManager.FAEventWithParFAEventam("buy",
                "{\"s\":\"gem\",\"i\":7,\"b\":true,\"d\":1.5,\"l\":12345678901,\"o\":{\"x\":1},\"n\":null}");
        // Keys come out sorted. 12345678901 is past the int range, so it is a Long while 7 is an
        // Integer, and the object o and the null n are dropped.
        assertEquals("buy { b=true:Boolean d=1.5:Double i=7:Integer l=12345678901:Long s=gem:String }",
                ShellLog.events("buy").get(0));
    }

    @Test
    public void timedEventLogsTheElapsedSeconds() throws Exception {
        FireBaseAnalyticsManager.init(RuntimeEnvironment.getApplication());
        FireBaseAnalyticsManager.FAEventBegin("battle");
        Thread.sleep(120);
        FireBaseAnalyticsManager.FAEventEnd("battle");
        List<String> events = ShellLog.events("battle");
        assertEquals("battle { }", events.get(0));
        // The regex keeps only the number between time= and :String, so the elapsed seconds travel
        // as a String parameter.
        double seconds = Double.parseDouble(events.get(1).replaceAll(".*time=([0-9.]+):String.*", "$1"));
        // The lower bound is the 120 ms slept, and the upper one leaves room for a slow machine.
        assertTrue(seconds >= 0.12 && seconds < 5);
    }

    @Test
    public void adjustEventsNeedAdjustStartedAndCarryTheirJsonValues() {
        // With config on e.a.a.e_2 cleared, Adjust counts as not started, so the event must be
        // dropped with only a warning and nothing logged under the Adjust tag.
        ReflectionHelpers.setStaticField(e.a.a.e_2.class, "config", null);
        AdjustAnalyticsManager.AJEventWithParFAEventam("abc123", "{\"level\":\"3\"}");
        assertTrue(ShellLog.all().contains("adjust: Adjust SDK is not enabled"));
        assertEquals(0, ShadowLog.getLogsForTag("Adjust").size());

        ShellLog.start();
        AdjustAnalyticsManager.AJEventWithParFAEventam("abc123", "{\"level\":\"3\",\"boss\":true,\"score\":2.5}");
        assertEquals("trackEvent abc123 {level=3, boss=true, score=2.5}",
                ShadowLog.getLogsForTag("Adjust").get(0).msg);
    }
}
