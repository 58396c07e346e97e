// Stand-in for the AppLovin MAX SDK (ad mediation): a banner view. Each load ends in one onAdLoaded
// (then revenue) or onAdLoadFailed on the main looper; there is no auto refresh. Not the real SDK.
package com.applovin.mediation.ads;

import android.content.Context;
import android.os.SystemClock;
import android.widget.RelativeLayout;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;

public class MaxAdView extends RelativeLayout {
    private final String adUnitId;
    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAdReviewListener adReviewListener;
    private String placement;
    private boolean destroyed;

    public MaxAdView(String adUnitId, Context context) {
        super(context);
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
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

    public void setPlacement(String placement) {
        this.placement = placement;
    }

    public void setExtraParameter(String key, String value) {
        System.out.println("stub AppLovin: setExtraParameter " + adUnitId + " " + key + "=" + value);
    }

    public void setLocalExtraParameter(String key, Object value) {
    }

    /**
     * Does nothing here, so a banner never reloads by itself, whereas the real MaxAdView refreshes
     * its banner automatically until auto refresh is stopped.
     */
    public void startAutoRefresh() {
    }

    public void stopAutoRefresh() {
    }

    public void loadAd() {
        System.out.println("stub AppLovin: loadAd " + adUnitId);
        MaxError failure = MaxAds.takeLoadFailure(adUnitId);
        String loadPlacement = placement;
        long start = SystemClock.uptimeMillis();
        MaxAds.post(() -> {
            if (destroyed || listener == null) {
                return;
            }
            if (failure != null) {
                listener.onAdLoadFailed(adUnitId, failure);
                return;
            }
            long latency = SystemClock.uptimeMillis() - start;
            MaxAds.Ad ad = MaxAds.newAd(adUnitId, MaxAdFormat.BANNER, loadPlacement, latency);
            listener.onAdLoaded(ad);
            if (revenueListener != null) {
                revenueListener.onAdRevenuePaid(ad);
            }
            if (adReviewListener != null) {
                adReviewListener.onCreativeIdGenerated(ad.getAdReviewCreativeId(), ad);
            }
        }, 0);
    }

    public void destroy() {
        destroyed = true;
    }
}
