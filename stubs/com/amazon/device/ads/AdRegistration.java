// Stand-in for the Amazon Publisher Services (APS) SDK (header bidding for MAX): takes the
// registration settings and keeps none of them. Not the real SDK.
package com.amazon.device.ads;

import android.content.Context;

public class AdRegistration {
    private static AdRegistration instance;

    private AdRegistration() {
    }

    public static synchronized AdRegistration getInstance(String key, Context context) {
        if (instance == null) {
            instance = new AdRegistration();
        }
        return instance;
    }

    /**
     * This and the setters below do nothing here, unlike the APS SDK, which applies them.
     */
    public static void setAdNetworkInfo(DTBAdNetworkInfo info) {
    }

    public static void setMRAIDSupportedVersions(String[] versions) {
    }

    public static void setMRAIDPolicy(MRAIDPolicy policy) {
    }

    public static void enableTesting(boolean enable) {
    }

    public static void enableLogging(boolean enable) {
    }
}
