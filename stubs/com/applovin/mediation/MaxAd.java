// Stand-in for the AppLovin MAX SDK (ad mediation): the ad an ad object loaded or shows. Not the
// real SDK.
package com.applovin.mediation;

public interface MaxAd {
    String getAdUnitId();

    String getPlacement();

    String getNetworkName();

    String getNetworkPlacement();

    String getAdReviewCreativeId();

    double getRevenue();

    MaxAdWaterfallInfo getWaterfall();

    String getAdValue(String key, String defaultValue);

    MaxAdFormat getFormat();
}
