// Stand-in helper for the AppLovin MAX SDK (not a class of the real SDK): lets a test ask for
// failed loads, and builds the ads the stand-in ad objects deliver. Not the real SDK.
package com.applovin.mediation.ads;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdWaterfallInfo;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxMediatedNetworkInfo;
import com.applovin.mediation.MaxNetworkResponseInfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MaxAds {
    /** How long a full-screen ad stays up (main-looper time) before onAdHidden. */
    static final long FULLSCREEN_AD_MILLIS = 6000;
    /**
     * Every ad in this stub reports this same fixed revenue, whereas real ads report what the
     * serving network paid.
     */
    private static final double DEFAULT_REVENUE = 0.001;
    private static final String NETWORK_NAME = "AppLovin";

    private static final Map<String, Integer> loadFailureCounts = new HashMap<>();
    private static final Map<String, String> loadFailureMessages = new HashMap<>();
    private static int creativeCount;

    private MaxAds() {
    }

    /** The next {@code count} loads of this ad unit fail with this message (0 clears). */
    public static synchronized void failNextLoads(String adUnitId, int count, String errorMessage) {
        loadFailureCounts.put(adUnitId, count);
        loadFailureMessages.put(adUnitId, errorMessage);
    }

    static synchronized MaxError takeLoadFailure(String adUnitId) {
        Integer count = loadFailureCounts.get(adUnitId);
        if (count == null || count <= 0) {
            return null;
        }
        loadFailureCounts.put(adUnitId, count - 1);
        return new Failure(loadFailureMessages.get(adUnitId));
    }

    static synchronized Ad newAd(String adUnitId, MaxAdFormat format, String placement, long latencyMillis) {
        creativeCount++;
        return new Ad(adUnitId, format, placement, "creative-" + creativeCount,
                DEFAULT_REVENUE, new Waterfall(adUnitId, latencyMillis));
    }

    static void post(Runnable runnable, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }

    static final class Ad implements MaxAd {
        private final String adUnitId;
        private final MaxAdFormat format;
        private final String creativeId;
        private final double revenue;
        private final MaxAdWaterfallInfo waterfall;
        String placement;

        Ad(String adUnitId, MaxAdFormat format, String placement, String creativeId, double revenue,
                MaxAdWaterfallInfo waterfall) {
            this.adUnitId = adUnitId;
            this.format = format;
            this.placement = placement;
            this.creativeId = creativeId;
            this.revenue = revenue;
            this.waterfall = waterfall;
        }

        @Override
        public String getAdUnitId() {
            return adUnitId;
        }

        @Override
        public String getPlacement() {
            return placement;
        }

        @Override
        public String getNetworkName() {
            return NETWORK_NAME;
        }

        @Override
        public String getNetworkPlacement() {
            return adUnitId;
        }

        @Override
        public String getAdReviewCreativeId() {
            return creativeId;
        }

        @Override
        public double getRevenue() {
            return revenue;
        }

        @Override
        public MaxAdWaterfallInfo getWaterfall() {
            return waterfall;
        }

        @Override
        public String getAdValue(String key, String defaultValue) {
            // Always gives the default here, whereas the real MaxAd looks the key up in the ad's
            // own values.
            return defaultValue;
        }

        @Override
        public MaxAdFormat getFormat() {
            return format;
        }
    }

    static final class Failure implements MaxError {
        private final String message;

        Failure(String message) {
            this.message = message;
        }

        @Override
        public String getMessage() {
            return message;
        }

        @Override
        public MaxAdWaterfallInfo getWaterfall() {
            return null;
        }

        @Override
        public String toString() {
            return message;
        }
    }

    /** A one-network waterfall in which that network served the ad. */
    static final class Waterfall implements MaxAdWaterfallInfo, MaxNetworkResponseInfo {
        private final String placementId;
        private final long latencyMillis;

        Waterfall(String placementId, long latencyMillis) {
            this.placementId = placementId;
            this.latencyMillis = latencyMillis;
        }

        @Override
        public String getName() {
            return "Default Waterfall";
        }

        @Override
        public String getTestName() {
            return "";
        }

        @Override
        public long getLatencyMillis() {
            return latencyMillis;
        }

        @Override
        public List<MaxNetworkResponseInfo> getNetworkResponses() {
            return Collections.singletonList(this);
        }

        @Override
        public AdLoadState getAdLoadState() {
            return AdLoadState.AD_LOADED;
        }

        @Override
        public MaxMediatedNetworkInfo getMediatedNetwork() {
            return () -> NETWORK_NAME;
        }

        @Override
        public Bundle getCredentials() {
            Bundle credentials = new Bundle();
            credentials.putString("placement_id", placementId);
            return credentials;
        }
    }
}
