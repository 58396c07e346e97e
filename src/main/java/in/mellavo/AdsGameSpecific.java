/*
 * Game-side hooks for an ad mediation layer. They register the game's ad units with the rewarded,
 * interstitial and banner singletons, then report ad events to the Flutter side as JSON messages.
 * Each event method builds an object with route "mediation", action "flutterNativeCall" and a
 * method name, serializes it, and passes it to FlutterBridge.sendDataToFlutterModule with the same
 * two flags. initAdUnitMaps must run before getIndexForPlacementName or the adLoadForced entries
 * give results, because it fills both maps and then signals nativeInitDone. The static mutable
 * fields adLoadForced, mediationType and currentBannerPos are shared across the whole process.
 */
package in.mellavo;

import android.util.Log;
import android.widget.FrameLayout;

import in.mellavo.admon.src.admonNetwork.max.model.MaxMediationBanners;
import in.mellavo.admon.src.admonNetwork.max.model.MaxMediationInterstitials;
import in.mellavo.admon.src.admonNetwork.max.model.MaxMediationRewardedVideos;
import in.mellavo.admon.src.audio.OdeeoMediation;
import in.mellavo.admon.src.controller.Mediation;
import in.mellavo.admon.src.model.AdUnit;
import in.mellavo.common.Analytics;
import in.mellavo.common.flutter.FlutterBridge;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class AdsGameSpecific {
    /**
     * Maps rewarded unit names to slot indices. It stays empty until initRewardedVideoMap runs, so
     * earlier lookups fall through to -1.
     */
    private static final HashMap<String, Integer> VIDEO_MAP = new HashMap<>();
    /**
     * Public and mutable. Its keys match the unit names registered in initAdUnitMaps, and
     * initAdLoadedForced sets every entry to false.
     */
    public static HashMap<String, Boolean> adLoadForced = new HashMap<>();
    public static final String POSITION_BOTTOM = "BOTTOM";
    /**
     * Public and non-final, so other code can reassign it, and getAdMediationType returns whatever
     * value is current.
     */
    public static String mediationType = Mediation.AD_MEDIATION_MAX;
    private static final boolean BANNER_IS_AT_TOP=false;

    public static int getGameId() {
        return 29;
    }

    public static boolean getIsBannerAtTop() {
        // banner position in this game : bottom (false for bottom, true for top)
        return BANNER_IS_AT_TOP;
    }

    /**
     * Compared by string equality in shouldDisplayBannerAtBottom, so any value other than
     * POSITION_BOTTOM makes that method return false.
     */
    public static String currentBannerPos = POSITION_BOTTOM;

    /**
     * The message carries no ad unit data, only the method name. JSON or bridge exceptions are
     * caught and printed, so the caller never sees a failure.
     */
    public static void grantVideoReward() {
        try {
            JSONObject data_obj = new JSONObject();
            data_obj.put("route", "mediation");
            data_obj.put("action", "flutterNativeCall");
            data_obj.put("method", "grantVideoReward");
            FlutterBridge.sendDataToFlutterModule(data_obj.toString(), false,true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void rewardedVideoClosed(String adName) {
        try {
            JSONObject data_obj = new JSONObject();
            data_obj.put("route", "mediation");
            data_obj.put("action", "flutterNativeCall");
            // A null adName throws NullPointerException here; the catch prints it and no message
            // is sent. "INTERSTITIAL" produces the same method name as interstitialAdDismiss(),
            // while any other name, such as "VIDEO_1", produces rewardedVideoClosed.
            if (adName.equals("INTERSTITIAL"))
                data_obj.put("method", "interstitialAdDismiss");
            else
                data_obj.put("method", "rewardedVideoClosed");
            FlutterBridge.sendDataToFlutterModule(data_obj.toString(), false,true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The full unit JSON is embedded under "adUnit". A null adUnit throws inside the try and is
     * only printed.
     */
    public static void afterImpression(AdUnit adUnit) {
        try {
            JSONObject data_obj = new JSONObject();
            data_obj.put("route", "mediation");
            data_obj.put("action", "flutterNativeCall");
            data_obj.put("method", "afterImpression");
            data_obj.put("adUnit", adUnit.getJSONObject());
            FlutterBridge.sendDataToFlutterModule(data_obj.toString(), false,true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void afterView(AdUnit adUnit) {
        try {
            JSONObject data_obj = new JSONObject();
            data_obj.put("route", "mediation");
            data_obj.put("action", "flutterNativeCall");
            data_obj.put("method", "afterView");
            data_obj.put("adUnit", adUnit.getJSONObject());
            FlutterBridge.sendDataToFlutterModule(data_obj.toString(), false,true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the interstitial type is checked, so every other value, known or unknown, is reported
     * as rewardedVideoViewFail.
     */
    public static void afterViewFail(int psAdType) {
        try {
            JSONObject data_obj = new JSONObject();
            data_obj.put("route", "mediation");
            data_obj.put("action", "flutterNativeCall");
            if (psAdType == Mediation.PS_AD_TYPE_INTERSTITIAL) {
                data_obj.put("method", "interstitialAdViewFail");
            } else {
                data_obj.put("method", "rewardedVideoViewFail");
            }
            FlutterBridge.sendDataToFlutterModule(data_obj.toString(), false,true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void afterClick(AdUnit adUnit) {
        try {
            JSONObject data_obj = new JSONObject();
            data_obj.put("route", "mediation");
            data_obj.put("action", "flutterNativeCall");
            data_obj.put("method", "afterClick");
            data_obj.put("adUnit", adUnit.getJSONObject());
            FlutterBridge.sendDataToFlutterModule(data_obj.toString(), false,true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the impression, view and click reports, this one sends just the unit name and the
     * success flag, not the unit's full JSON.
     */
    public static void updatePlacementLoadStatus(boolean success, AdUnit adUnit) {
        try {

            JSONObject data_obj = new JSONObject();
            data_obj.put("route", "mediation");
            data_obj.put("action", "flutterNativeCall");
            data_obj.put("method", "updatePlacementLoadStatus");
            data_obj.put("success", success);
            data_obj.put("adUnitName", adUnit.getName());
            FlutterBridge.sendDataToFlutterModule(data_obj.toString(), false,true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sent as the last step of initAdUnitMaps, so Flutter hears it only after every unit and map
     * entry is in place.
     */
    public static void nativeInitDone() {
        try {
            JSONObject data_obj = new JSONObject();
            data_obj.put("route", "mediation");
            data_obj.put("action", "flutterNativeCall");
            data_obj.put("method", "nativeInitDone");
            FlutterBridge.sendDataToFlutterModule(data_obj.toString(), false,true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void interstitialAdDismiss() {
        try {
            JSONObject data_obj = new JSONObject();
            data_obj.put("route", "mediation");
            data_obj.put("action", "flutterNativeCall");
            data_obj.put("method", "interstitialAdDismiss");
            FlutterBridge.sendDataToFlutterModule(data_obj.toString(), false,true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the activity's root content view via android.R.id.content. If
     * GameSpecific.getActivity returned null, this call would throw NullPointerException.
     */
    public static FrameLayout getFrameLayout() {
        return GameSpecific.getActivity().findViewById(
                android.R.id.content);
    }

    /**
     * A null unit or an unregistered name returns -1. For example, a unit named "VIDEO_2" returns
     * 1.
     */
    public static int getIndexForPlacementName(AdUnit adUnit) {
        Log.d("2248Tiles", "max log: getIndexForPlacementName: " + adUnit);
        if(adUnit == null){
            return -1;
        }
        String adName = adUnit.getName();
        if (VIDEO_MAP.containsKey(adName)) {
            Log.i("2248Tiles", "max log: getIndexForPlacementName: - 1 - " + adName + " - " + String.valueOf(VIDEO_MAP.get(adName)));
            // The trip through String.valueOf and parseInt yields the same int as unboxing the
            // stored Integer.
            return Integer.parseInt(String.valueOf(VIDEO_MAP.get(adName)));
        }else {
            return -1;
        }

    }

    /**
     * These indices are slot numbers among rewarded units. They differ from the first AdUnit
     * constructor argument: VIDEO_2 is built with 4 but maps to 1.
     */
    public static void initRewardedVideoMap() {
        VIDEO_MAP.put("VIDEO_1", 0);
        VIDEO_MAP.put("VIDEO_2", 1);
    }

    /**
     * Walks the rewarded singleton's unit map. A psAdType of 0 visits every unit; any other value
     * visits only units whose getPsAdType matches.
     */
    public static void checkRewardedPlacementsToLoadAd(int psAdType) {
        HashMap<String, AdUnit> adUnitsMap = MaxMediationRewardedVideos.maxRVObj.getAdUnitsMap();

        Iterator<Map.Entry<String, AdUnit>> hmIterator = adUnitsMap.entrySet().iterator();

        while (hmIterator.hasNext()) {
            Map.Entry<String, AdUnit> mapElement = hmIterator.next();
            AdUnit adUnit = mapElement.getValue();
            // ad type 0 means all ad types
            if (psAdType != 0 && adUnit.getPsAdType() != psAdType) {
                continue;
            }
            // Whether a load actually starts is decided inside checkAndLoad; this loop only
            // selects candidates.
            MaxMediationRewardedVideos.maxRVObj.checkAndLoad(adUnit);
        }

    }
    public static String getIsPayer(){
        return "0";
    }

    /**
     * Calling this again overwrites all five flags with false, discarding any true values set
     * since.
     */
    public static void initAdLoadedForced() {
        adLoadForced.put("VIDEO_1", false);
        adLoadForced.put("VIDEO_2", false);
        adLoadForced.put("INTERSTITIAL", false);
        adLoadForced.put("RV_BACKFILL", false);
        adLoadForced.put("BANNER", false);
    }

    public static void mediationDartConfigLoaded() {
    }

    public static void initAdUnitMaps() {
        // Registration order matters: units first, then the index and forced-load maps, then
        // nativeInitDone. RV_BACKFILL is registered with the interstitial object rather than the
        // rewarded one.
        MaxMediationRewardedVideos.maxRVObj.initAdUnit(new AdUnit(0, "VIDEO_1", 3, "0a010eefcd5f0b33", "w2e", "max_1", 3));
        MaxMediationInterstitials.maxITObj.initAdUnit(new AdUnit(1, "INTERSTITIAL", 1, "272a67a3203da944", "interstitial", "max_vi", 1));
        MaxMediationInterstitials.maxITObj.initAdUnit(new AdUnit(2, "RV_BACKFILL", 1, "972c581b04b68aa5", "w2e", "max_rv_backfill", 3));
        MaxMediationBanners.maxBNObj.initAdUnit(new AdUnit(3, "BANNER", 2, "56bceb3b161dfe1f", "banner", "max_banner", 2));
        MaxMediationRewardedVideos.maxRVObj.initAdUnit(new AdUnit(4, "VIDEO_2", 3, "7e4bd18bc2791751", "w2e", "max_2", 3));
        initRewardedVideoMap();
        initAdLoadedForced();
        nativeInitDone();

    }

    public static boolean getGamePrivacyPolicyStatus() {
        return true;
    }

    /**
     * Runtime.gc only requests a collection; the JVM may ignore the request or defer it.
     */
    public static void cleanGarbageBeforeAdLoad() {
        Runtime.getRuntime().gc();
    }

    /**
     * Depends only on currentBannerPos; the constant BANNER_IS_AT_TOP is not consulted here.
     */
    public static boolean shouldDisplayBannerAtBottom() {
        if (currentBannerPos.equals(POSITION_BOTTOM)) {
            return true;
        }
        return false;
    }

    /**
     * Returns a boxed Boolean, so callers that unbox it get false.
     */
    public static Boolean shouldChangeBannerPosition() {
        return false;
    }

    public static String getAdMediationType() {
        return mediationType;
    }

    public static boolean getShouldAdjustTrackRevenue() {
        return false;
    }

    public static void calculateAndStoreAdRevenueOnClientForMax(String networkPlacement, String placement, String adUnitId,
                                                          String adGroupName, String revenue, String adFormat) {
    }

    /**
     * This switch and each later get...Enabled switch are constant false, and each load...Runtime
     * method returns a fixed value, regardless of any configuration. The exception is
     * shouldEnableAPSTestMode, which reads the environment.
     */
    public static boolean getIsPriceCeilingBannerFeatureEnabled() {
        return false;
    }

    public static boolean getIsDTBuildFeatureEnabled() {
        return false;
    }

    public static boolean getIsEarlyCohortFeatureEnabled() {
        return false;
    }

    public static String loadAdmonMaxPCBRuntime() {
        return "";
    }

    public static String loadAdmonMaxDTBuildRuntime() {
        return "";
    }

    public static String loadAdmonMaxECRuntime() {
        return "";
    }

    public static boolean getIsItImpsDauImprovementFeatureEnabled() {
        return false;
    }

    public static String loadAdmonItImpsDauImprovementRuntime() {
        return "";
    }

    public static boolean getIsPriceFloorRewardedVideoFeatureEnabled() {
        return false;
    }

    public static String loadAdmonMaxPFRVRuntime() {
        return "";
    }

    public static boolean getIsItCachingEnabled() {
        return false;
    }

    public static String loadItCachingRuntime() {
        return "";
    }

    public static boolean getIsRvCachingEnabled() {
        return false;
    }

    public static String loadRvCachingRuntime() {
        return "";
    }

    public static boolean getIsViewFailRetryFeatureEnabled() {
        return false;
    }

    public static String loadViewFailRetryRuntime() {
        return "";
    }

    public static boolean getIsMemoryTrackingFeatureEnabled() {
        return false;
    }

    public static String loadMemoryTrackingRuntime() {
        return "";
    }

    /**
     * Returns true only when the game environment equals "staging". Any exception while reading
     * it, for example from a null environment, is logged to Analytics and yields false.
     */
    public static boolean shouldEnableAPSTestMode() {
        try {
            Game game = Game.get();
            if (game.getGameEnv().equals("staging")) {
                return true;
            }
        } catch (Exception e) {
            Analytics.logException(e);
        }
        return false;
    }

    public static boolean getIsPriceCeilingInterstitialFeatureEnabled() {
        return false;
    }

    public static String loadAdmonMaxPCFITRuntime() {
        return "";
    }

    public static boolean getIsHistoricalClientDataFeatureEnabled() {
        return false;
    }

    public static boolean getIsRVAfterRewardFeatureEnabled() {
        return false;
    }

    public static String loadRVAfterRewardRuntime() {
        return "";
    }

    public static boolean getIsRVUsersPerDauFeatureEnabled() {
        return false;
    }

    public static String loadRvUsersPerDauRuntime() {
        return "";
    }
    public static boolean getIsMultipleBannerCachingFeatureEnabled() {
        return false;
    }

    public static String loadMultipleBannerCachingRuntime() {
        return "";
    }

    public static void afterAudioAdView(){

    }
    public static void afterAudioAdClose(){

    }
    public static boolean getAdmonBannerLatencyImprovementEnabled() {
        return false;
    }
    /**
     * Passes the consent flag straight to the Odeeo singleton and keeps no local record of it.
     */
    public static void checkAndGrantOdeeoConsent(boolean grantConsent){
        OdeeoMediation.getOdeeoInstance().updateConsentStatus(grantConsent);
    }
    /**
     * Pass true on resume and false otherwise; the value is forwarded to the Odeeo singleton
     * without any check.
     */
    public static void handleActivityStateForOdeeo(boolean isResume){
        OdeeoMediation.getOdeeoInstance().handleActivityState(isResume);
    }

    public static void sendRvAfterRewardStatusToGame(){

    }

    public static void sendRvUsersPerDauStatusToGame(){

    }

    /**
     * These three tracking switches are constant false, independent of any runtime configuration
     * or game environment.
     */
    public static boolean getAdmonLatencyTrackingEnabled() {
        return false;
    }

    public static boolean getAdmonMemoryTrackingEnabled() {
        return false;
    }

    public static boolean getAdmonSoundTrackingEnabled(){
        return false;
    }
}
