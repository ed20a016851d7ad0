package org.cocos2dx.javascript;

import java.util.List;
import java.util.stream.Collectors;

import org.robolectric.shadows.ShadowLog;

/** Reads what reached the stand-ins' logs: Firebase events and the scripts given to evalString. */
final class ShellLog {

    static String all() {
        return ShadowLog.getLogs().stream().map(l -> l.tag + ": " + l.msg).collect(Collectors.joining("\n"));
    }

    static List<String> events(String name) {
        return ShadowLog.getLogsForTag("FirebaseAnalytics").stream().map(l -> l.msg)
                .filter(m -> m.startsWith(name + " {")).collect(Collectors.toList());
    }

    static List<String> scripts() {
        return ShadowLog.getLogsForTag("Cocos2dxJavascriptJavaBridge").stream().map(l -> l.msg)
                .collect(Collectors.toList());
    }
}
