/*
 * Requests a single Amazon video bid for a MAX interstitial, attaches the bid or the error as a
 * local extra, and loads the ad from the callback. The per-instance flag limits the bid to the
 * first call; after that, each call only reloads the MAX ad.
 */
package in.mellavo.admon.src.admonNetwork.max.aps;

import android.util.Log;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.applovin.mediation.ads.MaxInterstitialAd;

public class MaxMediationAPSVideoInterstitials {

    private boolean initialLoadDone = false;

    public void getAmazonVideoInterstitialBids(MaxInterstitialAd maxVideoInterstitialAd) {
        if ( !initialLoadDone ) {
            // Marked done before the bid returns, so a call arriving mid-request loads the
            // interstitial before this request's result is attached.
            initialLoadDone = true;
            DTBAdRequest adLoader = new DTBAdRequest();
            adLoader.setSizes(new DTBAdSize.DTBVideo(320, 480, "YOUR_APS_INTERSTITIAL_SLOT_ID"));
            Log.d( "2248Tiles", "max log: amazon log: getting new bids for amazon interstitial" );
            adLoader.loadAd(new DTBAdCallback() {
                @Override
                public void onFailure(AdError adError) {
                    Log.d( "2248Tiles", "max log: amazon log: vi on fail " + adError );
                    maxVideoInterstitialAd.setLocalExtraParameter("amazon_ad_error", adError);
                    maxVideoInterstitialAd.loadAd();
                }

                @Override
                public void onSuccess(DTBAdResponse dtbAdResponse) {
                    Log.d( "2248Tiles", "max log: amazon log: vi on success " + dtbAdResponse );
                    maxVideoInterstitialAd.setLocalExtraParameter("amazon_ad_response", dtbAdResponse);
                    maxVideoInterstitialAd.loadAd();
                }
            });
        } else {
            // No new request is made here; the ad loads with the extras set by the first callback,
            // if that callback has run.
            maxVideoInterstitialAd.loadAd();
        }
    }
}
