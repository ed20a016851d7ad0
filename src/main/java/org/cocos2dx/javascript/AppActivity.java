/*
 * After the base activity setup, initializes the script bridge, then analytics, then the ad
 * manager, each given this activity.
 */
package org.cocos2dx.javascript;

import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The app's start: sets up the shell's script bridge, Firebase and the ads.
 */
public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JavaScriptBridge.init(this, this);
        FireBaseAnalyticsManager.init(this);
        ADmobManager.getInstance().init(this, this);
    }
}
