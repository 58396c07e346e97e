/*
 * Connects the AppLovin MAX SDK to the game's mediation layer. It starts the SDK, records consent,
 * takes configuration from Dart method calls and sends every MAX ad callback to the interstitial,
 * rewarded or banner controller that owns the ad unit id. Ad units are set up only after SDK init
 * has finished, Dart ad units have been computed, and consent was given or the game privacy status
 * allows it. checkAndInitAdUnits re-checks all three whenever one of them changes, and it does the
 * work only once. Flags such as interstitial shown as rewarded, rewarded shown as interstitial and
 * backfill shown either way change how callbacks are routed and how tracking labels them. Revenue
 * callbacks feed tracking counters, client revenue storage, Flutter impression messages and
 * Firebase Analytics.
 */
package in.mellavo.admon.src.admonNetwork.max;

import android.os.Bundle;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxNetworkResponseInfo;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.google.firebase.analytics.FirebaseAnalytics;

import in.mellavo.AdsGameSpecific;
import in.mellavo.admon.src.admonNetwork.max.aps.MaxMediationAPS;
import in.mellavo.admon.src.admonNetwork.max.aps.MaxMediationAPSBanners;
import in.mellavo.admon.src.admonNetwork.max.aps.MaxMediationAPSRewardedVideos;
import in.mellavo.admon.src.admonNetwork.max.aps.MaxMediationAPSVideoInterstitials;
import in.mellavo.admon.src.admonNetwork.max.model.MaxMediationBanners;
import in.mellavo.admon.src.admonNetwork.max.model.MaxMediationInterstitials;
import in.mellavo.admon.src.admonNetwork.max.model.MaxMediationRewardedVideos;
import in.mellavo.admon.src.admonNetwork.max.model.banners.MaxMediationMultipleBanners;
import in.mellavo.admon.src.controller.Mediation;
import in.mellavo.admon.src.model.AdUnit;
import in.mellavo.admon.src.model.DeviceInfo;
import in.mellavo.admon.src.model.MediationInterface;
import in.mellavo.common.Analytics;
import in.mellavo.common.PSUtil;
import in.mellavo.common.PSXpromoAds;
import in.mellavo.common.Track;
import in.mellavo.common.flutter.FlutterBridge;

import io.flutter.plugin.common.MethodCall;

import java.util.Formatter;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Implements every MAX listener interface, so one object gets all ad callbacks. It picks the
 * target controller by looking up the callback's ad unit id. Banner work goes to the
 * multiple-banner controller when multiple-banner caching is on, and to the single banner
 * controller otherwise.
 */
public class MaxMediationProvider extends Mediation implements MediationInterface,
        MaxAdViewAdListener, MaxAdListener, MaxRewardedAdListener, MaxAdRevenueListener, MaxAdReviewListener {
    /**
     * Created eagerly when the class loads; other code reaches the provider through this static
     * field.
     */
    public static MaxMediationProvider maxMediationProvider = new MaxMediationProvider();

    /**
     * Becomes true only in the SDK initialization callback. It is one of the gates checked in
     * checkAndInitAdUnits and apsNetworkInit, so no ad units or APS start before the SDK reports
     * ready.
     */
    private Boolean maxInitComplete = false;
    /**
     * Set to true by both grantConsent and revokeConsent. It records that a decision was made, not
     * which one, so ad units still initialize after a revoke.
     */
    private Boolean consentChecked = false;
    /**
     * Static, so the static getters can return them without the instance. All three stay 0 until
     * updateSessionDataReceivedFromDart writes the values Dart sent.
     */
    private static int bannerVariant = 0, interstitialVariant = 0, videoVariant = 0;
    /**
     * Defaults to true and is overwritten in init with the game-specific setting.
     */
    private Boolean shouldAdjustTrackRevenue = true;
    /**
     * One-shot guard for checkAndInitAdUnits. Once it is set, later calls do nothing even if
     * consent or ad units change, so controllers are initialized at most once per provider.
     */
    private boolean adUnitsInitDone = false;
    /**
     * APS helper: init loads its eligible variants and apsNetworkInit starts it once the session
     * gates pass. The three format-specific APS objects below are public fields for use outside
     * this class.
     */
    public MaxMediationAPS maxMediationAPS = new MaxMediationAPS();
    public MaxMediationAPSBanners maxMediationAPSBanners = new MaxMediationAPSBanners();
    public MaxMediationAPSVideoInterstitials maxMediationAPSVideoInterstitials = new MaxMediationAPSVideoInterstitials();
    public MaxMediationAPSRewardedVideos maxMediationAPSRewardedVideos = new MaxMediationAPSRewardedVideos();
    /**
     * Shared multiple-banner controller. Every banner branch in this class first asks it whether
     * multiple-banner caching is on before choosing between it and the single banner controller.
     */
    private MaxMediationMultipleBanners _maxMediationMultipleBanners;

    /**
     * Fetches the shared multiple-banner controller at construction, so every method here uses the
     * same instance.
     */
    public MaxMediationProvider() {
        if (_maxMediationMultipleBanners == null) {
            _maxMediationMultipleBanners = MaxMediationMultipleBanners.getMaxMediationMultipleBannersInstance();
        }
    }

    /**
     * Starts SDK initialization, which finishes later in a callback. Before that callback runs, it
     * loads the APS variants and applies the revenue-adjust setting. If memory tracking is
     * enabled, it also sends a session-start event with the UTC offset, network type@speed and
     * airplane mode state.
     */
    @Override
    public void init() {
        initMax();
        maxMediationAPS.loadAdmonAPSEligibleVariants();
        setShouldAdjustTrackRevenue(AdsGameSpecific.getShouldAdjustTrackRevenue());

        if(AdsGameSpecific.getAdmonMemoryTrackingEnabled()) {
            String trackC = "" + DeviceInfo.GetTimestampDifferenceFromUTC();
            String trackO = DeviceInfo.getNetworkType(mediation.getMActivity()) + "@" + DeviceInfo.getNetworkConnectionSpeed(mediation.getMActivity());
            String trackF = DeviceInfo.isAirplaneModeOn(mediation.getMActivity()) ? "airplane_mode_on" : "airplane_mode_off";
            Track.trackCounter("ad_tracking_max", "memory_tracking_session_start", trackC, trackO, trackF, "", "", "", "");
        }
    }

    /**
     * Builds the ad unit maps before the SDK starts, because the init callback may go straight
     * into checkAndInitAdUnits, which reads those maps. It also sets the user id and the mediation
     * provider name before initializeSdk is called.
     */
    private void initMax() {
        AdsGameSpecific.initAdUnitMaps();
        checkAndSetUid();
        AppLovinSdk.getInstance(mediation.getMActivity()).setMediationProvider( "max" );
        AppLovinSdk.initializeSdk(mediation.getMActivity(), new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(AppLovinSdkConfiguration configuration) {
                Log.i("2248Tiles", "mediation log: max: Ad SDK initialization finished");
                Track.trackCounter("ad_tracking_max", "", "init_callback", "", "success", "", "", "", "");
                maxInitComplete = true;
                try {
                    // Ad units start here only if consent is already settled or the game privacy
                    // status allows it. Otherwise a later grantConsent or revokeConsent call runs
                    // checkAndInitAdUnits.
                    if (AdsGameSpecific.getGamePrivacyPolicyStatus() || consentChecked) {
                        checkAndInitAdUnits();
                    }
                } catch (Exception e) {
                    // Exceptions inside the SDK callback are logged and not rethrown, so
                    // maxInitComplete stays true even if unit setup fails.
                    Analytics.logException(e);
                }
            }
        });
    }

    /**
     * Sends a memory snapshot when memory tracking is enabled. One field is available, used and
     * remaining memory joined with @. Another is the number of initialized banner ad units under
     * multiple-banner caching, or "1" otherwise. Another is battery percent@charging@airplane
     * state.
     */
    public void trackMemoryForUser() {
        if(AdsGameSpecific.getAdmonMemoryTrackingEnabled()) {
            String trackC = DeviceInfo.getAvailableMemory(mediation.getMActivity()) + "@" + DeviceInfo.getMemoryUsedByApplication() + "@" + DeviceInfo.getRemainingMemoryForApplication();
            String trackO = (_maxMediationMultipleBanners.isMultipleBannerCachingOn()) ?
                    "" + _maxMediationMultipleBanners.getNumberOfAdUnitsInitialised() : "1";

            String trackF = "1";
            String trackG = "3";
            String trackAirplaneModeStatus = DeviceInfo.isAirplaneModeOn(mediation.getMActivity()) ? "airplane_mode_on" : "airplane_mode_off";
            String trackS = DeviceInfo.getBatteryPercentage(mediation.getMActivity()) + "@" + DeviceInfo.isBatteryGettingCharged(mediation.getMActivity()) + "@" + trackAirplaneModeStatus;

            Track.trackCounter("ad_tracking_max", "memory_tracking", trackC, trackO, trackF, trackG, trackS, "", "");
        }
    }

    @Override
    public void trackDeviceVolumePercentage(String adType, String adLifeStatus) {
        if(AdsGameSpecific.getAdmonSoundTrackingEnabled()) {
            String trackF = "" + DeviceInfo.getDeviceVolumePercentage(mediation.getMActivity());
            Track.trackCounter("ad_tracking_max", adType, "sound_tracking", adLifeStatus, trackF, "", "", "", "");
        }
    }

    @Override
    public void grantConsent(boolean isUpdate) {
        Log.d("2248Tiles", "mediation log: max: consent: grant consent getting called on native");
        Log.i("2248Tiles","mediation log:  max: privacy: grant consent");
        Track.trackCounter("consent", "max_mediation", "true", "", "", "", "", "", "");
        AppLovinPrivacySettings.setHasUserConsent( true, mediation.getMActivity());
        AppLovinPrivacySettings.setDoNotSell(false, mediation.getMActivity());
        updateCurrentConsentStatus(true);
        consentChecked = true;

        AdsGameSpecific.checkAndGrantOdeeoConsent(true);
        try {
            // Reads the consent back from the SDK, so the tracked value shows what the SDK
            // actually stored. A failure here is logged and does not stop the init attempt below.
            Track.trackCounter("consent_sdk", "max_mediation", "" + AppLovinPrivacySettings.hasUserConsent(mediation.getMActivity()), "", "", "", "", "", "");
        } catch (Exception e) {
            e.printStackTrace();
            Analytics.logException(e);
        }

        if(!isUpdate) {
            checkAndInitAdUnits();
        }
    }

    @Override
    public void revokeConsent(boolean isUpdate) {
        Log.i("2248Tiles","mediation log: max: privacy: revoke consent");
        Track.trackCounter("consent", "max_mediation", "false", "", "", "", "", "", "");
        AppLovinPrivacySettings.setHasUserConsent( false, mediation.getMActivity());
        AppLovinPrivacySettings.setDoNotSell(true, mediation.getMActivity());
        updateCurrentConsentStatus(false);
        consentChecked = true;

        AdsGameSpecific.checkAndGrantOdeeoConsent(false);
        try {
            Track.trackCounter("consent_sdk", "max_mediation", "" + AppLovinPrivacySettings.hasUserConsent(mediation.getMActivity()), "", "", "", "", "", "");
        } catch (Exception e) {
            e.printStackTrace();
            Analytics.logException(e);
        }

        if(!isUpdate) {
            checkAndInitAdUnits();
        }
    }

    @Override
    public boolean handleDartCall(MethodCall call) {
        boolean result = true;
        String key = call.argument("a");
        if(key == null) return false;

        int caseNumber = -1;
        switch (key) {
            case "setBannerCPMCeil":
                caseNumber = 0;
                break;
            case "newCPMCeilAfterBannerImpression":
                caseNumber = 1;
                break;
            case "setInterstitialCPMCeil":
                caseNumber = 2;
                break;
            case "setRewardedVideoPriceFloor":
                caseNumber = 3;
                break;
            case "setTimeForNextInterstitial":
                caseNumber = 4;
                break;
            case "setMultipleBannersCachingData":
                caseNumber = 5;
                break;
        }

        switch (caseNumber) {
            case 0:
                // Banner ceiling updates carry their own ad unit, ceiling and floor strings, which
                // setBannerPriceCeilingCPM routes by banner mode.
                setBannerPriceCeilingCPM((String) call.argument("adUnit"), (String) call.argument("cpmCeil"), (String) call.argument("cpmFloor"));
                break;
            case 1:
                newCPMCeilAfterBannerImpressionReceived((String) call.argument("cpmCeil"), (String) call.argument("cpmFloor"));
                break;
            case 2:
                // Interstitial and rewarded handlers get the whole call, so those controllers read
                // their own argument names.
                setInterstitialPriceCeilingCPM(call);
                break;
            case 3:
                setRewardedVideoPriceFloorCPM(call);
                break;
            case 4:
                setTimeForNextInterstitial((String) call.argument("timeInSeconds"));
                break;
            case 5:
                setMultipleBannersCachingData(call);
                break;

            default:
                result = false;
        }
        return result;
    }

    @Override
    public JSONObject getSessionData(JSONObject msgInfo) {
        // load any data required on session
        try {
            JSONObject maxDTObj = new JSONObject();
            maxDTObj.put("initDT", AdsGameSpecific.getIsDTBuildFeatureEnabled());
            maxDTObj.put("dtRuntimes", AdsGameSpecific.loadAdmonMaxDTBuildRuntime());
            msgInfo.put("dtInfo", maxDTObj.toString());

            JSONObject maxECObj =  new JSONObject();
            maxECObj.put("initEC", AdsGameSpecific.getIsEarlyCohortFeatureEnabled());
            maxECObj.put("ecRuntimes", AdsGameSpecific.loadAdmonMaxECRuntime());
            msgInfo.put("ecInfo", maxECObj.toString());

            JSONObject maxPCBObj = new JSONObject();
            maxPCBObj.put("initPCB", AdsGameSpecific.getIsPriceCeilingBannerFeatureEnabled());
            maxPCBObj.put("pcbRuntimes", AdsGameSpecific.loadAdmonMaxPCBRuntime());
            msgInfo.put("pcbInfo", maxPCBObj.toString());

            JSONObject maxPCFITObj = new JSONObject();
            maxPCFITObj.put("initPCFIT", AdsGameSpecific.getIsPriceCeilingInterstitialFeatureEnabled());
            maxPCFITObj.put("pcfitRuntimes", AdsGameSpecific.loadAdmonMaxPCFITRuntime());
            msgInfo.put("pcfitInfo", maxPCFITObj.toString());

            JSONObject maxPFRVObj = new JSONObject();
            maxPFRVObj.put("initPFRV", AdsGameSpecific.getIsPriceFloorRewardedVideoFeatureEnabled());
            maxPFRVObj.put("pfrvRuntimes", AdsGameSpecific.loadAdmonMaxPFRVRuntime());
            msgInfo.put("pfrvInfo", maxPFRVObj.toString());

            JSONObject historicInfo = new JSONObject();
            historicInfo.put("initHistoric", AdsGameSpecific.getIsHistoricalClientDataFeatureEnabled());
            msgInfo.put("historicClientInfo", historicInfo.toString());

            JSONObject itidiInfo = new JSONObject();
            itidiInfo.put("initITIDI", AdsGameSpecific.getIsItImpsDauImprovementFeatureEnabled());
            itidiInfo.put("itidiRuntimes", AdsGameSpecific.loadAdmonItImpsDauImprovementRuntime());
            msgInfo.put("itidiInfo", itidiInfo.toString());


            JSONObject itCachingInfo = new JSONObject();
            itCachingInfo.put("itCachingInit", AdsGameSpecific.getIsItCachingEnabled());
            itCachingInfo.put("itCachingRuntime", AdsGameSpecific.loadItCachingRuntime());
            msgInfo.put("itCachingInfo", itCachingInfo.toString());

            JSONObject rvCachingInfo = new JSONObject();
            rvCachingInfo.put("rvCachingInit", AdsGameSpecific.getIsRvCachingEnabled());
            rvCachingInfo.put("rvCachingRuntime", AdsGameSpecific.loadRvCachingRuntime());
            msgInfo.put("rvCachingInfo", rvCachingInfo.toString());


            JSONObject viewFailRetryInfo = new JSONObject();
            viewFailRetryInfo.put("vfrInit", AdsGameSpecific.getIsViewFailRetryFeatureEnabled());
            viewFailRetryInfo.put("vfrRuntime", AdsGameSpecific.loadViewFailRetryRuntime());
            msgInfo.put("vfrInfo", viewFailRetryInfo.toString());


            JSONObject memoryTrackingInfo = new JSONObject();
            memoryTrackingInfo.put("memoryTrackingInit", AdsGameSpecific.getIsMemoryTrackingFeatureEnabled());
            memoryTrackingInfo.put("memoryTrackingRuntime", AdsGameSpecific.loadMemoryTrackingRuntime());
            msgInfo.put("memoryTrackingInfo", memoryTrackingInfo.toString());

            JSONObject rvAfterRewardInfo = new JSONObject();
            rvAfterRewardInfo.put("rvAfterRewardInit", AdsGameSpecific.getIsRVAfterRewardFeatureEnabled());
            rvAfterRewardInfo.put("rvAfterRewardRuntime", AdsGameSpecific.loadRVAfterRewardRuntime());
            msgInfo.put("rvAfterRewardInfo", rvAfterRewardInfo.toString());

            JSONObject rvUserPerDauInfo = new JSONObject();
            rvUserPerDauInfo.put("rvUserPerDauInfoInit", AdsGameSpecific.getIsRVUsersPerDauFeatureEnabled());
            rvUserPerDauInfo.put("rvUserPerDauInfoRuntime", AdsGameSpecific.loadRvUsersPerDauRuntime());
            msgInfo.put("rvUserPerDauInfo", rvUserPerDauInfo.toString());

            JSONObject multipleBannerCachingInfo = new JSONObject();
            multipleBannerCachingInfo.put("initCachingMultipleBanners", AdsGameSpecific.getIsMultipleBannerCachingFeatureEnabled());
            multipleBannerCachingInfo.put("cmbRuntimes", AdsGameSpecific.loadMultipleBannerCachingRuntime());
            msgInfo.put("cmbInfo", multipleBannerCachingInfo.toString());

        } catch (Exception e) {
            Analytics.logException(e);
        }
        return msgInfo;
    }

    @Override
    public boolean checkIfConsentChecked() {
        return consentChecked;
    }


    @Override
    public void updateAdUnits(String adUnits) {
        Log.d("2248Tiles", "mediation log: max: updateAdUnits: " + adUnits);
        if (adUnits == null || adUnits.equals("{}")) {
            return;
        }
        try {
            JSONObject adUnitsObj = new JSONObject(adUnits);
            HashMap<String, AdUnit> adUnitsByName = getAdUnitsByName();

            for (String name : adUnitsByName.keySet()) {
                AdUnit adUnit = adUnitsByName.get(name);
                String adUnitId = "";
                if (adUnitsObj.has(name)) {
                    adUnitId = adUnitsObj.getString(name);
                }

                if(adUnit != null && !adUnitId.equals("null") && !adUnitId.equals("")) {
                    adUnit.setAdUnitId(adUnitId);
                    Log.i("2248Tiles", "mediation max log: updated ad unit: " + adUnit.getName() + " " + adUnit.getAdUnitId());
                    // No default branch: units of any other mediation type only get their id
                    // updated.
                    switch (adUnit.getMediationAdType()) {
                        case MEDIATION_AD_TYPE_INTERSTITIAL:
                            MaxMediationInterstitials.maxITObj.updateAdUnit(adUnit);
                            break;

                        case MEDIATION_AD_TYPE_BANNER:
                            MaxMediationBanners.maxBNObj.updateAdUnit(adUnit);
                            break;

                        case MEDIATION_AD_TYPE_REWARDED:
                            MaxMediationRewardedVideos.maxRVObj.updateAdUnit(adUnit);
                            break;
                    }
                }
            }

            // Under multiple-banner caching, the banner controller gets the whole JSON object, so
            // it can match its own slot names.
            if (_maxMediationMultipleBanners.isMultipleBannerCachingOn()) {
                _maxMediationMultipleBanners.updateAdUnit(adUnitsObj);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("2248Tiles","mediation log: max: updateAdUnits - Unable to parse as json - " + adUnits);
        }
    }

    @Override
    public void checkAndInitAdUnits() {
        Log.d("2248Tiles", "mediation log: max: checkAndInitAdUnits " + mediation.isDartUnitsComputed() + " " + maxInitComplete + " " + consentChecked);
        if (mediation.isDartUnitsComputed() && maxInitComplete && (consentChecked || AdsGameSpecific.getGamePrivacyPolicyStatus())) {
            if (!adUnitsInitDone) {
                // The guard is set before any work is queued, so a second call that passes the
                // gates while the UI task is pending does not queue initialization again.
                adUnitsInitDone = true;
                apsNetworkInit();
                // Controller init is posted to the UI thread. Exactly one banner controller is
                // initialized, chosen by the multiple-banner caching mode, and interstitials and
                // rewarded videos follow.
                mediation.getMActivity().runOnUiThread(() -> {
                    if(_maxMediationMultipleBanners.isMultipleBannerCachingOn()) {
                        _maxMediationMultipleBanners.init();
                    } else {
                        MaxMediationBanners.maxBNObj.init();
                    }
                    MaxMediationInterstitials.maxITObj.init();
                    MaxMediationRewardedVideos.maxRVObj.init();
                });
            }
        }
    }

    /**
     * Starts APS only when session data has arrived, Dart units are computed and the SDK is ready.
     * It is called from both checkAndInitAdUnits and updateSessionDataReceivedFromDart, so APS
     * starts on whichever path finishes last.
     */
    public void apsNetworkInit() {
        // init only once session data is received, ad units are computed and max init is done
        if (mediation.getIsSessionDataReceived() && mediation.isDartUnitsComputed() && maxInitComplete) {
            maxMediationAPS.init(mediation.getMActivity());
        }
    }

    @Override
    public AdUnit getAdUnitForAdUnitId(String adUnitId) {
        AdUnit adUnit = MaxMediationRewardedVideos.maxRVObj.getAdUnitForAdUnitId(adUnitId);
        if (adUnit == null) {
            adUnit = MaxMediationInterstitials.maxITObj.getAdUnitForAdUnitId(adUnitId);
            if (adUnit == null) {
                if(_maxMediationMultipleBanners.isMultipleBannerCachingOn()) {
                    adUnit = _maxMediationMultipleBanners.getMaxMediationBannerAdUnitControllerInstance().getAdUnitForAdUnitId(adUnitId);
                } else {
                    adUnit = MaxMediationBanners.maxBNObj.getAdUnitForAdUnitId(adUnitId);
                }
            }
        }
        return adUnit;
    }

    @Override
    public AdUnit getAdUnitForPlacementName(String placementName) {
        HashMap<String, AdUnit> adUnits = new HashMap<>();
        adUnits.putAll(MaxMediationRewardedVideos.maxRVObj.getAdUnitsMap());
        adUnits.putAll(MaxMediationInterstitials.maxITObj.getAdUnitsMap());
        if(_maxMediationMultipleBanners.isMultipleBannerCachingOn()) {
            if (placementName.equals("BANNER")) {
                placementName = BANNER.toLowerCase() + "_0";
            }
            adUnits.putAll(_maxMediationMultipleBanners.getAdUnitsMap());
        } else {
            adUnits.putAll(MaxMediationBanners.maxBNObj.getAdUnitsMap());
        }
        return adUnits.get(placementName);
    }


    @Override
    public boolean isPlacementAvailable(String placementName) {
        AdUnit adUnit = getAdUnitForPlacementName(placementName);
        if (adUnit == null) {
            return false;
        }
        boolean adUnitAvailable = false;
        switch (adUnit.getMediationAdType()) {
            case MEDIATION_AD_TYPE_INTERSTITIAL:
                adUnitAvailable = MaxMediationInterstitials.maxITObj.isPlacementAvailable(placementName);
                break;

            case MEDIATION_AD_TYPE_BANNER:
                adUnitAvailable = true;
                break;

            case MEDIATION_AD_TYPE_REWARDED:
                adUnitAvailable = MaxMediationRewardedVideos.maxRVObj.isPlacementAvailable(placementName) || PSXpromoAds.canShowPSXpromoAds();
                break;
        }
        return adUnitAvailable;
    }

    @Override
    public boolean isAnyPlacementAvailable(String colonSeparatedPlacementNames) {
        String[] placementNames = colonSeparatedPlacementNames.split(":");
        for (String placementName : placementNames) {
            if (isPlacementAvailable(placementName)) {
                return true;
            }
        }

        if (PSXpromoAds.canShowPSXpromoAds() && PSXpromoAds.checkIfOnlyRewardedVideosReq(placementNames)) {
            return true;
        }

        return false;
    }


    @Override
    public boolean showAnyPlacementAvailable(
        String[] placementNames,
        String screen,
        String puzzleInfo,
        boolean isRewarded
    ) {
        for (String placementName : placementNames) {

            if (isPlacementAvailable(placementName)
                    && showPlacement(placementName, screen, puzzleInfo, isRewarded)) {

                return true;
            }
        }

        if (PSXpromoAds.canShowPSXpromoAds() && PSXpromoAds.checkIfOnlyRewardedVideosReq(placementNames)) {
            PSXpromoAds.showPlacement();
            return true;
        }
        return false;
    }

    @Override
    public boolean showPlacement(
        String placementName,
        String screen,
        String puzzleInfo,
        boolean isRewarded
    ) {
        AdUnit adUnit = getAdUnitForPlacementName(placementName);
        if (adUnit == null) {
            return false;
        }
        Log.d("2248Tiles", "mediation log: max: multiple banners: showPlacement2: " + adUnit.getJSONObject().toString());

        boolean adShown = false;
        switch (adUnit.getMediationAdType()) {
            case MEDIATION_AD_TYPE_INTERSTITIAL:
                adShown = MaxMediationInterstitials.maxITObj.showPlacement(placementName, screen, puzzleInfo);
                // A rewarded request served by the INTERSTITIAL placement, or a non-rewarded
                // request served by RV_BACKFILL, sets the matching interstitial flag, but only
                // after a successful show.
                if (isRewarded && adShown && placementName.equals("INTERSTITIAL")) {
                    MaxMediationInterstitials.maxITObj.setIsInterstitialShownAdRewardedVideo(true);
                } else if (!isRewarded && adShown && placementName.equals("RV_BACKFILL")) {
                    MaxMediationInterstitials.maxITObj.setIsRvBackFillShownAsIT(true);
                }
                break;

            case MEDIATION_AD_TYPE_BANNER:
                // Flutter-rendered banners are not shown natively here, so this path returns
                // false.
                if(adUnit.getPsAdType() == PS_AD_TYPE_BANNER_FLUTTER) {
                    break;
                } else if (_maxMediationMultipleBanners.isMultipleBannerCachingOn()) {
                    // Under multiple-banner caching, the banner controller chooses which cached
                    // banner to show, so no specific placement is passed.
                    adShown = _maxMediationMultipleBanners.checkAndShowPlacement(null, screen, puzzleInfo);
                } else {
                    adShown = MaxMediationBanners.maxBNObj.showPlacement(screen, puzzleInfo);
                }

                break;

            case MEDIATION_AD_TYPE_REWARDED:
                adShown = MaxMediationRewardedVideos.maxRVObj.showPlacement(placementName, screen, puzzleInfo);
                // A rewarded video shown for a non-rewarded request is flagged as shown as
                // interstitial, so its callbacks go to the interstitial controller.
                if (!isRewarded && adShown) {
                    MaxMediationRewardedVideos.maxRVObj.setIsRVShownAsIT(true);
                }
                break;
        }
        return adShown;
    }

    @Override
    public boolean hidePlacement(String placementName, String screen, String puzzleInfo) {
        AdUnit adUnit = getAdUnitForPlacementName(placementName);
        if (adUnit == null) {
            if (_maxMediationMultipleBanners.isMultipleBannerCachingOn()) {
                _maxMediationMultipleBanners.setShouldShowPlacement(false);
            } else {
                MaxMediationBanners.maxBNObj.setShouldShowPlacement(false);
            }
            return false;
        }
        Log.d("2248Tiles", "mediation log: max: multiple banners: hidePlacement: " + adUnit.getJSONObject().toString());

        boolean adHidden = false;
        if (adUnit.getMediationAdType() == MEDIATION_AD_TYPE_BANNER) {
            if(adUnit.getPsAdType() == PS_AD_TYPE_BANNER_FLUTTER) {
                return adHidden;
            } else if (_maxMediationMultipleBanners.isMultipleBannerCachingOn()) {
                adHidden = _maxMediationMultipleBanners.hidePlacement(screen, puzzleInfo);
            } else {
                adHidden = MaxMediationBanners.maxBNObj.hidePlacement(screen, puzzleInfo);
            }
        }
        return adHidden;
    }

    /**
     * INTERSTITIAL and RV_BACKFILL request bids from the interstitial controller, and every other
     * name goes to the rewarded controller. The placement must resolve to an ad unit, because its
     * ps ad type is read directly.
     */
    public boolean getBids(String placementName) {
        boolean res = false;
        AdUnit adUnit = getAdUnitForPlacementName(placementName);
        if (placementName.equals("INTERSTITIAL") || placementName.equals("RV_BACKFILL")) {
            res = MaxMediationInterstitials.maxITObj.getBids(adUnit.getPsAdType());
        } else {
            res = MaxMediationRewardedVideos.maxRVObj.getBids(adUnit.getPsAdType());
        }
        return res;
    }


    /**
     * Reloads after a display failure. Only interstitial and rewarded units are handled, and
     * banner units fall through without action.
     */
    public void checkAndLoad(AdUnit adUnit) {
        switch (adUnit.getMediationAdType()) {
            case MEDIATION_AD_TYPE_INTERSTITIAL:
                MaxMediationInterstitials.maxITObj.checkAndLoad(adUnit);
                break;

            case MEDIATION_AD_TYPE_REWARDED:
                MaxMediationRewardedVideos.maxRVObj.checkAndLoad(adUnit);
                break;
        }
    }


    /**
     * Clears all three show-as-other-format flags, so routing and tracking of the next ad follow
     * its own type again. It runs after every display failure.
     */
    public void resetCachingParameters() {
        MaxMediationInterstitials.maxITObj.setIsInterstitialShownAdRewardedVideo(false);
        MaxMediationInterstitials.maxITObj.setIsRvBackFillShownAsIT(false);
        MaxMediationRewardedVideos.maxRVObj.setIsRVShownAsIT(false);
    }


    @Override
    public void sendITAvailableTracking(String placementName, String puzzleType, boolean userInCoolDown) {
        AdUnit adUnit = getAdUnitForPlacementName(placementName);
        if (adUnit == null) {
            return;
        }
        double cpm = adUnit.getCpm() * 1000;
        long timeSinceReq = adUnit.getAdTimeToLoad();
        String trackGenus = String.format(Locale.US, "%.2f",cpm) + "@" + timeSinceReq;
        String trackFamily = isPlacementAvailable(placementName) ? "available" : "not_available";
        trackFamily += userInCoolDown ? "@true" : "@false";
        trackFamily += "@" + PSUtil.isOnline();
        Track.trackCounter("ad_tracking_max", adUnit.getTrackP(), "puzzle_clear", puzzleType, trackFamily, trackGenus, adUnit.getAdUnitId(), "", "");
    }

    @Override
    public void sendDebugAdTrackingWithAdUnitId(AdUnit adUnit, String c) {
        if (adUnit == null) {
            Log.i("2248Tiles","mediation log: max BAD LOGIC - adUnit match failed in tracking");
        } else {
            Track.trackCounter("debug", adUnit.getTrackP(), c, mediation.getScreen(), "" + PSUtil.isOnline(), adUnit.getTrackG(), adUnit.getAdUnitId(), "", "");
        }
    }

    @Override
    public void sendAdTrackingWithAdUnitId(AdUnit adUnit, String c) {
        if (adUnit == null) {
            Log.i("2248Tiles","mediation log: max: BAD LOGIC - adUnit match failed in tracking");
        } else {
            Track.trackCounter("ad_tracking_max", adUnit.getTrackP(), c, mediation.getScreen(), "" + PSUtil.isOnline(), adUnit.getTrackG(), adUnit.getAdUnitId(), "", "");
        }
    }

    @Override
    public void sendAdTrackingWithAdUnitId(AdUnit adUnit, String trackClass, String trackFamily, String trackGenus) {
        if (adUnit == null) {
            Log.i("2248Tiles","mediation log: max: BAD LOGIC - adUnit match failed in tracking");
        } else {
            String trackP = adUnit.getTrackP();
            if (isInterstitialShownAsRewardedVideo(adUnit) || isRVBackFillShownAsRewardedVideo(adUnit)) {
                trackP = "w2e";
            } else if (isRewardedVideoShownAsInterstitial(adUnit) || isRVBackFillShownAsInterstitial(adUnit)) {
                trackP = "interstitial";
            }
            Track.trackCounter("ad_tracking_max", trackP, trackClass, mediation.getScreen(), trackFamily, trackGenus, adUnit.getAdUnitId(), "", "");
        }
    }

    /**
     * Same relabeling as the four-argument variant, but the caller's species string takes the
     * place of the ad unit id.
     */
    public void sendAdTrackingWithAdUnitId(AdUnit adUnit, String trackClass, String trackFamily, String trackGenus, String trackSpecies) {
        if (adUnit == null) {
            Log.i("2248Tiles","mediation log: max: BAD LOGIC - adUnit match failed in tracking");
        } else {
            String trackP = adUnit.getTrackP();
            if (isInterstitialShownAsRewardedVideo(adUnit) || isRVBackFillShownAsRewardedVideo(adUnit)) {
                trackP = "w2e";
            } else if (isRewardedVideoShownAsInterstitial(adUnit) || isRVBackFillShownAsInterstitial(adUnit)) {
                trackP = "interstitial";
            }
            Track.trackCounter("ad_tracking_max", trackP, trackClass, mediation.getScreen(), trackFamily, trackGenus, trackSpecies, "", "");
        }
    }


    /**
     * Sends a raw ad_tracking_max counter with fields supplied by the caller and no ad unit
     * lookup.
     */
    public void sendAdTracking(
        String trackPhylum,
        String trackClass,
        String trackO,
        String trackFamily,
        String trackGenus,
        String trackSpecies
    ) {
        Track.trackCounter("ad_tracking_max", trackPhylum, trackClass, trackO, trackFamily, trackGenus, trackSpecies, "", "");
    }


    @Override
    public boolean loadMediationAdType(int mediationAdType, int psAdType) {
        boolean res = false;
        switch (mediationAdType) {
            case MEDIATION_AD_TYPE_INTERSTITIAL:
                res = MaxMediationInterstitials.maxITObj.getBids(psAdType);
                break;

            case MEDIATION_AD_TYPE_BANNER:
                if(psAdType == PS_AD_TYPE_BANNER_FLUTTER)
                    break;
                if (_maxMediationMultipleBanners.isMultipleBannerCachingOn()) {
                    res = _maxMediationMultipleBanners.load("", false);
                } else {
                    res = MaxMediationBanners.maxBNObj.load();
                }
                break;

            case MEDIATION_AD_TYPE_REWARDED:
                res = MaxMediationRewardedVideos.maxRVObj.getBids(psAdType);
                break;
        }
        return res;
    }

    @Override
    public boolean isPlacementPlaying(int mediationAdType) {
        boolean res = false;
        switch (mediationAdType) {
            case MEDIATION_AD_TYPE_INTERSTITIAL:
                res = MaxMediationInterstitials.maxITObj.getIsPlacementPlaying();
                break;


            case MEDIATION_AD_TYPE_REWARDED:
                res = MaxMediationRewardedVideos.maxRVObj.getIsPlacementPlaying();
                break;
        }
        return res;
    }


    @Override
    public void loadAdForPlacement(String placementName) {
        AdUnit adUnit = getAdUnitForPlacementName(placementName);
        if (adUnit == null) {
            return;
        }

        switch (adUnit.getMediationAdType()) {
            case MEDIATION_AD_TYPE_INTERSTITIAL:
                MaxMediationInterstitials.maxITObj.loadAdForPlacement(adUnit);
                break;

            case MEDIATION_AD_TYPE_BANNER:
                if(adUnit.getPsAdType() == PS_AD_TYPE_BANNER_FLUTTER) {
                    break;
                } else if (_maxMediationMultipleBanners.isMultipleBannerCachingOn()) {
                    _maxMediationMultipleBanners.load(adUnit.getAdUnitId(), false);
                } else {
                    MaxMediationBanners.maxBNObj.load();
                }
                break;

            case MEDIATION_AD_TYPE_REWARDED:
                MaxMediationRewardedVideos.maxRVObj.loadAdForPlacement(adUnit);
                break;
        }
    }

    @Override
    public void loadAdForPlacements(String colonSeparatedPlacementNames) {
        String[] placementNames = colonSeparatedPlacementNames.split(":");
        for (String placementName : placementNames) {
            loadAdForPlacement(placementName);
        }
    }

    @Override
    public void resetRetryCount(int mediationAdType) {
        switch (mediationAdType) {
            case MEDIATION_AD_TYPE_INTERSTITIAL:
                MaxMediationInterstitials.maxITObj.resetRetryCount();
                break;
        }
    }


    @Override
    public boolean getShouldAdjustTrackRevenue() {
        return shouldAdjustTrackRevenue;
    }

    @Override
    public void setShouldAdjustTrackRevenue(boolean value) {
        shouldAdjustTrackRevenue = value;
    }

    @Override
    public void setShouldShowFlutterBanner(boolean flutterBanner) {
        if (_maxMediationMultipleBanners.isMultipleBannerCachingOn()) {
            _maxMediationMultipleBanners.setShouldShowFlutterBanner(flutterBanner);
        } else {
            MaxMediationBanners.maxBNObj.setShouldShowFlutterBanner(flutterBanner);
        }
    }

    @Override
    public boolean getShouldShowFlutterBanner() {
        if (_maxMediationMultipleBanners.isMultipleBannerCachingOn()) {
            return _maxMediationMultipleBanners.getShouldShowFlutterBanner();
        } else {
            return MaxMediationBanners.maxBNObj.getShouldShowFlutterBanner();
        }
    }



    @Override
    public void updateSessionDataReceivedFromDart(MethodCall call) {
        bannerVariant = (int) call.argument("bannerVariant");
        interstitialVariant =  (int) call.argument("interstitialVariant");
        videoVariant =  (int) call.argument("videoVariant");
        Log.d("2248Tiles", "mediation log: max: updateSessionDataReceivedFromDart: " + bannerVariant + " " + interstitialVariant + " " + videoVariant);


        String bannerAdUnit = call.argument("bannerAdUnit");
        String bannerCPMCeil = call.argument("bannerCPMCeil");
        String bannerCPMFloor = call.argument("bannerCPMFloor");

        if (bannerCPMCeil != null && bannerCPMFloor != null) {
            if (bannerAdUnit != null) {
                setBannerPriceCeilingCPM(bannerAdUnit, bannerCPMCeil, bannerCPMFloor);
            }
        }


        String interstitialAdUnit = call.argument("interstitialAdUnit");
        String interstitialCPMCeil = call.argument("interstitialCPMCeil");
        String interstitialCPMFloor = call.argument("interstitialCPMFloor");

        if (interstitialAdUnit != null && interstitialCPMCeil != null && interstitialCPMFloor != null) {
            setInterstitialPriceCeilingCPM(call);
        }

        String rewardedVideoCPMFloor = call.argument("rewardedVideoCPMFloor");
        String rewardedVideoCPMFloorSwitch = call.argument("rewardedVideoCPMFloorSwitch");
        if (rewardedVideoCPMFloor!=null&&rewardedVideoCPMFloorSwitch!=null){
            setRewardedVideoPriceFloorCPM(call);
        }

        apsNetworkInit();
    }

    /**
     * Passes the whole call through, so the interstitial controller reads its own ceiling
     * arguments.
     */
    private void setInterstitialPriceCeilingCPM(MethodCall call) {
        MaxMediationInterstitials.maxITObj.setInterstitialPriceCeilingCPM(call);
    }

    /**
     * Passes the whole call through for the rewarded controller's floor settings.
     */
    private void setRewardedVideoPriceFloorCPM(MethodCall call) {
        MaxMediationRewardedVideos.maxRVObj.setRewardedVideoPriceFloorCPM(call);
    }


    @Override
    public void setTimeForNextInterstitial(String timeInSeconds) {
        MaxMediationInterstitials.maxITObj.setTimeForNextInterstitial(timeInSeconds);
    }

    /**
     * Under multiple-banner caching, both ceiling and floor go to the banner controller. The
     * single banner controller gets the ad unit and the ceiling.
     */
    private void setBannerPriceCeilingCPM(String adUnit, String cpmCeil, String cpmFloor) {
        if (_maxMediationMultipleBanners.isMultipleBannerCachingOn()) {
            _maxMediationMultipleBanners.handlePriceCeilingUpdates(cpmCeil, cpmFloor);
        } else {
            MaxMediationBanners.maxBNObj.setPriceCeilingCPM(adUnit, cpmCeil);
        }
    }
    private void newCPMCeilAfterBannerImpressionReceived(String cpmCeil, String cpmFloor) {
        if (_maxMediationMultipleBanners.isMultipleBannerCachingOn()) {
            _maxMediationMultipleBanners.newCPMCeilAfterBannerImpressionReceived(cpmCeil);
        } else {
            MaxMediationBanners.maxBNObj.newCPMCeilAfterBannerImpressionReceived(cpmCeil);
        }
    }



    /**
     * Caching data is accepted only before Dart units are computed. After that the call is
     * ignored, so the banner set cannot change once units exist.
     */
    private void setMultipleBannersCachingData(MethodCall call) {
        if (mediation.isDartUnitsComputed()) {
            return;
        }

        _maxMediationMultipleBanners.setMultipleBannersCachingData(call);
    }

    /**
     * Static variant readers return 0 until session data has been received.
     */
    public static int getMaxBannerVariant() {
        return bannerVariant;
    }
    public static int getMaxInterstitialVariant() {
        return interstitialVariant;
    }
    public static int getMaxVideoVariant() {
        return videoVariant;
    }

    /**
     * Builds the same merged name map as getAdUnitForPlacementName, without the BANNER rename.
     * updateAdUnits iterates it, so only names in these maps can receive new ids.
     */
    public HashMap<String, AdUnit> getAdUnitsByName() {
        HashMap<String, AdUnit> adUnitsByName = new HashMap<>();
        adUnitsByName.putAll(MaxMediationRewardedVideos.maxRVObj.getAdUnitsMap());
        adUnitsByName.putAll(MaxMediationInterstitials.maxITObj.getAdUnitsMap());
        if(_maxMediationMultipleBanners.isMultipleBannerCachingOn()) {
            adUnitsByName.putAll(_maxMediationMultipleBanners.getAdUnitsMap());
        } else {
            adUnitsByName.putAll(MaxMediationBanners.maxBNObj.getAdUnitsMap());
        }
        return adUnitsByName;
    }



    @Override
    public void setMediationUid(String uid) {
        AppLovinSdk.getInstance(mediation.getMActivity()).setUserIdentifier(uid);
    }

    /**
     * Only a null or empty SDK identifier is replaced, so an id already set survives
     * re-initialization.
     */
    private void checkAndSetUid() {
        String existingUserIdentifier = AppLovinSdk.getInstance(mediation.getMActivity()).getUserIdentifier();
        if (existingUserIdentifier == null || existingUserIdentifier.equals("")) {
            String uid = getUid();
            setMediationUid(uid);
        }
    }

    /**
     * Files creative tracking under its own category. Call sites pass the creative id as
     * trackClass and the network name as trackO.
     */
    public void sendAdTrackingCreative(AdUnit adUnit, String trackClass, String trackO, String trackFamily, String trackGenus, String trackS) {
        if (adUnit == null) {
            Log.i("2248Tiles","mediation log: max: BAD LOGIC - adUnit match failed in tracking");
        } else {
            Track.trackCounter("ad_tracking_creative", adUnit.getTrackP(), trackClass, trackO, trackFamily, trackGenus, trackS, "", "");
        }
    }


    // to handle retries need to figure out if it is it or rv and the adunit that has been loaded
    // mediation ad types: 1 = interstitial, 2 = banner, 3 = rewarded
    private int getMediationAdTypeForAdUnitId(String adUnitId) {
        // An id unknown to the rewarded and interstitial controllers is treated as a banner.
        // Callbacks for unrecognized ids therefore go down the banner path.
        int mediationAdType;
        if(MaxMediationRewardedVideos.maxRVObj.isRewardedVideoAdUnit(adUnitId)) {
            mediationAdType = MEDIATION_AD_TYPE_REWARDED;
        } else if(MaxMediationInterstitials.maxITObj.isInterstitialAdUnit(adUnitId)) {
            mediationAdType = MEDIATION_AD_TYPE_INTERSTITIAL;
        } else {
            mediationAdType = MEDIATION_AD_TYPE_BANNER;
        }
        return mediationAdType;
    }

    /**
     * Turns the mediation type into the label that starts the latency tracking key, for example
     * "INTERSTITIAL" followed by @ and the waterfall name.
     */
    private String getMediationAdTypeFormatForAdUnitId(String adUnitId) {
        String adFormat;

        switch(getMediationAdTypeForAdUnitId(adUnitId)) {
            case MEDIATION_AD_TYPE_REWARDED:
                adFormat = "REWARDED";
                break;

            case MEDIATION_AD_TYPE_INTERSTITIAL:
                adFormat = "INTERSTITIAL";
                break;

            case MEDIATION_AD_TYPE_BANNER:
                adFormat = "BANNER";
                break;

            default:
                adFormat = "";
        }
        return adFormat;
    }

    /**
     * True only when the ad's placement resolves to a unit whose ps ad type is rewarded. An
     * unresolved placement gives false.
     */
    private boolean isPlacementPlayedAsPSRewarded(MaxAd maxAd) {
        AdUnit adUnit = getAdUnitForPlacementName(maxAd.getPlacement());
        if (adUnit != null) {
            if (adUnit.getPsAdType() == PS_AD_TYPE_REWARDED) {
                return true;
            }
        }
        return false;
    }

    private void fireViewCPMCachingTracking(MaxAd maxAd) {
        String trackF = "INTERSTITIAL" + "@" +  "VIDEO_1" + "@" +
                        "VIDEO_2" + "@" + "RV_BACKFILL";

        String placementName = maxAd.getPlacement();
        double revenue = maxAd.getRevenue();

        // get the cpm of ad unit shown and the cpm values of all other placements
        double cpmIT = (placementName.equals("INTERSTITIAL"))
                                ? revenue       : mediation.getAdUnitForPlacementName("INTERSTITIAL").getCpm();
        cpmIT *= 1000;

        double cpmRV1 = (placementName.equals("VIDEO_1"))
                                ? revenue       : mediation.getAdUnitForPlacementName("VIDEO_1").getCpm();
        cpmRV1 *= 1000;

        double cpmRV2 = (placementName.equals("VIDEO_2"))
                                ? revenue       : mediation.getAdUnitForPlacementName("VIDEO_2").getCpm();
        cpmRV2 *= 1000;

        double cpmRVB = (placementName.equals("RV_BACKFILL"))
                                ? revenue       : mediation.getAdUnitForPlacementName("RV_BACKFILL").getCpm();
        cpmRVB *= 1000;

        String trackG = String.format(Locale.US,"%.2f", cpmIT) + "@" +
                            String.format(Locale.US, "%.2f", cpmRV1) + "@" +
                            String.format(Locale.US, "%.2f", cpmRV2) + "@" +
                            String.format(Locale.US, "%.2f", cpmRVB);

        String trackS = maxAd.getAdUnitId() +  "@" +
                        maxAd.getNetworkPlacement() + "@" +
                        maxAd.getWaterfall().getName();

        Track.trackCounter("ad_tracking_max", placementName, "view_caching_cpm", mediation.getScreen(), trackF, trackG, trackS, "", "");
    }


    /**
     * Handles each paid impression in order. It sends a max_ilrd counter, optionally a view-CPM
     * snapshot, stores client revenue, may send an impression to Flutter, and logs a Firebase
     * event. The whole body is wrapped, so a failure in any step is printed and the later steps
     * for that impression are skipped.
     */
    @Override
    public void onAdRevenuePaid(MaxAd maxAd) {
        try {
            String demand_partner_data = "";
            if (maxAd != null) {
                try {
                    // The encrypted cpm value is preferred when the ad provides one. Failure to
                    // read it leaves the empty default, which makes the plain revenue the fallback
                    // below.
                    demand_partner_data = maxAd.getAdValue("encrypted_cpm", "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            String track_s = "";

            if (!demand_partner_data.equals("")) {
                track_s += demand_partner_data;
            } else if (maxAd != null) {
                track_s += maxAd.getRevenue() + "";
            }

            // The null check comes after building track_s, so a null ad just produces an empty
            // string and then returns without tracking.
            if (maxAd == null) {
                return;
            }

            String trackFamily = maxAd.getNetworkName() + "." + mediation.getScreen();
            // Suffixes mark cross-format use. ".w2e" is added when the interstitial controller
            // reports a rewarded-caching display, and ".inter" when either controller reports an
            // interstitial-caching display. Both can be appended.
            if (maxAd.getPlacement() != null && MaxMediationInterstitials.maxITObj.ilrdRvCaching(maxAd)) {
                trackFamily += ".w2e";
            }
            if (maxAd.getPlacement() != null && (MaxMediationInterstitials.maxITObj.ilrdItCaching(maxAd) || MaxMediationRewardedVideos.maxRVObj.ilrdItCaching(maxAd))) {
                trackFamily += ".inter";
            }

            Track.trackCounter("max_ilrd", maxAd.getNetworkPlacement(), maxAd.getPlacement(), maxAd.getAdUnitId(), trackFamily, maxAd.getAdReviewCreativeId(), track_s, "", "");

            // View-CPM caching tracking is skipped for the single "BANNER" placement and for ads
            // without a placement. With multiple-banner caching it is also skipped for the
            // lowercase "banner…" placements.
            if (maxAd.getPlacement() != null && !maxAd.getPlacement().equals("BANNER") && (mediation.isItCachingEnabledForUser() || mediation.isRvCachingEnabledForUser())) {
                if (!_maxMediationMultipleBanners.isMultipleBannerCachingOn()
                        || !maxAd.getPlacement().startsWith(BANNER.toLowerCase())) {

                    fireViewCPMCachingTracking(maxAd);
                }
            }

            // Revenue is formatted to twelve decimals for client storage. For example, 0.0035
            // becomes "0.003500000000", keeping precision that default double-to-string conversion
            // could show in exponent form.
            Formatter fm = new Formatter();
            fm.format("%.12f", maxAd.getRevenue());
            String rev = fm.toString();
            fm.close();
            AdsGameSpecific.calculateAndStoreAdRevenueOnClientForMax(maxAd.getNetworkPlacement(), maxAd.getPlacement(), maxAd.getAdUnitId(), maxAd.getNetworkName() + "." + mediation.getScreen(), rev, maxAd.getFormat().getLabel());

            // Flutter impressions are sent only for plain revenue. When an encrypted cpm is
            // present, Dart receives no impression message for this ad.
            if (demand_partner_data.equals("")) {
                try {
                    String placementType = "";
                    if(maxAd.getPlacement() != null) {
                        placementType = maxAd.getPlacement();
                        if(_maxMediationMultipleBanners.isMultipleBannerCachingOn()) {
                            // Multiple-banner slots are reported to Dart as the single "BANNER"
                            // placement type, so the switch below accepts them.
                            if(placementType.startsWith(BANNER.toLowerCase())) {
                                placementType = "BANNER";
                            }
                        }
                        JSONObject jObj = new JSONObject();
                        jObj.put("placementType", placementType);
                        jObj.put("revenue", maxAd.getRevenue());
                        Log.d("2248Tiles", "mediation log: max: revenue and placement " + maxAd.getRevenue() + " " + placementType);

                        // get best case cpm
                        if ((maxAd.getPlacement().equals("INTERSTITIAL") && MaxMediationInterstitials.maxITObj.isIsInterstitialShownAdRewardedVideo()) ||
                                (maxAd.getPlacement().equals("VIDEO_1") || maxAd.getPlacement().equals("VIDEO_2") || maxAd.getPlacement().equals("RV_BACKFILL"))) {

                            double ItCpm = mediation.getAdUnitForPlacementName("INTERSTITIAL").getCpm();
                            double Rv2Cpm = mediation.getAdUnitForPlacementName("VIDEO_2").getCpm();
                            double RvbCpm = mediation.getAdUnitForPlacementName("RV_BACKFILL").getCpm();

                            double maxCpm = Math.max(ItCpm, Math.max(Rv2Cpm, RvbCpm)) * 1000;
                            jObj.put("maxCpm", maxCpm);
                        }

                        // Only these five placement types send an onImpressionReceived message to
                        // Dart. Any other placement name falls to the default and sends nothing.
                        switch (placementType) {
                            case "BANNER":
                            case "VIDEO_1":
                            case "VIDEO_2":
                            case "INTERSTITIAL":
                            case "RV_BACKFILL":
                                JSONObject msgInfo = getBaseParamsForDartCall("onImpressionReceived", null);
                                try {
                                    msgInfo.put("impressionInfo", jObj.toString());
                                    msgInfo.put("mediationType", AdsGameSpecific.getAdMediationType());
                                } catch (Exception e) {
                                    Analytics.logException(e);
                                }
                                FlutterBridge.sendDataToFlutterModule(msgInfo.toString(), false);
                                break;

                            default:
                                break;
                        }
                    }
                } catch (Exception e) {
                    Analytics.logException(e);
                }
            }

            try {
                // Firebase gets an ad_impression_shown event with revenue as a string and empty
                // currency and precision. A failure here is printed separately, so it cannot undo
                // the steps above.
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(mediation.getMActivity());
                Bundle params = new Bundle();
                params.putString("adunit_id", maxAd.getAdUnitId());
                params.putString("adunit_name", maxAd.getPlacement());
                params.putString("publisher_revenue", maxAd.getRevenue() + "");
                params.putString("currency", "");
                params.putString("network_name", maxAd.getNetworkName());
                params.putString("precision", "");
                mFirebaseAnalytics.logEvent("ad_impression_shown", params);
                Log.d("2248Tiles", "mediation log: max: impression data received: " + maxAd.getNetworkName() + " - " + maxAd.getAdUnitId() + " - " + maxAd.getAdReviewCreativeId() + " - " + maxAd.getRevenue() + " - " + maxAd.getNetworkPlacement() + " - " + maxAd.getPlacement() + " - " + mediation.getScreen());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // BANNER FLOW -----------------------------------------
    @Override
    public void onAdExpanded(MaxAd maxAd) {
        Log.d("2248Tiles", "mediation log: max: onAdExpanded " + maxAd.getPlacement());

        // Expansion is forwarded only for banners and rewarded ids. Interstitial ids are ignored.
        switch (getMediationAdTypeForAdUnitId(maxAd.getAdUnitId())) {
            case MEDIATION_AD_TYPE_BANNER:
                if (_maxMediationMultipleBanners.isMultipleBannerCachingOn()) {
                    _maxMediationMultipleBanners.onAdExpanded(maxAd);
                } else {
                    MaxMediationBanners.maxBNObj.onAdExpanded(maxAd);
                }
                break;
            case MEDIATION_AD_TYPE_REWARDED:
                MaxMediationRewardedVideos.maxRVObj.onAdExpanded(maxAd);
                break;
        }
    }

    @Override
    public void onAdCollapsed(MaxAd maxAd) {
        Log.d("2248Tiles", "mediation log: max: onAdCollapsed " + maxAd.getPlacement());
        // Collapse follows the same routing as expansion, with interstitials ignored.
        switch (getMediationAdTypeForAdUnitId(maxAd.getAdUnitId())) {
            case MEDIATION_AD_TYPE_BANNER:
                if (_maxMediationMultipleBanners.isMultipleBannerCachingOn()) {
                    _maxMediationMultipleBanners.onAdCollapsed(maxAd);
                } else {
                    MaxMediationBanners.maxBNObj.onAdCollapsed(maxAd);
                }
                break;
            case MEDIATION_AD_TYPE_REWARDED:
                MaxMediationRewardedVideos.maxRVObj.onAdCollapsed(maxAd);
                break;
        }
    }

    // SHARED FLOW ----------------------------------------
    @Override
    public void onAdLoaded(MaxAd maxAd) {
        // Records waterfall latency when enabled, then sends the load to the controller that owns
        // the ad unit id. Tracking errors are logged and never block the load callback.
        Log.d("2248Tiles", "mediation log: max: onAdLoaded " + maxAd.getPlacement() + " " + maxAd.getNetworkName());

        if(AdsGameSpecific.getAdmonLatencyTrackingEnabled()) {
            try {
                long loadedNetworkLatency = -1;
                StringBuilder waterfallNetworksInfo = new StringBuilder();
                // Each network becomes name@placement_id@seconds@load-state ordinal#, with
                // milliseconds turned into five-decimal seconds, so 1234 ms becomes "1.23400". The
                // loop stops at the first network that loaded, so later networks are not listed.
                for(MaxNetworkResponseInfo networkResponseInfo : maxAd.getWaterfall().getNetworkResponses()) {
                    waterfallNetworksInfo.append(networkResponseInfo.getMediatedNetwork().getName()).append("@");
                    waterfallNetworksInfo.append(networkResponseInfo.getCredentials().getString("placement_id")).append("@");
                    waterfallNetworksInfo.append(String.format(Locale.US, "%.5f", ((double) networkResponseInfo.getLatencyMillis()/1000))).append("@");
                    waterfallNetworksInfo.append(networkResponseInfo.getAdLoadState().ordinal()).append("#");
                    if(networkResponseInfo.getAdLoadState() == MaxNetworkResponseInfo.AdLoadState.AD_LOADED) {
                        loadedNetworkLatency = networkResponseInfo.getLatencyMillis(); // Only get latency to the network which served the ad
                        break;
                    }
                }

                // Summary event: waterfall test name, total waterfall latency, serving
                // network@placement and that network's latency. If no network loaded, the serving
                // network's latency stays at -1 ms and is formatted as "-0.00100".
                Track.trackLatency("ad_tracking_max_l", (getMediationAdTypeFormatForAdUnitId(maxAd.getAdUnitId()) + "@" +
                                                            maxAd.getWaterfall().getName()),
                                                        maxAd.getWaterfall().getTestName(),
                                                        String.format(Locale.US, "%.5f", ((double) maxAd.getWaterfall().getLatencyMillis()/1000)),
                                                        (maxAd.getNetworkName() + "@" + maxAd.getNetworkPlacement()),
                                                        String.format(Locale.US, "%.5f", ((double) loadedNetworkLatency/1000)), // default to -1 if nothing found
                                                        maxAd.getAdUnitId(), "", "");

                // Second event under the same key, carrying the per-network list built above.
                Track.trackLatency("ad_tracking_max_l", (getMediationAdTypeFormatForAdUnitId(maxAd.getAdUnitId()) + "@" +
                                                            maxAd.getWaterfall().getName()),
                                                        waterfallNetworksInfo.toString(),
                                                        "", "", "", maxAd.getAdUnitId(), "", "");
            } catch (Exception loggingException) {
                Analytics.logException(loggingException);
            }
        }

        switch (getMediationAdTypeForAdUnitId(maxAd.getAdUnitId())) {
            case MEDIATION_AD_TYPE_INTERSTITIAL:
                MaxMediationInterstitials.maxITObj.onAdLoaded(maxAd);
                break;
            case MEDIATION_AD_TYPE_BANNER:
                if (_maxMediationMultipleBanners.isMultipleBannerCachingOn()) {
                    _maxMediationMultipleBanners.onLoaded(maxAd);
                } else {
                    MaxMediationBanners.maxBNObj.onLoaded(maxAd);
                }
                break;
            case MEDIATION_AD_TYPE_REWARDED:
                MaxMediationRewardedVideos.maxRVObj.onAdLoaded(maxAd);
                break;
        }
    }

    @Override
    public void onAdDisplayed(MaxAd maxAd) {
        // An id unknown to all controllers returns early, which also skips the retry-count reset
        // at the end. For interstitial and rewarded units it sends view tracking, then routes by
        // the show-as flags.
        Log.d("2248Tiles", "mediation log: max: onAdDisplayed " + maxAd.getPlacement() + " " + maxAd.getNetworkName());

        AdUnit adUnit = getAdUnitForAdUnitId(maxAd.getAdUnitId());
        if (adUnit == null) {
            return;
        }

        switch (adUnit.getMediationAdType()) {
            case MEDIATION_AD_TYPE_INTERSTITIAL:
                // fall through
            case MEDIATION_AD_TYPE_REWARDED:
                // The family is time-to-show@last view time@request count, read before
                // setLastViewTime below, so it carries the previous view's time.
                String trackFamily = adUnit.getAdTimeToShow() + "@" + adUnit.getLastViewTime() + "@" + adUnit.getRequestCount();

                String trackSpecies = adUnit.getAdUnitId() + "@" + maxAd.getNetworkPlacement() + "@";
                if(maxAd.getWaterfall() != null) {
                    trackSpecies += maxAd.getWaterfall().getName();
                }
                sendAdTrackingWithAdUnitId(adUnit, "view", trackFamily, maxAd.getNetworkName(), trackSpecies);

                // A view after any pending interstitial or rewarded retry is also reported as a
                // successful retry.
                if(mediation.getItRetryCount() > 0 || mediation.getRvRetryCount() > 0) {
                    sendAdTrackingWithAdUnitId(adUnit, "view_retry", "success", maxAd.getNetworkName(), trackSpecies);
                }

                adUnit.setLastViewTime();

                try {
                    AdUnit unit = getAdUnitForAdUnitId(maxAd.getAdUnitId());
                    sendAdTrackingCreative(unit, maxAd.getAdReviewCreativeId(), maxAd.getNetworkName(), maxAd.getNetworkPlacement(), "", maxAd.getRevenue() + "");
                } catch (Exception e ) {
                    e.printStackTrace();
                    Analytics.logException(e);
                }
                break;
        }

        switch (getMediationAdTypeForAdUnitId(maxAd.getAdUnitId())) {
            case MEDIATION_AD_TYPE_INTERSTITIAL:
                // An interstitial unit serving a rewarded request is reported to the rewarded
                // controller as displayed and started, so the rewarded flow begins even though MAX
                // loaded it as an interstitial.
                if (isInterstitialShownAsRewardedVideo(adUnit) || isRVBackFillShownAsRewardedVideo(adUnit)) {
                    MaxMediationRewardedVideos.maxRVObj.onAdDisplayed(maxAd);
                    MaxMediationRewardedVideos.maxRVObj.onRewardedVideoStarted(maxAd);
                } else {
                    MaxMediationInterstitials.maxITObj.onAdDisplayed(maxAd);
                }
                break;

            case MEDIATION_AD_TYPE_REWARDED:
                if (isRewardedVideoShownAsInterstitial(adUnit)) {
                    MaxMediationInterstitials.maxITObj.onAdDisplayed(maxAd);
                } else {
                    MaxMediationRewardedVideos.maxRVObj.onAdDisplayed(maxAd);
                }
                break;
        }

        // RESET Retry count
        mediation.setItRetryCount(0);
        mediation.setRvRetryCount(0);
    }

    @Override
    public void onAdHidden(MaxAd maxAd) {
        // Sends close tracking for interstitial and rewarded units, then routes by the show-as
        // flags. An unknown id returns without routing.
        Log.d("2248Tiles", "mediation log: max: onAdHidden " + maxAd.getPlacement());

        AdUnit adUnit = getAdUnitForAdUnitId(maxAd.getAdUnitId());
        if (adUnit == null) {
            return;
        }
        switch (adUnit.getMediationAdType()) {
            case MEDIATION_AD_TYPE_INTERSTITIAL:
                // fall through
            case MEDIATION_AD_TYPE_REWARDED:
                String trackSpecies = adUnit.getAdUnitId() + "@" + maxAd.getNetworkPlacement();
                sendAdTrackingWithAdUnitId(adUnit, "close", maxAd.getAdReviewCreativeId(), maxAd.getNetworkName(), trackSpecies);
                break;
        }

        switch (getMediationAdTypeForAdUnitId(maxAd.getAdUnitId())) {
            case MEDIATION_AD_TYPE_INTERSTITIAL:
                // For an interstitial serving a rewarded request, MAX sends no reward callbacks.
                // Closing therefore triggers, in order, completion, a reward with a null
                // MaxReward, and hide on the rewarded controller, so the player is rewarded when
                // the ad closes.
                if (isInterstitialShownAsRewardedVideo(adUnit) || isRVBackFillShownAsRewardedVideo(adUnit)) {
                    MaxMediationRewardedVideos.maxRVObj.onRewardedVideoCompleted(maxAd);
                    MaxMediationRewardedVideos.maxRVObj.onUserRewarded(maxAd, null);
                    MaxMediationRewardedVideos.maxRVObj.onAdHidden(maxAd);
                } else {
                    MaxMediationInterstitials.maxITObj.onAdHidden(maxAd);
                }
                break;

            case MEDIATION_AD_TYPE_REWARDED:
                if (isRewardedVideoShownAsInterstitial(adUnit)) {
                    MaxMediationInterstitials.maxITObj.onAdHidden(maxAd);
                } else {
                    MaxMediationRewardedVideos.maxRVObj.onAdHidden(maxAd);
                }
                break;
        }
    }

    @Override
    public void onAdClicked(MaxAd maxAd) {
        // Interstitial and rewarded clicks are tracked and reported to the shared mediation layer
        // before routing. Banner clicks skip tracking and go straight to the active banner
        // controller.
        Log.d("2248Tiles", "mediation log: max: onAdClicked " + maxAd.getPlacement());

        AdUnit adUnit = getAdUnitForAdUnitId(maxAd.getAdUnitId());
        if (adUnit == null) {
            return;
        }

        switch (adUnit.getMediationAdType()) {
            case MEDIATION_AD_TYPE_INTERSTITIAL:
                // fall through
            case MEDIATION_AD_TYPE_REWARDED:
                String trackSpecies = adUnit.getAdUnitId() + "@" + maxAd.getNetworkPlacement() + "@";
                if(maxAd.getWaterfall() != null) {
                    trackSpecies += maxAd.getWaterfall().getName();
                }

                sendAdTrackingWithAdUnitId(adUnit, "click", maxAd.getAdReviewCreativeId(), maxAd.getNetworkName(), trackSpecies);
                mediation.updateForAdClick(adUnit);
                break;
        }

        switch (getMediationAdTypeForAdUnitId(maxAd.getAdUnitId())) {
            case MEDIATION_AD_TYPE_INTERSTITIAL:
                if (isInterstitialShownAsRewardedVideo(adUnit) || isRVBackFillShownAsRewardedVideo(adUnit)) {
                    MaxMediationRewardedVideos.maxRVObj.onAdClicked(maxAd);
                } else {
                    MaxMediationInterstitials.maxITObj.onAdClicked(maxAd);
                }
                break;

            case MEDIATION_AD_TYPE_BANNER:
                if (_maxMediationMultipleBanners.isMultipleBannerCachingOn()) {
                    _maxMediationMultipleBanners.onAdClicked(maxAd);
                } else {
                    MaxMediationBanners.maxBNObj.onAdClicked(maxAd);
                }
                break;

            case MEDIATION_AD_TYPE_REWARDED:
                if (isRewardedVideoShownAsInterstitial(adUnit)) {
                    MaxMediationInterstitials.maxITObj.onAdClicked(maxAd);
                } else {
                    MaxMediationRewardedVideos.maxRVObj.onAdClicked(maxAd);
                }
                break;
        }
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError maxError) {
        // Load failures carry no ad, so everything is keyed on the raw ad unit id, which picks the
        // owning controller.
        Log.d("2248Tiles", "mediation log: max: onAdLoadFailed " + adUnitId + ", " + maxError.getMessage());

        if(AdsGameSpecific.getAdmonLatencyTrackingEnabled()) {
            try {
                StringBuilder waterfallNetworksInfo = new StringBuilder();
                // Latency is reported only when the error carries a waterfall. The serving-network
                // fields are fixed to "" and "-1", since no network served an ad.
                if(maxError.getWaterfall() != null) {
                    for(MaxNetworkResponseInfo networkResponseInfo : maxError.getWaterfall().getNetworkResponses()) {
                        waterfallNetworksInfo.append(networkResponseInfo.getMediatedNetwork().getName()).append("@");
                        waterfallNetworksInfo.append(networkResponseInfo.getCredentials().getString("placement_id")).append("@");
                        waterfallNetworksInfo.append(String.format(Locale.US, "%.5f", ((double) networkResponseInfo.getLatencyMillis()/1000))).append("@");
                        waterfallNetworksInfo.append(networkResponseInfo.getAdLoadState().ordinal()).append("#");
                    }

                    Track.trackLatency("ad_tracking_max_l", (getMediationAdTypeFormatForAdUnitId(adUnitId) + "@" +
                                                                maxError.getWaterfall().getName()),
                                                            maxError.getWaterfall().getTestName(),
                                                            String.format(Locale.US, "%.5f", ((double) maxError.getWaterfall().getLatencyMillis()/1000)),
                                                            "", // Load Failed Case
                                                            "-1", // Load Failed Case
                                                            adUnitId, "", "");

                    Track.trackLatency("ad_tracking_max_l", (getMediationAdTypeFormatForAdUnitId(adUnitId) + "@" +
                                                                maxError.getWaterfall().getName()),
                                                            waterfallNetworksInfo.toString(),
                                                            "", "", "", adUnitId, "", "");
                }
            } catch (Exception loggingException) {
                Analytics.logException(loggingException);
            }
        }

        switch (getMediationAdTypeForAdUnitId(adUnitId)) {
            case MEDIATION_AD_TYPE_INTERSTITIAL:
                MaxMediationInterstitials.maxITObj.onAdLoadFailed(adUnitId, maxError);
                break;

            case MEDIATION_AD_TYPE_BANNER:
                if (_maxMediationMultipleBanners.isMultipleBannerCachingOn()) {
                    _maxMediationMultipleBanners.onAdLoadFailed(adUnitId, maxError);
                } else {
                    MaxMediationBanners.maxBNObj.onAdLoadFailed(adUnitId, maxError);
                }
                break;

            case MEDIATION_AD_TYPE_REWARDED:
                MaxMediationRewardedVideos.maxRVObj.onAdLoadFailed(adUnitId, maxError);
                break;
        }
    }

    @Override
    public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
        // Sends view-fail tracking, routes by the show-as flags, then clears the flags and reloads
        // the unit. An unknown id returns before any of this.
        Log.d("2248Tiles", "mediation log: max: onAdDisplayFailed " + maxAd.getPlacement());

        AdUnit adUnit = getAdUnitForAdUnitId(maxAd.getAdUnitId());
        if (adUnit == null) {
            return;
        }

        switch (adUnit.getMediationAdType()) {
            case MEDIATION_AD_TYPE_INTERSTITIAL:
                // fall through
            case MEDIATION_AD_TYPE_REWARDED:
                String trackGenus = "";
                if (maxAd.getNetworkName() != null) {
                    trackGenus += maxAd.getNetworkName() + "@";
                }
                // The genus is network@ followed by at most the first 50 characters of the error
                // text. An 80-character message keeps its first 50, and a shorter one is kept
                // whole.
                trackGenus += maxError.toString().substring(0,Math.min(50, maxError.toString().length())); // limiting the error message length

                String trackSpecies = adUnit.getAdUnitId() + "@";
                if(maxAd.getWaterfall() != null) {
                    trackSpecies += maxAd.getWaterfall().getName();
                }
                sendAdTrackingWithAdUnitId(adUnit, "view_fail", "" + adUnit.getAdTimeToShow(), trackGenus, trackSpecies);

                // A display failure while retries are pending is also reported as a failed retry.
                if(mediation.getItRetryCount() > 0 || mediation.getRvRetryCount() > 0) {
                    sendAdTrackingWithAdUnitId(adUnit, "view_retry", "fail", maxAd.getNetworkName(), trackSpecies);
                }
                break;
        }

        switch (getMediationAdTypeForAdUnitId(maxAd.getAdUnitId())) {
            case MEDIATION_AD_TYPE_INTERSTITIAL:
                if (isInterstitialShownAsRewardedVideo(adUnit) || isRVBackFillShownAsRewardedVideo(adUnit)) {
                    MaxMediationRewardedVideos.maxRVObj.onAdDisplayFailed(maxAd, maxError);
                } else {
                    MaxMediationInterstitials.maxITObj.onAdDisplayFailed(maxAd, maxError);
                }
                break;

            case MEDIATION_AD_TYPE_BANNER:
                if (_maxMediationMultipleBanners.isMultipleBannerCachingOn()) {
                    _maxMediationMultipleBanners.onAdDisplayFailed(maxAd, maxError);
                } else {
                    MaxMediationBanners.maxBNObj.onAdDisplayFailed(maxAd, maxError);
                }
                break;

            case MEDIATION_AD_TYPE_REWARDED:
                if (isRewardedVideoShownAsInterstitial(adUnit)) {
                    MaxMediationInterstitials.maxITObj.onAdDisplayFailed(maxAd, maxError);
                } else {
                    MaxMediationRewardedVideos.maxRVObj.onAdDisplayFailed(maxAd, maxError);
                }
                break;
        }

        // Flags are cleared before reloading, so the fresh load and its callbacks are treated by
        // the unit's own type. checkAndLoad does nothing for banners.
        resetCachingParameters();
        checkAndLoad(adUnit);

    }

    // REWARDED VIDEOS ONLY FLOW --------------------------------
    @Override
    public void onRewardedVideoStarted(MaxAd maxAd) {
        // Suppressed when this rewarded video is being shown as an interstitial. An unknown ad
        // unit gives a null unit, which the predicate treats as false, so the event is still
        // forwarded.
        Log.d("2248Tiles", "mediation log: max: onRewardedVideoStarted " + maxAd.getPlacement());
        AdUnit adUnit = getAdUnitForAdUnitId(maxAd.getAdUnitId());
        if (!isRewardedVideoShownAsInterstitial(adUnit)) {
            MaxMediationRewardedVideos.maxRVObj.onRewardedVideoStarted(maxAd);
        }
    }

    @Override
    public void onRewardedVideoCompleted(MaxAd maxAd) {
        // Completion is withheld from the rewarded controller while the video is shown as an
        // interstitial.
        Log.d("2248Tiles", "mediation log: max: onRewardedVideoCompleted " + maxAd.getPlacement());
        AdUnit adUnit = getAdUnitForAdUnitId(maxAd.getAdUnitId());
        if (!isRewardedVideoShownAsInterstitial(adUnit)) {
            MaxMediationRewardedVideos.maxRVObj.onRewardedVideoCompleted(maxAd);
        }
    }

    @Override
    public void onUserRewarded(MaxAd maxAd, MaxReward maxReward) {
        Log.d("2248Tiles", "mediation log: max: onUserRewarded " + maxAd.getPlacement());
        AdUnit adUnit = getAdUnitForAdUnitId(maxAd.getAdUnitId());
        if (!isRewardedVideoShownAsInterstitial(adUnit)) {
            MaxMediationRewardedVideos.maxRVObj.onUserRewarded(maxAd, maxReward);
        }
    }

    @Override
    public void onCreativeIdGenerated(String creativeId, MaxAd maxAd) {
        Log.i("2248Tiles", "mediation log: max: onCreativeIdGenerated " + creativeId);
        sendAdTrackingCreative(getAdUnitForAdUnitId(maxAd.getAdUnitId()), maxAd.getAdReviewCreativeId(), maxAd.getNetworkName(), maxAd.getNetworkPlacement(), "onCreativeIdGenerated", maxAd.getRevenue() + "");
    }

    // LIFE-CYCLE METHODS----------------------------------------
    @Override
    public void onCreate() {
    }

    /**
     * Lifecycle hooks keep no state in this provider, so every one of them is empty.
     */
    @Override
    public void onStart() {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void showMediationDebugger() {
        AppLovinSdk.getInstance( mediation.getMActivity() ).showMediationDebugger();
    }

    /**
     * True only for an interstitial unit while rewarded caching is enabled for the user and the
     * interstitial controller's shown-as-rewarded flag is set. A null unit gives false.
     */
    public boolean isInterstitialShownAsRewardedVideo(AdUnit adUnit) {
        if (adUnit == null) return false;
        return (adUnit.getMediationAdType() == MEDIATION_AD_TYPE_INTERSTITIAL && mediation.isRvCachingEnabledForUser()
                    && MaxMediationInterstitials.maxITObj.isIsInterstitialShownAdRewardedVideo());
    }

    /**
     * True only for a rewarded unit while interstitial caching is enabled and the rewarded
     * controller's shown-as-interstitial flag is set.
     */
    public boolean isRewardedVideoShownAsInterstitial(AdUnit adUnit) {
        if (adUnit == null) return false;
        return (adUnit.getMediationAdType() == MEDIATION_AD_TYPE_REWARDED && mediation.isItCachingEnabledForUser()
                    && MaxMediationRewardedVideos.maxRVObj.getIsRvShownAsIT());
    }

    /**
     * Backfill units have the interstitial mediation type, so this checks that type together with
     * interstitial caching and the backfill-shown-as-interstitial flag.
     */
    public boolean isRVBackFillShownAsInterstitial(AdUnit adUnit) {
        if (adUnit == null) return false;
        return (adUnit.getMediationAdType() == MEDIATION_AD_TYPE_INTERSTITIAL && mediation.isItCachingEnabledForUser()
                    && MaxMediationInterstitials.maxITObj.getIsRvBackFillShownAsIT());
    }

    /**
     * Needs no flag: an interstitial-type unit with the rewarded ps type counts as a rewarded
     * display unless it is flagged as shown as an interstitial. The two backfill predicates are
     * therefore never both true for the same unit.
     */
    public boolean isRVBackFillShownAsRewardedVideo(AdUnit adUnit) {
        if (adUnit == null) return false;
        return (adUnit.getMediationAdType() == MEDIATION_AD_TYPE_INTERSTITIAL
                    && adUnit.getPsAdType() == PS_AD_TYPE_REWARDED
                    && !isRVBackFillShownAsInterstitial(adUnit));
    }
}
