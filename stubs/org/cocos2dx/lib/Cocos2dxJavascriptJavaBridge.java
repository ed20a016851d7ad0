// Stand-in for the cocos2d-x engine's script bridge: the game's script is not in this project, so
// each script it would run is logged, and a run reads what the script would receive.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {

    public static final String TAG = "Cocos2dxJavascriptJavaBridge";

    public static void evalString(String script) {
        Log.d(TAG, script);
    }
}
