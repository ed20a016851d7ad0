// Stand-in for the cocos2d-x engine's activity (the engine is not rebuilt here): an Activity whose
// GL thread is the UI thread, so script calls made through runOnGLThread run in order on it.
package org.cocos2dx.lib;

import android.app.Activity;
import android.util.Log;

public class Cocos2dxActivity extends Activity {

    public void runOnGLThread(Runnable runnable) {
        Log.d("Cocos2dxActivity", "runOnGLThread");
        runOnUiThread(runnable);
    }
}
