// Stand-in for AppLovin's SDK settings: only the terms and privacy policy flow settings.
package com.applovin.sdk;

import android.content.Context;
import android.net.Uri;

public class AppLovinSdkSettings {

    private final TermsAndPrivacyPolicyFlowSettings flowSettings = new TermsAndPrivacyPolicyFlowSettings();

    /**
     * The context is ignored in this stub, unlike AppLovin's class, which reads its default
     * settings from it.
     */
    public AppLovinSdkSettings(Context context) {
    }

    public TermsAndPrivacyPolicyFlowSettings getTermsAndPrivacyPolicyFlowSettings() {
        return flowSettings;
    }

    public static class TermsAndPrivacyPolicyFlowSettings {
        public boolean enabled;
        public Uri privacyPolicyUri;

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public void setPrivacyPolicyUri(Uri uri) {
            this.privacyPolicyUri = uri;
        }

        @Override
        public String toString() {
            return "enabled=" + enabled + " privacyPolicy=" + privacyPolicyUri;
        }
    }
}
