/*
 * Decides from remote runtime lists whether Amazon Publisher Services bidding applies to the
 * current MAX banner, interstitial and rewarded variants, and registers the APS SDK for MAX
 * mediation only when one does. loadAdmonAPSEligibleVariants has to run before init: the three
 * lists start empty, so init called first finds no match and returns without registering. The
 * lists and initDone are static, so every instance reads and writes the same state.
 */
package in.mellavo.admon.src.admonNetwork.max.aps;

import android.app.Activity;
import android.util.Log;

import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.DTBAdNetwork;
import com.amazon.device.ads.DTBAdNetworkInfo;
import com.amazon.device.ads.MRAIDPolicy;

import in.mellavo.AdsGameSpecific;
import in.mellavo.admon.src.admonNetwork.max.MaxMediationProvider;
import in.mellavo.common.Analytics;
import in.mellavo.common.PSRuntime;

import java.util.ArrayList;
import java.util.List;

public class MaxMediationAPS {

    private static boolean initDone = false;
    private static List<Integer> apsBNEligibleVariants = new ArrayList<>();
    private static List<Integer> apsITEligibleVariants = new ArrayList<>();
    private static List<Integer> apsRVEligibleVariants = new ArrayList<>();

    public void init( Activity activity) {
        // When no format is eligible, init returns here and getInitDone stays false.
        if( !isAmazonAdsEnabled() ) {
            return;
        }

        AdRegistration.getInstance("YOUR_APS_APP_KEY", activity);
        AdRegistration.setAdNetworkInfo(new DTBAdNetworkInfo(DTBAdNetwork.MAX));
        AdRegistration.setMRAIDSupportedVersions(new String[] {"1.0", "2.0", "3.0"});
        AdRegistration.setMRAIDPolicy(MRAIDPolicy.CUSTOM);

        initDone = true;

        if ( AdsGameSpecific.shouldEnableAPSTestMode() ) {
            AdRegistration.enableTesting(true);
            AdRegistration.enableLogging(true);
        }

        Log.d( "2248Tiles", "amazon log: init done");
    }

    public void loadAdmonAPSEligibleVariants() {
        apsBNEligibleVariants = loadAPSRuntimes( "aapsev_bn");
        apsITEligibleVariants = loadAPSRuntimes( "aapsev_it");
        apsRVEligibleVariants = loadAPSRuntimes( "aapsev_rv");
    }

    /**
     * Parses an underscore-separated list of variant numbers, so "2_5" gives [2, 5]. Null, "",
     * "null" and "-1" give an empty list, as does "__", since split drops trailing empty parts and
     * leaves a zero-length array.
     */
    private List<Integer> loadAPSRuntimes( String runtime ) {
        List<Integer> data = new ArrayList<>();

        try {
            String runtimeData = PSRuntime.getRawRuntimeString( runtime );
            if ( runtimeData == null || runtimeData.equals("") || runtimeData.equals("null") ) {
                return data;
            }

            Log.d( "2248Tiles", "max log: Checking runtime data aps " + runtimeData );
            if (runtimeData.equals("-1")) {
                return data;
            }

            String[] info = runtimeData.split("_");
            if ( info.length == 0 ) {
                return data;
            }

            for (String s : info) {
                data.add(Integer.parseInt(s));
            }
        } catch ( Exception e ) {
            // A non-numeric or empty part throws inside the loop, and the list keeps only the
            // numbers parsed before it, so "3_x_4" and "3__4" both yield [3].
            Analytics.logException( e );
        }

        return data;
    }

    /**
     * True if any one of the three formats has its current MAX variant in its list; init checks
     * this before registering.
     */
    public boolean isAmazonAdsEnabled() {
        return isAmazonBannerAdsEnabled() || isAmazonVIAdsEnabled() || isAmazonRVAdsEnabled();
    }

    public boolean isAmazonBannerAdsEnabled() {
        return apsBNEligibleVariants.contains(MaxMediationProvider.getMaxBannerVariant());
    }

    public boolean isAmazonVIAdsEnabled() {
        return apsITEligibleVariants.contains(MaxMediationProvider.getMaxInterstitialVariant());
    }

    public boolean isAmazonRVAdsEnabled() {
        return apsRVEligibleVariants.contains( MaxMediationProvider.getMaxVideoVariant() );
    }

    public boolean getInitDone() {
        return initDone;
    }
}
