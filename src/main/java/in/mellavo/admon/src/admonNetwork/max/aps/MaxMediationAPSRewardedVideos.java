/*
 * Gets one Amazon rewarded video bid for a MAX rewarded ad and then loads it. Only the first call
 * on an instance asks APS; every later call loads the MAX ad directly with whatever local extras
 * are already set.
 */
package in.mellavo.admon.src.admonNetwork.max.aps;

import android.util.Log;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.applovin.mediation.ads.MaxRewardedAd;

public class MaxMediationAPSRewardedVideos {

    private boolean initialLoadDone = false;

    public void getAmazonRewardedVideoBids(MaxRewardedAd maxRewardedAd) {
        if ( !initialLoadDone ) {
            // The flag is set before the request, so a second call made while the first bid is
            // still pending skips the bid and loads the MAX ad at once.
            initialLoadDone = true;
            DTBAdRequest adLoader = new DTBAdRequest();
            adLoader.setSizes(new DTBAdSize.DTBVideo(320, 480, "YOUR_APS_REWARDED_VIDEO_SLOT_ID"));
            Log.d( "2248Tiles", "max log: amazon log: getting new bids for amazon reward video" );
            // Both callbacks end in loadAd, so a failed bid still loads the MAX ad, with the error
            // attached.
            adLoader.loadAd(new DTBAdCallback() {
                @Override
                public void onFailure(AdError adError) {
                    Log.d( "2248Tiles", "max log: amazon log: rv on fail " + adError );
                    maxRewardedAd.setLocalExtraParameter("amazon_ad_error", adError);
                    maxRewardedAd.loadAd();
                }

                @Override
                public void onSuccess(DTBAdResponse dtbAdResponse) {
                    Log.d( "2248Tiles", "max log: amazon log: rv on success " + dtbAdResponse );
                    maxRewardedAd.setLocalExtraParameter("amazon_ad_response", dtbAdResponse);
                    maxRewardedAd.loadAd();
                }
            });
        } else {
            maxRewardedAd.loadAd();
        }
    }
}
