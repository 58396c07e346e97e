// Stand-in for the AppLovin SDK (ad service core): SDK-wide settings; keeps the extra parameters
// and reports them. Not the real SDK.
package com.applovin.sdk;

import java.util.HashMap;
import java.util.Map;

public class AppLovinSdkSettings {
    private final Map<String, String> extraParameters = new HashMap<>();

    public void setExtraParameter(String key, String value) {
        System.out.println("stub AppLovin: settings setExtraParameter " + key + "=" + value);
        extraParameters.put(key, value);
    }

    public Map<String, String> getExtraParameters() {
        return extraParameters;
    }
}
