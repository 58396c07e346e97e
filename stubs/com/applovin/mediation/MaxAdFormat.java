// Stand-in for the AppLovin MAX SDK (ad mediation): the ad formats and the adaptive banner size.
// Not the real SDK.
package com.applovin.mediation;

import android.content.Context;
import android.content.res.Configuration;

import com.applovin.sdk.AppLovinSdkUtils;

public class MaxAdFormat {
    public static final MaxAdFormat BANNER = new MaxAdFormat("BANNER");
    public static final MaxAdFormat INTERSTITIAL = new MaxAdFormat("INTER");
    public static final MaxAdFormat REWARDED = new MaxAdFormat("REWARDED");

    private final String label;

    private MaxAdFormat(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    /** Full screen width in dp; 50 dp high on phones, 90 dp from 600 dp smallest width. */
    public AppLovinSdkUtils.Size getAdaptiveSize(Context context) {
        Configuration config = context.getResources().getConfiguration();
        int height = config.smallestScreenWidthDp >= 600 ? 90 : 50;
        return new AppLovinSdkUtils.Size(config.screenWidthDp, height);
    }
}
