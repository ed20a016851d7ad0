/*
 * Helpers shared by the test classes. start resets the static ad trackers and brings up an
 * activity, idle runs the main looper, and the readers turn ShadowLog entries into strings.
 */
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.applovin.sdk.AppLovinSdk;

import java.time.Duration;

import java.util.List;
import java.util.stream.Collectors;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/** Starts the app as a user does, and reads what reached the stand-ins' logs. */
final class ShellLog {

    /** A fresh AppActivity with its SDK initialised, with nothing left over from an earlier test. */
    static AppActivity start() {
        // Nulling both static trackers keeps a previous test's trackers and loaded ads out of this
        // one.
        ReflectionHelpers.setStaticField(ADmobManager.class, "rewardAd", null);
        ReflectionHelpers.setStaticField(ADmobManager.class, "insAd", null);
        AppActivity app = Robolectric.buildActivity(AppActivity.class).setup().get();
        // This runs the main looper for INITIALISATION_MS so that the SDK's initialisation and the
        // first loads have run before the log is cleared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AppLovinSdk.INITIALISATION_MS));
        ShadowLog.clear();
        return app;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String all() {
        return ShadowLog.getLogs().stream().map(l -> l.tag + ": " + l.msg).collect(Collectors.joining("\n"));
    }

    static List<String> events(String name) {
        // The name plus " {" prefix keeps level from matching level_start.
        return ShadowLog.getLogsForTag("FirebaseAnalytics").stream().map(l -> l.msg)
                .filter(m -> m.startsWith(name + " {")).collect(Collectors.toList());
    }

    static List<String> scripts() {
        return ShadowLog.getLogsForTag("Cocos2dxJavascriptJavaBridge").stream().map(l -> l.msg)
                .collect(Collectors.toList());
    }
}
