// Stand-in for the AppLovin MAX SDK (ad mediation): the ad review listener, called with the
// creative id on display. Not the real SDK.
package com.applovin.mediation;

public interface MaxAdReviewListener {
    void onCreativeIdGenerated(String creativeId, MaxAd ad);
}
