// Stand-in for the AppLovin SDK (ad service core): SDK-wide settings; reports the extra parameters
// it is given. Not the real SDK.
package com.applovin.sdk;

public class AppLovinSdkSettings {
    public void setExtraParameter(String key, String value) {
        // Only printed here; the real SDK applies it.
        System.out.println("stub AppLovin: settings setExtraParameter " + key + "=" + value);
    }
}
