/*
 * Connects the game's script layer to AppLovin ads and consent tools, using static methods that
 * the script side can call. init stores the context and activity in static fields and starts the
 * AppLovin SDK. The rewarded and interstitial trackers are created only inside the SDK's
 * initialization callback. The show methods hop onto the UI thread, check that the matching
 * tracker exists and that its ad is ready, and otherwise just log. The rewarded path also reports
 * failure back by evaluating adMgr.showVideoFail() on the GL thread. init must run before any
 * other method, because every method reads the fields it sets.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.applovin.sdk.AppLovinCmpError;
import com.applovin.sdk.AppLovinCmpService;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkSettings;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

import e.a.a.e_2;
import e.a.a.g_2;

import app.ads.InterstitialAdTracker;
import app.ads.RewardedAdTracker;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class ADmobManager {

    private static final String Tag = "Applovin";

    /**
     * Set only by init; every static method calls runOnUiThread on it, so calling one before init
     * throws a NullPointerException.
     */
    private static AppActivity app = null;

    /**
     * Context for the consent and AppLovin lookups; like app, it is assigned only in init.
     */
    private static Context mainActive = null;

    private static ADmobManager mInstance = null;

    private static boolean hasInitSdk = false;

    private static String mediation = "applovin";


    /**
     * Both trackers stay null until the SDK initialization callback in init runs, and the show
     * methods treat null as "not yet initialized".
     */
    private static RewardedAdTracker rewardAd = null;

    private static InterstitialAdTracker insAd = null;

    /**
     * Lazily creates one shared instance on first call; init is an instance method, so callers
     * reach it through here.
     */
    public static ADmobManager getInstance() {
        if (mInstance == null) {
            mInstance = new ADmobManager();
        }

        return mInstance;
    }

    // 确认是否是需要显示隐私条款的地区
    public static boolean getIsNeedGDPR()
    {
        // Reads the cached consent state for mainActive, so it needs init to have stored the
        // context first.
        ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(mainActive);

        ConsentInformation.PrivacyOptionsRequirementStatus mStatus = consentInformation.getPrivacyOptionsRequirementStatus();
        // True only for REQUIRED; any other status, including UNKNOWN, gives false.
        return mStatus == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }

    // 传递等待广告超时回调
    public static  void jsAdHasTimeout(){

        // Only logs on the UI thread; no state changes and nothing is sent back to the script.
        app.runOnUiThread(
                new Runnable() {

                    @Override
                    public void run() {
                        Log.d(Tag, "js等待广告超时");
                    }
                });

    }


    // 播放激励广告
    public static void rewardedAdPlay(String adTest, int adType)
    {
        // The readiness check runs on the UI thread, while every script callback is posted back to
        // the GL thread through runOnGLThread.
        app.runOnUiThread(
                new Runnable() {

                    @Override
                    public void run() {
                        Log.d(Tag, "准备播放激励广告" + adTest);
                        // Null means the SDK callback in init has not fired yet; the script gets
                        // the same showVideoFail call as in the not-ready case, so it sees one
                        // failure path.
                        if(rewardAd == null)
                        {
                            Log.d(Tag, "尚未初始化完成");
                            app.runOnGLThread(
                                    new Runnable() {

                                        @Override
                                        public void run() {
                                            Cocos2dxJavascriptJavaBridge.evalString("adMgr.showVideoFail();");
                                        }
                                    });
                            return;
                        }

                        // Shows only an ad that is already loaded; a call made while loading is
                        // still in progress ends in showVideoFail instead of waiting.
                        if(rewardAd.rewardedAd.isReady())
                        {
                            rewardAd.rewardedAd.showAd();
                        }
                        else
                        {
                            Log.d(Tag, "没有预加载成功的广告，请等待加载完成");
                            app.runOnGLThread(
                                    new Runnable() {

                                        @Override
                                        public void run() {
                                            Cocos2dxJavascriptJavaBridge.evalString("adMgr.showVideoFail();");
                                        }
                                    });
                        }

                    }
                });
    }

    /**
     * Unlike the rewarded path, neither the missing-tracker case nor the not-ready case sends
     * anything back to the script; both only log.
     */
    public static void showInterstitialAd(String TypeName) {

        app.runOnUiThread(
                new Runnable() {

                    @Override
                    public void run() {

                        Log.d(Tag, "准备展示插屏广告" + TypeName);

                        if(insAd == null){
                            Log.d(Tag, "尚未初始化完成");
                            return;
                        }


                        if(insAd.interstitialAd.isReady())
                        {
                            insAd.interstitialAd.showAd();
                        }
                        else
                        {
                            Log.d(Tag, "广告还没加载好，请等待加载完成");
                        }

                    }
                });
    }

    // 展示隐私选项表单
    public static void showPrivacyOptionsForm() {

        app.runOnUiThread(
                new Runnable() {

                    @Override
                    public void run() {
                        // Opens the AppLovin consent flow for a user who has already seen it,
                        // using the activity; the completion error is received and ignored.
                        AppLovinSdk.getInstance(mainActive).getCmpService().
                                showCmpForExistingUser(app, new AppLovinCmpService.OnCompletedListener() {
                                    @Override
                                    public void onCompleted(AppLovinCmpError error) {

                                    }
                                });
                    }
                });

    }

    /**
     * Order matters: the static context and activity are stored first, because the SDK callback
     * and the show methods read them.
     */
    public void init(Context context, AppActivity activity) {
        Log.d(Tag, "begin init");
        mainActive = context;
        app = activity;

        {
            AppLovinSdkSettings settings = new AppLovinSdkSettings(context);
            // The terms and privacy flow settings are set before AppLovinSdk.getInstance receives
            // the settings object, so they are in place when the instance is created.
            settings.getTermsAndPrivacyPolicyFlowSettings().setEnabled(true);
            settings.getTermsAndPrivacyPolicyFlowSettings().setPrivacyPolicyUri(Uri.parse("https://www.gamestudio.example/privacy"));

            AppLovinSdk sdk = AppLovinSdk.getInstance(settings, mainActive);
            sdk.setMediationProvider("max");

            // The callback runs once the SDK reports it is initialized; the e_2 call and both
            // trackers are set up only here.
            sdk.initializeSdk(config -> {
                g_2 adjustConfig = new g_2(mainActive, "YOUR_ADJUST_APP_TOKEN", "production");
                e_2.c(adjustConfig);

                // Each tracker is started with the activity; until this line runs, rewardedAdPlay
                // reports failure and showInterstitialAd only logs.
                rewardAd = new RewardedAdTracker();
                rewardAd.start(app);

                insAd = new InterstitialAdTracker();
                insAd.start(app);
            });
        }


    }

    private void initializeSdk()
    {

    }
}
