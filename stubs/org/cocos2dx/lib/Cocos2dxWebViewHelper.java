// Stand-in for the cocos2d-x engine's web view helper: the engine asks the game's script whether a
// web view may load a URL. The script is not in this project, so a run sets its answer in
// scriptDelegate; until then every load is allowed.
package org.cocos2dx.lib;

import android.util.Log;

import java.util.function.BiPredicate;

public class Cocos2dxWebViewHelper {

    public static BiPredicate<Integer, String> scriptDelegate = (index, url) -> true;

    public static boolean _shouldStartLoading(int index, String url) {
        boolean allowed = scriptDelegate.test(index, url);
        Log.d("Cocos2dxWebViewHelper", "shouldStartLoading " + index + " " + url + " -> " + allowed);
        return allowed;
    }
}
