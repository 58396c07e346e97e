// Stand-in for the AppLovin MAX SDK (ad mediation): what the interstitial and rewarded ads share.
// Each load ends in one onAdLoaded or onAdLoadFailed; a show displays, pays revenue and hides the
// ad some seconds later, all on the main looper. Not the real SDK.
package com.applovin.mediation.ads;

import android.os.SystemClock;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;

abstract class FullscreenAd {
    private final String adUnitId;
    private final MaxAdFormat format;
    private MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAdReviewListener adReviewListener;
    private MaxAds.Ad loadedAd;
    private boolean destroyed;

    FullscreenAd(String adUnitId, MaxAdFormat format) {
        this.adUnitId = adUnitId;
        this.format = format;
    }

    void setAdListener(MaxAdListener listener) {
        this.listener = listener;
    }

    /** Called right after onAdDisplayed. */
    void onPlaybackStarted(MaxAd ad) {
    }

    /** Called right before onAdHidden. */
    void onPlaybackFinished(MaxAd ad) {
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void setAdReviewListener(MaxAdReviewListener adReviewListener) {
        this.adReviewListener = adReviewListener;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setExtraParameter(String key, String value) {
        System.out.println("stub AppLovin: setExtraParameter " + adUnitId + " " + key + "=" + value);
    }

    public void setLocalExtraParameter(String key, Object value) {
    }

    public boolean isReady() {
        return loadedAd != null;
    }

    /**
     * Makes no network request: it ends in a made-up ad or in a failure queued through
     * MaxAds.takeLoadFailure, unlike MAX, which runs a mediation waterfall.
     */
    public void loadAd() {
        System.out.println("stub AppLovin: loadAd " + adUnitId);
        MaxError failure = MaxAds.takeLoadFailure(adUnitId);
        long start = SystemClock.uptimeMillis();
        MaxAds.post(() -> {
            if (destroyed || listener == null) {
                return;
            }
            if (failure != null) {
                listener.onAdLoadFailed(adUnitId, failure);
            } else {
                loadedAd = MaxAds.newAd(adUnitId, format, null, SystemClock.uptimeMillis() - start);
                listener.onAdLoaded(loadedAd);
            }
        }, 0);
    }

    public void showAd(String placement) {
        System.out.println("stub AppLovin: showAd " + adUnitId + " " + placement);
        MaxAds.Ad ad = loadedAd != null ? loadedAd : MaxAds.newAd(adUnitId, format, null, 0);
        ad.placement = placement;
        MaxError failure = loadedAd != null ? null : new MaxAds.Failure("ad not ready");
        loadedAd = null;
        MaxAds.post(() -> {
            if (destroyed || listener == null) {
                return;
            }
            if (failure != null) {
                listener.onAdDisplayFailed(ad, failure);
                return;
            }
            listener.onAdDisplayed(ad);
            if (revenueListener != null) {
                revenueListener.onAdRevenuePaid(ad);
            }
            if (adReviewListener != null) {
                adReviewListener.onCreativeIdGenerated(ad.getAdReviewCreativeId(), ad);
            }
            onPlaybackStarted(ad);
            // Hides on its own after MaxAds.FULLSCREEN_AD_MILLIS, whereas under MAX the ad hides
            // only when the user closes it.
            MaxAds.post(() -> {
                if (destroyed) {
                    return;
                }
                onPlaybackFinished(ad);
                listener.onAdHidden(ad);
            }, MaxAds.FULLSCREEN_AD_MILLIS);
        }, 0);
    }

    public void destroy() {
        destroyed = true;
        loadedAd = null;
    }
}
