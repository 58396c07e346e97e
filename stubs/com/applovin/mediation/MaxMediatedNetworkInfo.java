// Stand-in for the AppLovin MAX SDK (ad mediation): a mediated network's name. Not the real SDK.
package com.applovin.mediation;

public interface MaxMediatedNetworkInfo {
    String getName();
}
