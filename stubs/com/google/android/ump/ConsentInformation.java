// Stand-in for Google's UMP consent information: the privacy options are required where the IAB TCF
// record that a consent form leaves in the app's default SharedPreferences says GDPR applies
// (IABTCF_gdprApplies 1), not required where it says it does not (0), and unknown before any form.
package com.google.android.ump;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

public class ConsentInformation {

    private final Context context;

    ConsentInformation(Context context) {
        this.context = context;
    }

    public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
        // Unlike UMP, which answers from the state its consent info update stored, this reads the
        // TCF key afresh on every call and needs no prior request.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        int gdprApplies = preferences.getInt("IABTCF_gdprApplies", -1);
        PrivacyOptionsRequirementStatus status = gdprApplies == 1 ? PrivacyOptionsRequirementStatus.REQUIRED
                : gdprApplies == 0 ? PrivacyOptionsRequirementStatus.NOT_REQUIRED
                : PrivacyOptionsRequirementStatus.UNKNOWN;
        Log.d("UMP", "privacy options requirement " + status);
        return status;
    }

    public enum PrivacyOptionsRequirementStatus {
        UNKNOWN, NOT_REQUIRED, REQUIRED
    }
}
