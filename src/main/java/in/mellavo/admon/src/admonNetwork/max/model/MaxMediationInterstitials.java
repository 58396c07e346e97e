/*
 * Loads, shows and tracks MAX interstitial ads for named placements, holding one MaxInterstitialAd
 * per ad-unit id in static maps that every instance shares. initAdUnit registers placements, init
 * builds their ad objects and starts loading through getBids(0), and checkAndLoad issues each
 * request on the UI thread. The onAdLoaded and onAdLoadFailed callbacks lower a per-type in-flight
 * counter that checkAndLoad raises, and failed loads retry with growing delays. A Flutter call
 * sets a CPM ceiling and floor for the INTERSTITIAL placement. Once a floor is applied, onAdLoaded
 * destroys and reloads a loaded ad below it while enough time remains before the next
 * interstitial, up to a cap per impression.
 */
package in.mellavo.admon.src.admonNetwork.max.model;

import android.os.Handler;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;

import in.mellavo.AdsGameSpecific;
import in.mellavo.admon.src.admonNetwork.max.MaxMediationProvider;
import in.mellavo.admon.src.model.AdUnit;
import in.mellavo.common.Analytics;
import in.mellavo.common.PSUtil;
import in.mellavo.common.Track;
import in.mellavo.common.flutter.FlutterBridge;

import io.flutter.plugin.common.MethodCall;

import java.util.Formatter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class MaxMediationInterstitials extends MaxMediationProvider {
    /**
     * Shared instance; every field it touches is static, so all instances see the same maps,
     * counters and flags.
     */
    public static MaxMediationInterstitials maxITObj = new MaxMediationInterstitials();
    private static boolean isInitDone = false;
    /**
     * In-flight load count per psAdType. load and getBids treat index 0 as "all types", so real
     * types are 1 to 3, and any psAdType of 4 or more would index past the array.
     */
    private static final int[] loadInProgressCount = new int[4];
    private static boolean isPlacementPlaying = false;
    private static boolean isInterstitialShownAdRewardedVideo = false;
    private static boolean isRvBackfillShownAsIT = false;

    /**
     * Replaced each time initAdUnitHelper runs for an id; the reload paths destroy the old object
     * before calling it.
     */
    private static final HashMap<String, MaxInterstitialAd> maxInterstitials = new HashMap<>();
    /**
     * When a placement's entry is true, checkAndLoad rebuilds its ad object before loading;
     * initAdUnitHelper always writes false.
     */
    private static final HashMap<String, Boolean> updateInterstitials = new HashMap<>();
    /**
     * Reverse lookup from ad-unit id to placement name, needed because MAX callbacks carry only
     * the ad-unit id.
     */
    private static final HashMap<String, String> adUnitToPlacement = new HashMap<>();
    private static final HashMap<String,AdUnit> adUnitsMap = new HashMap<>();
    private static String currentCPMCeilSet = "";
    /**
     * Ceiling and floor actually applied to an ad object; while the floor is empty, onAdLoaded
     * skips all price-floor logic.
     */
    private static String currentCPMFloorSet = "";
    /**
     * Pending ceiling, floor and target id, held until an ad object with that id exists;
     * checkAndLoad applies them before its next request.
     */
    private static String adUnitIdToUse = "";
    private static String cpmCeilValueToSet = "";
    private static String cpmFloorValueToSet = "";
    /**
     * Kept as strings from Flutter and parsed with Integer.parseInt in onAdLoaded, only once a
     * floor has been set.
     */
    private static String timeLimitForAdReload = "";
    private static String reloadCapPerImpression = "";
    /**
     * Timestamp of the next interstitial opportunity, compared against PSUtil.getCurrentTimestamp.
     */
    private static long timeToNextItAd = 0;
    /**
     * Count of low-CPM reloads since the last display or schedule change, checked against
     * reloadCapPerImpression.
     */
    private static int reloadCount = 0;
    /**
     * The value -1 makes the first event of each kind record memory at once.
     */
    private static int memoryTrackingLoadCount = -1;
    private static int memoryTrackingViewCount = -1;
    private static int memoryTrackingCloseCount = -1;

    /**
     * Overwrites any unit with the same name. init builds ad objects only for units registered
     * before it runs.
     */
    public void initAdUnit(AdUnit adUnit) {
        adUnitsMap.put(adUnit.getName() , adUnit);
    }

    @Override
    public void init() {
        Iterator<Map.Entry<String, AdUnit>> iterator = adUnitsMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, AdUnit> mapElement = iterator.next();
            AdUnit adUnit = mapElement.getValue();
            initAdUnitHelper(adUnit);
            adUnitToPlacement.put(adUnit.getAdUnitId(), adUnit.getName());
        }

        // Gates updateAdUnit and loadAdForPlacement, which do nothing before init.
        isInitDone = true;
        // track that init ran
        Track.trackCounter("ad_tracking_max","interstitial_init",AD_MEDIATION_MAX , "" , "" , "" , "", "","");

        //start loading here
        getBids(0);
    }

    /**
     * Every ad object uses the same provider as its listener, so callbacks are routed back to an
     * AdUnit by ad-unit id.
     */
    private void initAdUnitHelper(AdUnit adUnit) {
        MaxInterstitialAd maxInterstitial = new MaxInterstitialAd(adUnit.getAdUnitId(), mediation.getMActivity());

        maxInterstitial.setRevenueListener(maxMediationProvider);
        maxInterstitial.setListener(maxMediationProvider);
        maxInterstitial.setAdReviewListener(maxMediationProvider);
        maxInterstitials.put(adUnit.getAdUnitId(), maxInterstitial);
        updateInterstitials.put(adUnit.getName() , false);
    }

    public boolean isInterstitialAdUnit(String adUnitID) {
        return adUnitToPlacement.containsKey(adUnitID);
    }

    @Override
    public void checkAndLoad(AdUnit adUnit) {
        try {
            Log.d("2248Tiles", "mediation log: max: interstitial: " + adUnit.getName() + ": is loading " + adUnit.getAdUnitId());
            MaxInterstitialAd maxInterstitialAd = maxInterstitials.get(adUnit.getAdUnitId());
            // A ready ad is kept unless its placement is forced to load. adLoadForced needs an
            // entry for the name; otherwise unboxing throws, and the catch logs it before the
            // counter changes.
            if (maxInterstitialAd != null && maxInterstitialAd.isReady() && !AdsGameSpecific.adLoadForced.get(adUnit.getName())) {
                Log.d("2248Tiles", "mediation log: max: interstitial: " + adUnit.getName() + ": not loading - playing or present: - " + getIsPlacementPlaying());
                return;
            }

            // Raised here and lowered in onAdLoaded or onAdLoadFailed; while it is above zero,
            // load and getBids start no new round for this type.
            loadInProgressCount[adUnit.getPsAdType()]++;
            sendDebugAdTrackingWithAdUnitId(adUnit, loadInProgressCount[adUnit.getPsAdType()]+"");

            mediation.getMActivity().runOnUiThread(() -> {
                String placementName = adUnit.getName();
                // Ad object creation, the pending-ceiling check and the request all run together
                // on the UI thread.
                if (updateInterstitials.containsKey(placementName) && updateInterstitials.get(placementName)) {
                    initAdUnitHelper(adUnit);
                }
                // A pending ceiling is applied only when setCPMCeil finds the INTERSTITIAL object
                // now carries adUnitIdToUse; a match clears the pending values.
                if (!cpmCeilValueToSet.equals("") && !cpmFloorValueToSet.equals("")) {
                    setCPMCeil("INTERSTITIAL", adUnitIdToUse, cpmCeilValueToSet , cpmFloorValueToSet);
                }

                // Fetched again because the rebuild above may have replaced the object.
                MaxInterstitialAd m = maxInterstitials.get(adUnit.getAdUnitId());
                if(m == null) return;

                adUnit.setAdRequestTime();

                // Interstitial-type units go through the APS video bid path when it is enabled and
                // initialised; all other cases call loadAd directly.
                if (maxMediationAPS.isAmazonVIAdsEnabled() && adUnit.getPsAdType() == PS_AD_TYPE_INTERSTITIAL && maxMediationAPS.getInitDone()) {
                    maxMediationAPSVideoInterstitials.getAmazonVideoInterstitialBids(m);
                } else {
                    m.loadAd();
                }

                Log.d("2248Tiles", "mediation log: max: interstitial: " + adUnit.getName() + ": request interstitial");
                adUnit.incRequestCount();
                sendAdTrackingWithAdUnitId(adUnit, "request", "" + (adUnit.getRequestCount()),"");
            });
        } catch (Exception e){
            Analytics.logException(e);
        }
    }

    /**
     * A psAdType of 0 loads every registered unit; any other value loads only units of that type.
     */
    public void load(int psAdType) {
        if(loadInProgressCount[psAdType] > 0) {
            Log.i("2248Tiles", "mediation log: max: interstitial: in load fn - load already in progress:" + loadInProgressCount[psAdType]);
            return;
        }
        Iterator<Map.Entry<String, AdUnit>> iterator = adUnitsMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, AdUnit> mapElement = iterator.next();
            AdUnit adUnit = mapElement.getValue();
            if(psAdType!=0 && adUnit.getPsAdType() != psAdType)
                continue;
            checkAndLoad(adUnit);
        }
    }

    @Override
    public AdUnit getAdUnitForAdUnitId(String adUnitId) {
        try {
            // An unknown id yields a null placement name, and HashMap.get(null) then returns null.
            String placementName = adUnitToPlacement.get(adUnitId);
            return adUnitsMap.get(placementName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Linear search comparing each stored object with equals, then resolves the matching key
     * through the id lookup.
     */
    private AdUnit getAdUnitForInterstitial(MaxInterstitialAd interstitial) {
        try {
            Iterator<Map.Entry<String, MaxInterstitialAd>> iterator = maxInterstitials.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, MaxInterstitialAd> mapElement = iterator.next();
                MaxInterstitialAd interstitialObj = mapElement.getValue();
                if(interstitialObj.equals(interstitial)) return getAdUnitForAdUnitId(mapElement.getKey());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private MaxInterstitialAd getObjectForPlacementName(String placementName) {
        try {
            AdUnit adUnit = adUnitsMap.get(placementName);
            if(adUnit == null) return null;
            return maxInterstitials.get(adUnit.getAdUnitId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean isPlacementAvailable(String placementName) {
        MaxInterstitialAd maxInterstitial = getObjectForPlacementName(placementName);
        // Missing placements report unavailable rather than throwing.
        if (maxInterstitial != null) return maxInterstitial.isReady();
        return false;
    }

    /**
     * Both display flags are cleared first. The show is posted to the UI thread, so true means a
     * show was requested, not that it was displayed.
     */
    public boolean showPlacement(String placementName, String screenName ,String puzzleInfo) {
        mediation.setScreen(screenName);
        mediation.setPuzzleInfo(puzzleInfo);
        isInterstitialShownAdRewardedVideo = false;
        isRvBackfillShownAsIT = false;
        AdUnit adUnit = adUnitsMap.get(placementName);

        if (isPlacementAvailable(placementName)) {
            Log.d("2248Tiles", "mediation log: max: interstitial: " + placementName + ": is ready and is shown");
            MaxInterstitialAd maxInterstitial = getObjectForPlacementName(placementName);
            if(maxInterstitial == null) return false;

            mediation.getMActivity().runOnUiThread(() -> maxInterstitial.showAd(placementName));

            if (adUnit != null) {
                // CPM is zeroed once the ad is sent for display, so the next load reports a fresh
                // value.
                adUnit.setCpm(0);
            }
            sendAdTrackingWithAdUnitId(adUnit,"view_request","", PSUtil.isOnline()+"" ,adUnit.getAdUnitId());
            return true;
        } else {
            Log.d("2248Tiles", "mediation log: max: interstitial: " + placementName + ": is not ready and not shown");
            sendAdTrackingWithAdUnitId(adUnit,"view_error" , "" , PSUtil.isOnline()+"",adUnit != null ? adUnit.getAdUnitId() : "");
            return false;
        }
    }

    /**
     * Replaces the ad object under the new id. If the id changed, the old id stays in
     * adUnitToPlacement and still resolves to this placement.
     */
    public void updateAdUnit(AdUnit adUnit) {
        if(!isInitDone) return;

        initAdUnitHelper(adUnit);
        adUnitToPlacement.put(adUnit.getAdUnitId(), adUnit.getName());
        adUnitsMap.put(adUnit.getName(), adUnit);
    }

    /**
     * Returns the live static map, so caller changes affect every lookup here.
     */
    public HashMap<String, AdUnit> getAdUnitsMap() {
        return adUnitsMap;
    }

    private int getTotalLoadInProgress() {
        int total = 0;
        for (int value : loadInProgressCount) {
            total += value;
        }
        return total;
    }

    /**
     * Example with counts [0,1,0,0]: getBids(0) is refused because the total is 1, getBids(2)
     * loads type 2, and getBids(1) is refused.
     */
    public boolean getBids(int psAdType) {
        int loadingCount = getTotalLoadInProgress();
        if (psAdType==0 && loadingCount > 0) {
            Log.i("2248Tiles", "mediation log: max: interstitial: load already in progress:" + loadingCount);
            return false;
        }
        if(loadInProgressCount[psAdType] > 0) {
            Log.i("2248Tiles", "mediation log: max: interstitial: load already in progress - for psAdType:" + psAdType + " - " +loadInProgressCount[psAdType]);
            return false;
        }
        load(psAdType);
        return true;
    }

    @Override
    public void onAdLoaded(final MaxAd ad) {
        // Loaded callbacks for ids that init or updateAdUnit never mapped are counted and ignored.
        AdUnit adUnit = getAdUnitForAdUnitId(ad.getAdUnitId());

        if (adUnit == null){
            Track.trackCounter("debug","ad_tracking","interstitial","loaded","ad_unit_null","","","","");
            return;
        }

        // Sampling: with a rate of 10, the first load records memory and sets the count to 0. The
        // count then climbs, and the check 11 > 10 records again on the twelfth load.
        if(this.memoryTrackingLoadCount == -1 || this.memoryTrackingLoadCount > mediation.getMemoryTrackingUnderSamplingRate()) {
            trackMemoryForUser();
            this.memoryTrackingLoadCount = 0;
        }
        this.memoryTrackingLoadCount++;

        adUnit.setCpm(ad.getRevenue());
        // Lowers the in-flight count raised by checkAndLoad, which allows the next getBids for
        // this type.
        loadInProgressCount[adUnit.getPsAdType()]--;
        Log.i("2248Tiles", "mediation log: max: interstitial: " + adUnit.getName() + ": is loaded:" + loadInProgressCount[adUnit.getPsAdType()] + " - " + adUnit.getAdUnitId() + ": revenue:" + ad.getRevenue());

        String status = "load_s_fail";
        MaxInterstitialAd mi = maxInterstitials.get(adUnit.getAdUnitId());
        if(mi == null) return;
        // A load callback whose object is not ready is reported as load_s_fail instead of load.
        Boolean check = mi.isReady();
        if (check) {
            status = "load";
        } else {
            Log.d("2248Tiles", "mediation log: max: interstitial: " + adUnit.getName() + ": is loaded: fail" + ad.getNetworkName() + " - " + adUnit.getAdUnitId());
        }

        updatePlacementLoadStatus(check, adUnit);

        // Species format is adUnitId@networkPlacement@waterfallName, with the waterfall name left
        // empty when there is none.
        String trackSpecies = "" + adUnit.getAdUnitId() + "@" + ad.getNetworkPlacement() + "@";

        if (ad.getWaterfall() != null) {
            trackSpecies += ad.getWaterfall().getName();
        }

        // Family format is timeToLoad@timeFromLastLoad@requestCount.
        String trackFamily = "" + adUnit.getAdTimeToLoad() + "@" + adUnit.getTimeFromLastLoad() + "@" + adUnit.getRequestCount();

        String trackGenus = "" + ad.getNetworkName() + "@";
        try {
            Formatter fm = new Formatter();
            // Revenue is written with six decimals; 0.0025 becomes "0.002500".
            fm.format("%.6f", ad.getRevenue());
            trackGenus += fm.toString();
            fm.close();
        } catch (Exception e){
            Analytics.logException(e);
        }

        sendAdTrackingWithAdUnitId(adUnit, status, trackFamily, trackGenus, trackSpecies);
        sendAdTrackingWithAdUnitId(adUnit, "load_status", "", adUnit.getName(), trackSpecies);

        adUnit.setLastLoadTime();
        // A successful load resets the backoff used by onAdLoadFailed.
        adUnit.resetRetryAttempt();

        // Price-floor reloads apply only to the placement named INTERSTITIAL, and only after
        // setCPMCeil has recorded a floor.
        if (!adUnit.getName().equals("INTERSTITIAL")) return;

        if (currentCPMFloorSet.equals("")) return;
        sendTrackingPCFIT(ad);
        adUnit.setAdLoadTime();

        //Price floor logic below
        long curTimestamp = PSUtil.getCurrentTimestamp();
        // Stays -1 once the next-ad time has passed, so a reload is then allowed only if the limit
        // is below -1. Example: next ad in 30000, limit "20000", and 30000 > 20000 allows a
        // reload.
        long timeLeftForNextItAd = -1;
        if(timeToNextItAd > curTimestamp){
            timeLeftForNextItAd = timeToNextItAd - PSUtil.getCurrentTimestamp();
        }

        boolean isEnoughTimeToReload =  timeLeftForNextItAd > Integer.parseInt(timeLimitForAdReload) ? true : false;

        // Per-impression revenue times 1000 gives CPM on the floor's scale; 0.0025 becomes 2.5.
        double curITLoadedCPM = ad.getRevenue() * 1000;
        Log.d("2248Tiles", "max pcfit: checking on load " + Double.parseDouble(currentCPMFloorSet) + " " + timeToNextItAd + " " + curITLoadedCPM + " " + isEnoughTimeToReload + " " + timeLeftForNextItAd);
        //destroy the load that does not satisfy the criteria
        if (curITLoadedCPM != 0 && reloadCount < Integer.parseInt(reloadCapPerImpression) && curITLoadedCPM < Double.parseDouble(currentCPMFloorSet) && isEnoughTimeToReload) {
            MaxInterstitialAd maxInterstitialAd = maxInterstitials.get(adUnit.getAdUnitId());
            if (maxInterstitialAd != null) maxInterstitialAd.destroy();
            reloadCount++;
            initAdUnitHelper(adUnit);
            // The counter for this type was just lowered, so getBids can start the new request.
            getBids(adUnit.getPsAdType());
        }
    }

    @Override
    public void onAdLoadFailed(String adUnitId, final MaxError maxError) {
        AdUnit adUnit = getAdUnitForAdUnitId(adUnitId);
        if(adUnit == null){
            Track.trackCounter("debug","ad_tracking","interstitial","fail","ad_unit_null","","","","");
            return;
        }
        // Lowered for failures too, so the retry below can raise it again in checkAndLoad.
        loadInProgressCount[adUnit.getPsAdType()]--;
        Log.i("2248Tiles", "mediation log: max: interstitial: " + adUnit.getName() + ": interstitial failed to load:" + loadInProgressCount[adUnit.getPsAdType()] + " - " + maxError);
        updatePlacementLoadStatus(false, adUnit);

        String waterfallName = adUnit.getAdUnitId() + "@";
        if(maxError.getWaterfall() != null) {
            waterfallName += maxError.getWaterfall().getName();
        }
        // Only the first 50 characters of the error text go into the tracking field.
        String errorText = maxError.toString();
        sendAdTrackingWithAdUnitId(adUnit, "load_fail", adUnit.getAdTimeToLoad() + ""
                , errorText.substring(0, Math.min(50, errorText.length())), waterfallName);

        String trackPla = "ad_tracking_max-"+adUnit.getTrackP()+"-load_fail";
        Track.trackCounter("exception", "", maxError.toString(), trackPla, "", "", "", "", "");

        adUnit.incRetryAttempt();

        // Retry delay doubles each attempt i.e. 2,4,8,16,32,64 and caps at 64 seconds
        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, adUnit.getRetryAttempt())));

        Log.d("2248Tiles", "mediation log: max: interstitial: " + adUnit.getName() + ": load failure, retry after: " + delayMillis + " " + adUnit.getRetryAttempt());

        // The no-argument Handler posts to the calling thread's Looper. The retry goes through
        // checkAndLoad, which again skips an ad that is already ready.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String waterfallName = adUnit.getAdUnitId() + "@";
                if(maxError.getWaterfall() != null) {
                    waterfallName += maxError.getWaterfall().getName();
                }
                sendAdTrackingWithAdUnitId(adUnit, "retry", "" + adUnit.getRetryAttempt(), "" , waterfallName);
                checkAndLoad(adUnit);
            }
        }, delayMillis);
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        Log.d("2248Tiles", "mediation log: max: interstitial: " + ad.getPlacement() + ": onAdDisplayFailed");

        // Display failures are handed to the provider's showInterstitialRetry.
        showInterstitialRetry();
    }

    @Override
    public void onAdDisplayed(final MaxAd ad) {
        Log.d("2248Tiles", "mediation log: max: interstitial: " + ad.getPlacement() + ": onAdDisplayed, network " + ad.getNetworkName());
        // Set before the ad unit is looked up, so even an unmapped ad marks a placement as
        // playing.
        isPlacementPlaying = true;
        AdUnit adUnit = maxMediationProvider.getAdUnitForAdUnitId(ad.getAdUnitId());
        if(adUnit == null) return ;

        updateForAdView(adUnit);

        // Memory is sampled only while the view switch is on, but the counter advances either way.
        if(mediation.getMemoryTrackingViewSwitch()){
            if(this.memoryTrackingViewCount == -1 || this.memoryTrackingViewCount > mediation.getMemoryTrackingUnderSamplingRate()) {
                trackMemoryForUser();
                this.memoryTrackingViewCount = 0;
            }
        }
        this.memoryTrackingViewCount++;

        trackDeviceVolumePercentage(adUnit.getName(), "start");
        // Each displayed impression restores the full low-CPM reload allowance.
        reloadCount = 0;
    }

    @Override
    public void onAdClicked(MaxAd ad) {
        Log.d("2248Tiles", "mediation log: max: interstitial: " + ad.getPlacement() + ": onAdClicked");
    }

    @Override
    public void onAdHidden(final MaxAd ad) {
        Log.d("2248Tiles", "mediation log: max: interstitial: " + ad.getPlacement() + ": onAdHidden");
        AdUnit adUnit = maxMediationProvider.getAdUnitForAdUnitId(ad.getAdUnitId());
        if(adUnit == null) return;

        // Cleared only when the hidden ad resolves to a known unit.
        isPlacementPlaying = false;
        AdsGameSpecific.interstitialAdDismiss();

        if(this.memoryTrackingCloseCount == -1 || this.memoryTrackingCloseCount > mediation.getMemoryTrackingUnderSamplingRate()) {
            trackMemoryForUser();
            this.memoryTrackingCloseCount = 0;
        }
        this.memoryTrackingCloseCount++;

        trackDeviceVolumePercentage(adUnit.getName(), "end");

        // When a rewarded-type unit closes and caching is on for the user, the INTERSTITIAL
        // placement is rebuilt and reloaded as well.
        if (mediation.isItCachingEnabledForUser() && adUnit.getPsAdType() == PS_AD_TYPE_REWARDED) {
            reLoadInterstitialAd();
        }

        resetCachingParameters();
        // Loading for the closed placement is then requested again through the provider.
        maxMediationProvider.getBids(adUnit.getName());
    }

    public void reLoadInterstitialAd(){
        // Requires both the user caching flag and the interstitial reload switch.
        if (!mediation.isItCachingEnabledForUser() || !mediation.getInterstitialReloadSwitch()){ // don't cache if it's not a user selected for cache
            return;
        }

        AdUnit adUnit = adUnitsMap.get("INTERSTITIAL");
        if(adUnit==null) return;

        MaxInterstitialAd maxInterstitialAd = maxInterstitials.get(adUnit.getAdUnitId());
        if(maxInterstitialAd==null) return;

        adUnit.setCpm(0);
        // The current ad is destroyed and a new object built, so checkAndLoad sees an unready ad
        // and requests one, bypassing the in-flight guard in load and getBids.
        maxInterstitialAd.destroy();
        initAdUnitHelper(adUnit);
        checkAndLoad(adUnit);
    }

    /*
    * Loads the given ad unit only if its load bucket is valid and idle
     */
    public void loadAdForPlacement(AdUnit adUnit) {
        int loadBucket = adUnit.getPsAdType();
        // Bucket 0 is rejected because elsewhere it means "all types", and buckets at or above the
        // array length have no counter.
        if (loadBucket <= 0 || loadBucket >= loadInProgressCount.length) return;

        if (!isInitDone || loadInProgressCount[loadBucket] > 0) return;
        checkAndLoad(adUnit);
    }

    public boolean getIsPlacementPlaying() {
        return isPlacementPlaying;
    }

    public void resetRetryCount() {
        // Sends a resetRetryCount message to the Flutter module with mType 1.
        JSONObject msgInfo = getBaseParamsForDartCall("resetRetryCount",null);
        try {
            msgInfo.put("mType", 1);
        } catch (Exception e) { Analytics.logException(e); }
        FlutterBridge.sendDataToFlutterModule(msgInfo.toString(), false);
    }

    @Override
    public void setTimeForNextInterstitial(String time){
        // A new schedule restores the reload allowance. Long.parseLong throws on non-numeric text.
        reloadCount = 0;
        timeToNextItAd = Long.parseLong(time);
    }

    public void setInterstitialPriceCeilingCPM(MethodCall call) {
        String adUnitId = call.<String>argument("interstitialAdUnit");
        String cpmCeil = call.<String>argument("interstitialCPMCeil");
        String cpmFloor = call.<String>argument("interstitialCPMFloor");
        String updateAdUnit = call.<String>argument("updateAdUnit");
        String placementName = "INTERSTITIAL";
        // The reload limit and cap are stored even when setCPMCeil later returns early on missing
        // values; updateAdUnit is only logged.
        timeLimitForAdReload = call.<String>argument("timeLimitForAdReload");
        reloadCapPerImpression = call.<String>argument("reloadCapPerImpression");
        Log.d("2248Tiles", "mediation log: max: PCFIT: setInterstitialPriceCeilingCPM " + adUnitId + " | ceil: " + cpmCeil +  " | floor: " + cpmFloor + " | updateAdUnit: " + updateAdUnit + " | timeLimitForAdReload: " + timeLimitForAdReload);
        setCPMCeil(placementName , adUnitId , cpmCeil , cpmFloor);
    }

    /*
    * Here if the update ad unit come then there will be a load for the new ad unit
    * so in case the load is started then the cpm will be set for the next load
     */
    private void setCPMCeil(String placementName , String adUnitId , String cpmCeil , String cpmFloor){
        // Any null or empty argument leaves every stored ceiling, floor and pending value
        // unchanged.
        if(adUnitId == null || adUnitId.equals("") || cpmCeil == null || cpmCeil.equals("") || cpmFloor == null || cpmFloor.equals("")) return;
        MaxInterstitialAd maxInterstitialAd = getObjectForPlacementName(placementName);

        if (maxInterstitialAd != null) {
            // If the INTERSTITIAL object already has this id, the ceiling is applied now.
            // Otherwise it waits in the pending fields, for example until updateAdUnit switches
            // the placement to the new id.
            if (maxInterstitialAd.getAdUnitId().equals(adUnitId)) {
                Log.d("2248Tiles", "mediation log: max: PCFIT: actual setInterstitialPriceCeilingCPM " + adUnitId + " " + cpmCeil);
                maxInterstitialAd.setExtraParameter("mCv4b", cpmCeil);
                // The current values are recorded only here, so the price-floor reload in
                // onAdLoaded starts only once a ceiling has actually been applied.
                currentCPMCeilSet = cpmCeil;
                currentCPMFloorSet = cpmFloor;
                cpmCeilValueToSet = "";
                cpmFloorValueToSet = "";
                adUnitIdToUse = "";
            } else {
                cpmCeilValueToSet = cpmCeil;
                cpmFloorValueToSet = cpmFloor;
                adUnitIdToUse = adUnitId;
            }
        } else {
            cpmCeilValueToSet = cpmCeil;
            cpmFloorValueToSet = cpmFloor;
            adUnitIdToUse = adUnitId;
        }
    }

    /**
     * currentCPMFloorSet must hold a number, since the parse at the next step sits outside the
     * try; onAdLoaded calls this only after checking that it is non-empty.
     */
    public void sendTrackingPCFIT(MaxAd ad){
        AdUnit adUnit = maxITObj.getAdUnitForAdUnitId(ad.getAdUnitId());
        if(adUnit==null) return;

        // Set to 1 when the loaded CPM meets the floor: 0.0035 gives 3.5, and 3.5 >= 3.0 gives 1.
        int ceilTrigger = ad.getRevenue() * 1000 >= Double.parseDouble(currentCPMFloorSet) ? 1 : 0;

        long curTimestamp = PSUtil.getCurrentTimestamp();
        long timeLeftForNextItAd = -1;
        if(timeToNextItAd > curTimestamp){
            timeLeftForNextItAd = timeToNextItAd - curTimestamp;
        }

        /*
        * f1 network@ceilCPM_floorCPM@loadedCPM@floorTrigger@timeLeftForNextIt
         */
        String f1 = ad.getNetworkName()+ "@";
        try {
            Formatter fm = new Formatter();
            if(!currentCPMCeilSet.equals("")) {
                fm.format("%.2f", Double.parseDouble(currentCPMCeilSet));
                f1 += fm.toString() + "_";
                fm.close();
            }
            if(!currentCPMFloorSet.equals("")) {
                fm = new Formatter();
                fm.format("%.2f", Double.parseDouble(currentCPMFloorSet));
                f1 += fm.toString() + "@";
                fm.close();
            }

            fm = new Formatter();
            fm.format("%.2f", ad.getRevenue() * 1000);
            f1 += fm.toString()+ "@" + ceilTrigger+"@" + timeLeftForNextItAd;
            fm.close();
        } catch (Exception e) {
            Analytics.logException(e);
        }

        /*
        * f2 load@reloadCount
         */
        String f2 = "load@"+reloadCount;

        /*
        * f3 totalLoadTime@singleLoadTime
         */
        String f3 = "";
        // Each timing part is written as 0 when its timestamp was never set.
        if(adUnit.getAdLoadTime() != 0) {
            f3 += adUnit.getAdTimeToShow() + "@";
        } else {
            f3 += "0@";
        }
        if(adUnit.getAdRequestTime() != 0) {
            f3 += adUnit.getAdTimeToLoad();
        } else {
            f3 += 0;
        }

        String f4 = "";
        // Same adUnitId@networkPlacement@waterfall layout as the species field in onAdLoaded.
        f4 += adUnit.getAdUnitId() +"@"+ad.getNetworkPlacement()+"@";
        if(ad.getWaterfall() != null) {
            f4 += ad.getWaterfall().getName();
        }

        // Fields are sent in the order reload count, screen, timings, pricing and ad identity.
        Track.trackCounter("ad_tracking_max","price_floor_interstitial", f2, mediation.getScreen(), f3, f1 , f4, "", "");
    }

    public boolean isIsInterstitialShownAdRewardedVideo(){
        return isInterstitialShownAdRewardedVideo;
    }

    public void setIsInterstitialShownAdRewardedVideo(boolean val){
        isInterstitialShownAdRewardedVideo = val;
    }

    public boolean getIsRvBackFillShownAsIT(){
        return isRvBackfillShownAsIT;
    }
    public void setIsRvBackFillShownAsIT(boolean val){
        isRvBackfillShownAsIT = val;
    }

    /**
     * True only for an RV_BACKFILL ad while the backfill-shown-as-interstitial flag is set;
     * showPlacement clears that flag.
     */
    public boolean ilrdItCaching(MaxAd ad){
        return ad.getPlacement().equals("RV_BACKFILL") && getIsRvBackFillShownAsIT();
    }

    /**
     * Mirror case: an INTERSTITIAL ad while the interstitial-as-rewarded flag is set.
     */
    public boolean ilrdRvCaching(MaxAd ad){
        return ad.getPlacement().equals("INTERSTITIAL") && isIsInterstitialShownAdRewardedVideo();
    }

}
