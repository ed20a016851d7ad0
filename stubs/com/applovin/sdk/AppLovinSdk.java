// Stand-in for AppLovin's SDK (ad services are not rebuilt here): one SDK per process, whose
// initialisation answers on the main thread a moment later (as after its network round), and its consent (CMP) service.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class AppLovinSdk {

    public static final String TAG = "AppLovinSdk";
    public static final long INITIALISATION_MS = 100;

    private static AppLovinSdk instance;

    public final AppLovinSdkSettings settings;
    private final AppLovinCmpService cmpService = new AppLovinCmpService();

    private AppLovinSdk(AppLovinSdkSettings settings) {
        this.settings = settings;
    }

    public static synchronized AppLovinSdk getInstance(AppLovinSdkSettings settings, Context context) {
        if (instance == null) {
            instance = new AppLovinSdk(settings);
        }
        return instance;
    }

    public static AppLovinSdk getInstance(Context context) {
        return getInstance(new AppLovinSdkSettings(context), context);
    }

    public void setMediationProvider(String provider) {
        Log.d(TAG, "setMediationProvider " + provider);
    }

    public void initializeSdk(SdkInitializationListener listener) {
        Log.d(TAG, "initializeSdk, privacy policy flow " + settings.getTermsAndPrivacyPolicyFlowSettings());
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            Log.d(TAG, "SDK initialised");
            listener.onSdkInitialized(new AppLovinSdkConfiguration());
        }, INITIALISATION_MS);
    }

    public AppLovinCmpService getCmpService() {
        return cmpService;
    }

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }
}
