// Stand-in for Google's UMP consent SDK: hands out the consent information of an app.
package com.google.android.ump;

import android.content.Context;

public class UserMessagingPlatform {

    public static ConsentInformation getConsentInformation(Context context) {
        return new ConsentInformation(context);
    }
}
