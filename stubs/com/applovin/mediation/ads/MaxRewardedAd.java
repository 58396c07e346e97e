// Stand-in for the AppLovin MAX SDK (ad mediation): a rewarded ad, one instance per ad unit id
// until destroyed (behaviour in FullscreenAd, plus the reward callbacks). Not the real SDK.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd extends FullscreenAd {
    private static final Map<String, MaxRewardedAd> instances = new HashMap<>();

    private MaxRewardedAdListener rewardedListener;

    private MaxRewardedAd(String adUnitId) {
        super(adUnitId, MaxAdFormat.REWARDED);
    }

    public static synchronized MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        MaxRewardedAd ad = instances.get(adUnitId);
        if (ad == null) {
            ad = new MaxRewardedAd(adUnitId);
            instances.put(adUnitId, ad);
        }
        return ad;
    }

    public void setListener(MaxRewardedAdListener listener) {
        rewardedListener = listener;
        setAdListener(listener);
    }

    @Override
    void onPlaybackStarted(MaxAd ad) {
        rewardedListener.onRewardedVideoStarted(ad);
    }

    @Override
    void onPlaybackFinished(MaxAd ad) {
        rewardedListener.onRewardedVideoCompleted(ad);
        // This reward carries no label or amount of its own, unlike the real SDK's reward for the
        // ad unit.
        rewardedListener.onUserRewarded(ad, new MaxReward() { });
    }

    @Override
    public void destroy() {
        super.destroy();
        synchronized (MaxRewardedAd.class) {
            instances.remove(getAdUnitId(), this);
        }
    }
}
