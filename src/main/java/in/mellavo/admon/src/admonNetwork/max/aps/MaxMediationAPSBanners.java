/*
 * Fetches an Amazon banner bid sized for phone (320 by 50) or tablet (728 by 90) and passes the
 * result to a MAX banner view through local extras before loading it. The MAX load is started from
 * the bid callback, so it waits for the APS answer, whether that is a bid or an error.
 */
package in.mellavo.admon.src.admonNetwork.max.aps;

import android.util.Log;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.applovin.mediation.ads.MaxAdView;

import in.mellavo.common.PSUtil;

public class MaxMediationAPSBanners {

    private String amazonBannerAdSlotId = "YOUR_APS_BANNER_SLOT_ID";

    /**
     * Requests a new APS bid on every call, then always loads the MAX banner. The bid or the error
     * is passed under its own local extra key, and the other key is cleared.
     */
    public void getAmazonBannerBids(MaxAdView maxAdView) {
        // The slot id is an instance field that is only ever switched to the tablet id, never
        // back, so the change carries over to later calls on this instance.
        if ( PSUtil.isTablet() ) {
            amazonBannerAdSlotId = "YOUR_APS_TABLET_BANNER_SLOT_ID";
        }

        int bannerWidth = 320;
        int bannerHeight = 50;
        if ( PSUtil.isTablet() ) {
            bannerWidth = 728;
            bannerHeight = 90;
        }

        DTBAdRequest adLoader = new DTBAdRequest();
        adLoader.setSizes( new DTBAdSize( bannerWidth, bannerHeight, amazonBannerAdSlotId ) );

        Log.d( "2248Tiles", "max log: amazon log: getting new bids for amazon banner and cleared previous keywords" );
        adLoader.loadAd(new DTBAdCallback() {
            @Override
            public void onFailure(AdError adError) {
                Log.d( "2248Tiles", "max log: amazon log: banner on fail " + adError );
                // The same view can be passed on every call, so a response left from an earlier
                // successful bid is cleared here before the error is set.
                maxAdView.setLocalExtraParameter("amazon_ad_response", null);
                maxAdView.setLocalExtraParameter("amazon_ad_error", adError);
                maxAdView.loadAd();
            }

            @Override
            public void onSuccess(DTBAdResponse dtbAdResponse) {
                Log.d( "2248Tiles", "max log: amazon log: banner on success " + dtbAdResponse );
                maxAdView.setLocalExtraParameter("amazon_ad_error", null);
                maxAdView.setLocalExtraParameter("amazon_ad_response", dtbAdResponse);
                maxAdView.loadAd();
            }
        });
    }
}
