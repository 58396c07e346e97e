// Stand-in for the AppLovin SDK (ad service core): keeps the consent flag and reports changes to it
// and to the do-not-sell flag. Not the real SDK.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinPrivacySettings {
    private static boolean hasUserConsent;

    public static void setHasUserConsent(boolean value, Context context) {
        System.out.println("stub AppLovin: setHasUserConsent " + value);
        hasUserConsent = value;
    }

    public static boolean hasUserConsent(Context context) {
        return hasUserConsent;
    }

    public static void setDoNotSell(boolean value, Context context) {
        // Only printed and not kept, whereas the real SDK stores this flag.
        System.out.println("stub AppLovin: setDoNotSell " + value);
    }
}
