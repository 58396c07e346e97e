// Stand-in for the AppLovin SDK (ad service core): keeps the consent and do-not-sell flags and
// reports changes. Not the real SDK.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinPrivacySettings {
    private static boolean hasUserConsent;
    private static boolean doNotSell;

    public static void setHasUserConsent(boolean value, Context context) {
        System.out.println("stub AppLovin: setHasUserConsent " + value);
        hasUserConsent = value;
    }

    public static boolean hasUserConsent(Context context) {
        return hasUserConsent;
    }

    public static void setDoNotSell(boolean value, Context context) {
        System.out.println("stub AppLovin: setDoNotSell " + value);
        doNotSell = value;
    }

    public static boolean isDoNotSell(Context context) {
        return doNotSell;
    }
}
