// Stand-in for the AppLovin MAX SDK (ad mediation): the revenue listener, called when an ad is
// displayed. Not the real SDK.
package com.applovin.mediation;

public interface MaxAdRevenueListener {
    void onAdRevenuePaid(MaxAd ad);
}
