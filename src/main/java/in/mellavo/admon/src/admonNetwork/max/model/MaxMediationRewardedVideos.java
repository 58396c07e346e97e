/*
 * Manages the rewarded video ad units on AppLovin MAX. Ad units are registered by placement name,
 * then init() creates one MaxRewardedAd per unit and starts the first load round. Each request
 * goes through checkAndLoad, which raises a global and a per-placement in-progress counter and
 * issues the request on the UI thread. The SDK callbacks onAdLoaded and onAdLoadFailed lower those
 * counters again, and a failure schedules a delayed retry. Showing runs through showPlacement, and
 * the playback callbacks share static start-time, completion and playing state that onAdHidden
 * reads to choose between granting the reward and reporting a plain close.
 */
package in.mellavo.admon.src.admonNetwork.max.model;

import android.os.Handler;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkSettings;

import in.mellavo.AdsGameSpecific;
import in.mellavo.admon.src.admonNetwork.max.MaxMediationProvider;
import in.mellavo.admon.src.model.AdUnit;
import in.mellavo.common.Analytics;
import in.mellavo.common.PSUtil;
import in.mellavo.common.Track;

import io.flutter.plugin.common.MethodCall;

import java.util.Formatter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class MaxMediationRewardedVideos extends MaxMediationProvider {
    /**
     * Shared instance. Every field below is static, so any instance reads and writes the same
     * maps, flags and counters.
     */
    public static MaxMediationRewardedVideos maxRVObj = new MaxMediationRewardedVideos();
    /**
     * Set by init(). Until then checkAndLoad, updateAdUnit and loadAdForPlacement do nothing, and
     * isPlacementAvailable returns false.
     */
    private static boolean isInitDone = false;
    /**
     * Counts requests started by checkAndLoad whose load callback has not arrived yet. While it is
     * above zero, load() and getBids() start nothing.
     */
    private static int loadInProgressCount = 0;
    /**
     * Set by onUserRewarded. It is cleared when a video starts or when a reward is granted, and
     * onAdHidden reads it to decide the reward.
     */
    private static boolean videoSeenCompletely = false;
    /**
     * Time of the last playback start, or of the last grant. onAdHidden compares it against
     * thresholds of 5 and 15 in the units of PSUtil.getCurrentTimestamp.
     */
    private static long videoStartedTime = 0;
    private static boolean isPlacementPlaying = false;
    /**
     * CPM floor string received from Flutter. checkAndLoad applies it only to VIDEO_1 and only
     * while the switch below is on.
     */
    private static String rvPriceFloorCPM = "";
    private static boolean rvPriceFloorSwitch = false;

    /**
     * Pending-load counts per placement, indexed by AdsGameSpecific.getIndexForPlacementName.
     * Every update here skips index -1.
     */
    private final static int[] loadInProgressArr = new int[4];
    /**
     * Cleared at the start of each showPlacement. It is set from outside through setIsRVShownAsIT
     * and read by ilrdItCaching.
     */
    private static boolean isRvShownAsIT = false;


    /**
     * Sampling counters for trackMemoryForUser on load, view and close. The start value of -1
     * forces a sample on the first event, and the count then restarts at 0 and is incremented.
     * With a sampling rate of 3, events 1, 5, 9 and so on are sampled, because a sample needs the
     * count to exceed 3.
     */
    private static int memoryTrackingLoadCount = -1;
    private static int memoryTrackingViewCount = -1;
    private static int memoryTrackingCloseCount = -1;

    /**
     * SDK ad objects keyed by ad unit id. They are created or replaced only by initAdUnitHelper.
     */
    private final static HashMap<String, MaxRewardedAd> maxRewardedVideo = new HashMap<>();
    /**
     * Rebuild flags keyed by placement name. initAdUnitHelper stores false, and checkAndLoad
     * creates a fresh ad object first when the flag is true.
     */
    private final static HashMap<String, Boolean> updateRewardedVideo = new HashMap<String, Boolean>();
    /**
     * Lookup from ad unit id to placement name. init and updateAdUnit fill it, and no code here
     * removes an entry.
     */
    private final static HashMap<String, String> adUnitToPlacement = new HashMap<String, String>();
    /**
     * Configured units keyed by placement name, such as VIDEO_1. An id counts as in use only when
     * it belongs to a unit stored here.
     */
    private static final HashMap<String, AdUnit> adUnitsMap = new HashMap<String, AdUnit>();

    /**
     * Only records the unit, replacing any earlier unit with the same name. A unit added after
     * init() gets no ad object unless updateAdUnit creates one.
     */
    public void initAdUnit(AdUnit adUnit)
    {
        adUnitsMap.put(adUnit.getName(), adUnit);
    }

    @Override
    public void init() {
        // Creates an ad object for every registered unit and fills the id lookup before isInitDone
        // lets loads through.
        Iterator hmIterator = adUnitsMap.entrySet().iterator();
        while (hmIterator.hasNext()) {
            Map.Entry mapElement = (Map.Entry) hmIterator.next();
            AdUnit adUnit = (AdUnit) mapElement.getValue();
            initAdUnitHelper(adUnit);
            adUnitToPlacement.put(adUnit.getAdUnitId(), adUnit.getName());
        }
        isInitDone = true;
        Track.trackCounter("ad_tracking_max", "rewarded_video_init", AD_MEDIATION_MAX, "", "", "", "", "", "");
        // Starts the first load round, passing 0 as the ad type on to
        // AdsGameSpecific.checkRewardedPlacementsToLoadAd.
        getBids(0);
    }


    /**
     * Obtains the SDK ad through MaxRewardedAd.getInstance for the unit id and attaches the
     * provider as revenue, ad and review listener. It then stores the ad and resets the
     * placement's rebuild flag to false.
     */
    private void initAdUnitHelper(AdUnit adUnit) {
        MaxRewardedAd rewardedAd = MaxRewardedAd.getInstance(adUnit.getAdUnitId(), mediation.getMActivity());
        rewardedAd.setRevenueListener(maxMediationProvider);
        rewardedAd.setListener(maxMediationProvider);
        rewardedAd.setAdReviewListener(maxMediationProvider);
        maxRewardedVideo.put(adUnit.getAdUnitId(), rewardedAd);
        updateRewardedVideo.put(adUnit.getName(), false);
    }


    /**
     * Scans the configured units linearly. An id replaced through updateAdUnit is reported as not
     * in use here, although isRewardedVideoAdUnit still reports it.
     */
    public boolean isAdUnitInUse(String adUnitId) {
        Iterator hmIterator = adUnitsMap.entrySet().iterator();
        while (hmIterator.hasNext()) {
            Map.Entry mapElement = (Map.Entry) hmIterator.next();
            AdUnit adUnit = (AdUnit) mapElement.getValue();
            if (adUnitId.equals(adUnit.getAdUnitId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * True for every id ever registered by init or updateAdUnit, replaced ones included.
     */
    public boolean isRewardedVideoAdUnit(String adUnitId) {
        return adUnitToPlacement.containsKey(adUnitId);
    }

    @Override
    public AdUnit getAdUnitForAdUnitId(String adUnitId) {
        try {
            String placement = adUnitToPlacement.get(adUnitId);
            return adUnitsMap.get(placement);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void checkAndLoad(AdUnit adUnit) {
        // Game hook run before each load attempt. If the game class lacks the method, the
        // NoSuchMethodError is ignored and loading continues.
        try {
            AdsGameSpecific.cleanGarbageBeforeAdLoad();
        } catch (NoSuchMethodError ex) {
        }
        if (!isInitDone) {
            return;
        }
        try {
            Log.d("2248Tiles", "mediation log: max: video: " + adUnit.getName() + ": is loading " + adUnit.getAdUnitId());
            MaxRewardedAd rewardedAd = maxRewardedVideo.get(adUnit.getAdUnitId());
            // A request is made when there is no ad object, when the current ad is not ready, or
            // when the game forces a load for this placement. Otherwise a ready ad is kept.
            if (rewardedAd == null || !rewardedAd.isReady() || AdsGameSpecific.adLoadForced.get(adUnit.getName())) {
                // Both counters rise here, before the UI-thread task runs, and only onAdLoaded or
                // onAdLoadFailed lowers them.
                ++loadInProgressCount;
                int placementIndex = AdsGameSpecific.getIndexForPlacementName(adUnit);
                if (placementIndex != -1) {
                    ++loadInProgressArr[placementIndex];
                }

                sendDebugAdTrackingWithAdUnitId(adUnit, "" + loadInProgressCount);

                // SDK calls are posted to the UI thread, so the request is issued after
                // checkAndLoad has returned.
                mediation.getMActivity().runOnUiThread(() -> {
                    String placementName = adUnit.getName();
                    // Replaces the ad object first when the placement is flagged for rebuild.
                    if (updateRewardedVideo.containsKey(placementName) && updateRewardedVideo.get(placementName)) {
                        initAdUnitHelper(adUnit);
                    }

                    MaxRewardedAd m = maxRewardedVideo.get(adUnit.getAdUnitId());
                    if (m == null) {
                        return;
                    }

                    // Stamps the request time that the load tracking later reports.
                    adUnit.setAdRequestTime();


                    // The floor applies only to VIDEO_1, only with the switch on and a CPM string
                    // that is given and non-empty.
                    if (placementName.equals("VIDEO_1") && rvPriceFloorSwitch && rvPriceFloorCPM != null && !rvPriceFloorCPM.equals("")) {
                        Log.d("2248Tiles", "mediation log: max: video: loading VIDEO_1 with priceFloor: " + rvPriceFloorCPM);
                        // Both extra parameters, the SDK-wide one and the one on this ad, are set
                        // before the request below is issued.
                        AppLovinSdkSettings sdkSettings = AppLovinSdk.getInstance(mediation.getMActivity()).getSettings();
                        sdkSettings.setExtraParameter("disable_b2b_ad_unit_ids", m.getAdUnitId());
                        m.setExtraParameter("jC7Fp", rvPriceFloorCPM);
                    }
                    // When the APS path is enabled and initialised, a rewarded-type unit is handed
                    // with its ad object to the APS rewarded helper. Otherwise the ad loads
                    // directly.
                    if (maxMediationAPS.isAmazonRVAdsEnabled() && (adUnit.getPsAdType() == PS_AD_TYPE_REWARDED)
                            && maxMediationAPS.getInitDone()) {
                        maxMediationAPSRewardedVideos.getAmazonRewardedVideoBids(m);

                    } else { // Load the ad
                        m.loadAd();
                    }
                    Log.d("2248Tiles", "mediation log: max: video: " + adUnit.getName() + ": request video");

                    // Counts each request that is actually issued. The count is sent with the
                    // "request" event and later appears in the load tracking.
                    adUnit.incRequestCount();
                    sendAdTrackingWithAdUnitId(adUnit, "request", "" + adUnit.getRequestCount(), "");
                });
            } else {
                Log.d("2248Tiles", "mediation log: max: video: " + adUnit.getName() + ": rewarded video not loading - playing or present:"
                        + adUnit.getAdUnitId() + " - " + getIsPlacementPlaying());
            }
        } catch (Exception e) {
            Log.d("2248Tiles", "mediation log: max: video: " + adUnit.getName() + ": exception when loading video " + adUnit.getAdUnitId());
            sendAdTrackingWithAdUnitId(adUnit, "exception", "" + e.getMessage(), "");
            e.printStackTrace();
            Analytics.logException(e);
        }
    }
    

    /**
     * Rebuilds VIDEO_1 after another placement closes. This happens only with the price floor
     * switch off and the mediation's reload switch on. Its cpm is zeroed, the ad destroyed, a
     * fresh ad object created and a load started, provided no VIDEO_1 load is pending. Closing
     * VIDEO_1 itself changes nothing here.
     */
    public void reLoadRewardedAd(AdUnit adUnit) {
        if (getRewardedVideoPriceFloorSwitch() || !mediation.getRewardedVideoReloadSwitch()) {
            return;
        }
        if (!adUnit.getName().equals("VIDEO_1")) {
            AdUnit video1AdUnit = adUnitsMap.get("VIDEO_1");
            if (video1AdUnit != null) {
                MaxRewardedAd rewardedAd = maxRewardedVideo.get(video1AdUnit.getAdUnitId());
                int placementIndex = AdsGameSpecific.getIndexForPlacementName(video1AdUnit);
                if (rewardedAd != null && loadInProgressArr[placementIndex] <= 0) {
                    video1AdUnit.setCpm(0);
                    rewardedAd.destroy();
                    initAdUnitHelper(video1AdUnit);
                    checkAndLoad(video1AdUnit);
                }
            }
        }
    }

    /**
     * Gates load rounds. While any request is pending nothing happens, and otherwise the game
     * picks which rewarded placements of the given type to load.
     */
    public void load(int psAdType) {
        if (loadInProgressCount > 0) {
            Log.d("2248Tiles", "mediation log: max: video: in load fn - load already in progress:" + loadInProgressCount);
            return;
        }
        Log.d("2248Tiles", "mediation log: max: call checkRewardedPlacementsToLoadAd from load");
        AdsGameSpecific.checkRewardedPlacementsToLoadAd(psAdType);
    }

    /**
     * Counts the configured units whose ad object is not ready. For example, two units with one
     * ready gives 1.
     */
    public int checkVideosToLoadCount() {
        int count = 0;
        Iterator hmIterator = adUnitsMap.entrySet().iterator();
        while (hmIterator.hasNext()) {
            Map.Entry mapElement = (Map.Entry) hmIterator.next();
            AdUnit adUnit = (AdUnit) mapElement.getValue();
            MaxRewardedAd rewardedAd = maxRewardedVideo.get(adUnit.getAdUnitId());

            if (!rewardedAd.isReady()) {
                count++;
            }
        }

        Log.d("2248Tiles", "mediation log: max: video: checkVideosToLoadCount: " + count);
        return count;
    }

    @Override
    public boolean isPlacementAvailable(String placementType) {
        // Availability is the SDK's isReady for the placement's ad object. An unknown placement, a
        // missing ad object and an exception all give false.
        if (!isInitDone) {
            return false;
        }

        AdUnit adUnit = adUnitsMap.get(placementType);
        if (adUnit == null) {
            return false;
        }

        try {
            MaxRewardedAd rewardedAd = maxRewardedVideo.get(adUnit.getAdUnitId());
            if (rewardedAd == null) {
                return false;
            }
            return rewardedAd.isReady();
        } catch (Exception e) {
            sendAdTrackingWithAdUnitId(adUnit, "exception", "", "");
            Log.d("2248Tiles", "mediation log: max: video: is video available exception " + e.getMessage());
            e.printStackTrace();
            Analytics.logException(e);
        }
        return false;
    }

    /**
     * Records the screen and puzzle info on the mediation and clears isRvShownAsIT before showing.
     * Returns true once the show is posted, so a failure inside the posted task is only logged.
     */
    public boolean showPlacement(String placementType, String screen, String puzzleInfo) {
        mediation.setScreen(screen);
        mediation.setPuzzleInfo(puzzleInfo);
        isRvShownAsIT = false;
        AdUnit adUnit = adUnitsMap.get(placementType);
        try {
            if (isPlacementAvailable(placementType)) {
                Log.d("2248Tiles", "mediation log: max: video: showing rewarded video for " + placementType);
                mediation.getMActivity().runOnUiThread(() -> {
                    if (adUnit != null) {
                        try {
                            MaxRewardedAd rewardedAd = maxRewardedVideo.get(adUnit.getAdUnitId());
                            if (rewardedAd != null) {
                                // The placement name is passed as the SDK placement, which the
                                // callbacks read back through ad.getPlacement().
                                rewardedAd.showAd(adUnit.getName());
                            }
                            // reset the cpm here for now
                            adUnit.setCpm(0);

                            sendAdTrackingWithAdUnitId(adUnit, "view_request", "", PSUtil.isOnline() + "", adUnit.getAdUnitId());
                        } catch (Exception ex) {
                            Log.d("2248Tiles", "mediation log: max: exception when showing video, " + ex.getMessage());
                            ex.printStackTrace();
                        }
                    }
                });
                return true;
            } else {
                sendAdTrackingWithAdUnitId(adUnit, "view_error", "", PSUtil.isOnline() + "", adUnit.getAdUnitId());
            }
        } catch (Exception e) {
            sendAdTrackingWithAdUnitId(adUnit, "exception", "", "");
            Log.d("2248Tiles", "mediation log: max: video: exception when showing rewarded video -> " + e.getMessage());
            e.printStackTrace();
            Analytics.logException(e);
        }
        return false;
    }


    /**
     * Swaps in a new unit for a placement after init. A new ad object is created, and both maps
     * now point the placement at the new id. Late callbacks for the old id resolve to this new
     * unit but fail isAdUnitInUse.
     */
    public void updateAdUnit(AdUnit adUnit)
    {
        if (!isInitDone) {
            return;
        }
        initAdUnitHelper(adUnit);
        adUnitToPlacement.put(adUnit.getAdUnitId(), adUnit.getName());
        adUnitsMap.put(adUnit.getName(), adUnit);
    }

    /**
     * Returns the live static map itself, so changes made by callers affect this class.
     */
    public HashMap<String, AdUnit> getAdUnitsMap() {
        return adUnitsMap;
    }

    /**
     * Applies the same pending-load guard as load() and reports whether a round was started. It
     * returns true even when the game then loads nothing.
     */
    public boolean getBids(int psAdType) {
        if (loadInProgressCount > 0) {
            Log.i("2248Tiles", "mediation log: max: video: load already in progress:" + loadInProgressCount);
            return false;
        }
        load(psAdType);
        return true;
    }

    /**
     * Per-placement entry point. It skips placements without an index, calls before init, and
     * placements whose own load is still pending. load() checks the global count instead.
     */
    public void loadAdForPlacement(AdUnit adUnit) {
        int placementIndex = AdsGameSpecific.getIndexForPlacementName(adUnit);
        Log.i("2248Tiles", "mediation log: max: video load call java side:" + placementIndex + " - " +
                adUnit.getName() + " - " + adUnit.getAdUnitId());
        if (placementIndex == -1) {
            return;
        }
        if (!isInitDone) {
            return;
        }
        if (loadInProgressArr[placementIndex] > 0) {
            return;
        }
        checkAndLoad(adUnit);
    }

    public boolean getIsPlacementPlaying() {
        return isPlacementPlaying;
    }


    @Override
    public void onAdLoaded(final MaxAd maxAd) {
        Log.i("2248Tiles", "mediation log: checking onAdLoaded rewarded");

        // The counters drop before any early return below, so every issued request is matched by
        // exactly one decrement.
        --loadInProgressCount;
        String adUnitId = maxAd.getAdUnitId();
        AdUnit adUnit = getAdUnitForAdUnitId(adUnitId);
        int placementIndex = AdsGameSpecific.getIndexForPlacementName(adUnit);
        if (placementIndex != -1) {
            --loadInProgressArr[placementIndex];
        }

        // Ad units swapped out by updateAdUnit keep their id in adUnitToPlacement but are no
        // longer values of adUnitsMap, so their callbacks stop here, after the counters above.
        if (!isAdUnitInUse(adUnitId)) {
            Log.d("2248Tiles", "mediation log: max: video: " + adUnit.getName() + ": " + adUnit.getName() + ": load success - of invalid adUnit - " + adUnitId);
            return;
        }

        if (adUnit == null) {
            Track.trackCounter("debug", "ad_tracking", "w2e", "loaded", "ad_unit_null", "", "", "", "");
            return;
        }

        if (memoryTrackingLoadCount == -1 || memoryTrackingLoadCount > mediation.getMemoryTrackingUnderSamplingRate()) {
            trackMemoryForUser();
            memoryTrackingLoadCount = 0;
        }
        ++memoryTrackingLoadCount;


        adUnit.setAdLoadTime();
        // Stores the loaded ad's revenue as the unit's cpm. showPlacement and reLoadRewardedAd set
        // it back to 0.
        adUnit.setCpm(maxAd.getRevenue());

        // Reset retry attempt
        adUnit.resetRetryAttempt();
        MaxRewardedAd maxRewardedAd = maxRewardedVideo.get(adUnitId);

        if (maxRewardedAd == null) {
            return;
        }
        // If the SDK reports a load but the ad is not ready, the load is tracked as load_s_fail
        // and the placement is marked not loaded.
        boolean isVideoLoaded = maxRewardedAd.isReady();
        String videoLoaded = "load";
        if (!isVideoLoaded) {
            videoLoaded = "load_s_fail";
            Log.d("2248Tiles", "mediation log: max: video: " + adUnit.getName() + ": load success - resetting to default - " + adUnitId);
        }
        Log.d("2248Tiles", "mediation log: max: video: " + adUnit.getName() + ": load success - " + adUnitId + " is available " + isVideoLoaded + " " + maxAd.getRevenue());
        updatePlacementLoadStatus(isVideoLoaded, adUnit);

        // Tracking fields are joined with @. They are time to load, time since the last load and
        // the request count; then id, network placement and waterfall name; then network name and
        // revenue with six decimals, so a revenue of 0.0125 gives "0.012500".
        String trackFamily = adUnit.getAdTimeToLoad() + "@" + adUnit.getTimeFromLastLoad() + "@" + adUnit.getRequestCount();

        String trackSpecies = adUnit.getAdUnitId() + "@" + maxAd.getNetworkPlacement() + "@";
        if (maxAd.getWaterfall() != null) {
            trackSpecies += maxAd.getWaterfall().getName();
        }

        String trackGenus = maxAd.getNetworkName() + "@";
        try {
            Formatter fm = new Formatter();
            fm.format("%.6f", maxAd.getRevenue());
            trackGenus += fm.toString();
            fm.close();
        } catch (Exception e) {
            Analytics.logException(e);
        }
        sendAdTrackingWithAdUnitId(adUnit, videoLoaded, trackFamily, trackGenus, trackSpecies);
        // send load_status here
        sendAdTrackingWithAdUnitId(adUnit, "load_status", "", adUnit.getName(), trackSpecies);
        // Set after the tracking above, so the time since the last load is measured from the
        // previous success.
        adUnit.setLastLoadTime();

    }

    @Override
    public void onAdLoadFailed(String adUnitId, final MaxError maxError) {
        // Decremented before the in-use check so callbacks for replaced ad units still balance the
        // global and per-placement counts.
        --loadInProgressCount;
        AdUnit adUnit = getAdUnitForAdUnitId(adUnitId);
        int placementIndex = AdsGameSpecific.getIndexForPlacementName(adUnit);
        if (placementIndex != -1) {
            --loadInProgressArr[placementIndex];
        }
        // ignore callbacks for ad units that are no longer in use
        if (!isAdUnitInUse(adUnitId)) {
            Log.d("2248Tiles", "mediation log: max: video: " + adUnit.getName() + ": load failure - of invalid adUnit - " + adUnitId);
            return;
        }
        Log.d("2248Tiles", "mediation log: max: video: " + adUnit.getName() + ": load failure - " + adUnitId + " - " + maxError.toString());

        String trackSpecies = adUnit.getAdUnitId() + "@";
        if (maxError.getWaterfall() != null) {
            trackSpecies = trackSpecies + maxError.getWaterfall().getName();
        }

        // Only the first 50 characters of the error text are sent. A 30-character message goes
        // whole, and a longer one is cut at 50.
        sendAdTrackingWithAdUnitId(adUnit, "load_fail", "" + adUnit.getAdTimeToLoad(), maxError.toString().substring(0, Math.min(50, maxError.toString().length())), trackSpecies);
        String trackO = "ad_tracking_max-" + adUnit.getTrackP() + "-load_fail";
        Track.trackCounter("exception", "", maxError.toString(), trackO, "", "", "", "", "");

        updatePlacementLoadStatus(false, adUnit);

        adUnit.incRetryAttempt();
        // exponential backoff, capped at 64 seconds
        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, adUnit.getRetryAttempt())));
        Log.d("2248Tiles", "mediation log: max: video: " + adUnit.getName() + ": load failure, retry after: " + delayMillis + " " + adUnit.getRetryAttempt());
        // new Handler() binds to the calling thread's looper, so the retry runs on the thread that
        // delivered this callback. The retry goes through checkAndLoad, which raises the counters
        // again.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String trackSpecies = adUnit.getAdUnitId() + "@";
                if (maxError.getWaterfall() != null) {
                    trackSpecies = trackSpecies + maxError.getWaterfall().getName();
                }
                sendAdTrackingWithAdUnitId(adUnit, "retry", "" + adUnit.getRetryAttempt(), "", trackSpecies);
                checkAndLoad(adUnit);
            }
        }, delayMillis);
    }


    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        Log.d("2248Tiles", "mediation log: max: video: " + ad.getPlacement() + ": playback error," + ad.getAdUnitId() + error.toString());
        showRewardedVideoRetry();
    }


    @Override
    public void onAdDisplayed(MaxAd ad) {
        Log.d("2248Tiles", "mediation log: max: video: " + ad.getPlacement() + ": onAdDisplayed, network " + ad.getNetworkName());
        AdUnit adUnit = maxMediationProvider.getAdUnitForAdUnitId(ad.getAdUnitId());
        if (adUnit == null) {
            return;
        }

        // View sampling also requires the view switch, but the count still advances while the
        // switch is off.
        if (mediation.getMemoryTrackingViewSwitch() && (memoryTrackingViewCount == -1 || (memoryTrackingViewCount > mediation.getMemoryTrackingUnderSamplingRate()))) {
            trackMemoryForUser();
            memoryTrackingViewCount = 0;
        }
        ++memoryTrackingViewCount;

        trackDeviceVolumePercentage(adUnit.getName(), "start");
    }


    @Override
    public void onAdClicked(MaxAd ad) {
        Log.d("2248Tiles", "mediation log: max: video: " + ad.getPlacement() + ": clicked");
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        AdUnit adUnit = maxMediationProvider.getAdUnitForAdUnitId(ad.getAdUnitId());
        if (adUnit == null) {
            return;
        }

        long currentTimestamp = PSUtil.getCurrentTimestamp();

        long durationSinceStart = currentTimestamp - videoStartedTime;
        Log.d("2248Tiles", "mediation log: max: video: " + ad.getPlacement() + ": video closed, " + durationSinceStart);

        // A reward is granted in three cases: the user was rewarded and at least 5 units passed,
        // more than 15 units passed whatever the flag says, or the user was rewarded on an
        // interstitial-type unit. For example, a rewarded close after 3 units grants only on an
        // interstitial-type unit, and an unrewarded close after 16 grants.
        if (videoSeenCompletely && durationSinceStart >= 5
                || (durationSinceStart > 15)
                || (videoSeenCompletely && adUnit.getMediationAdType() == MEDIATION_AD_TYPE_INTERSTITIAL)) {
            Log.d("2248Tiles", "mediation log: max: video: " + ad.getPlacement() + ": video seen completely, so granting reward");
            // Clearing the flag and resetting the start time means a second close right after sees
            // a duration near 0 and the flag off, so it does not grant again.
            videoSeenCompletely = false;
            videoStartedTime = PSUtil.getCurrentTimestamp();

            String trackSpecies = adUnit.getAdUnitId() + "@" + ad.getNetworkPlacement();

            sendAdTrackingWithAdUnitId(adUnit, "grant", ad.getAdReviewCreativeId(), ad.getNetworkName(), trackSpecies);
            AdsGameSpecific.grantVideoReward();
        } else {
            AdsGameSpecific.rewardedVideoClosed("");
        }

        if (memoryTrackingCloseCount == -1 || memoryTrackingCloseCount > mediation.getMemoryTrackingUnderSamplingRate()) {
            trackMemoryForUser();
            memoryTrackingCloseCount = 0;
        }
        ++memoryTrackingCloseCount;

        trackDeviceVolumePercentage(adUnit.getName(), "end");
        // Playback is marked over. After the optional VIDEO_1 rebuild and resetCachingParameters,
        // the closed placement is reloaded through the provider.
        isPlacementPlaying = false;
        if (mediation.isRvCachingEnabledForUser()) {
            reLoadRewardedAd(adUnit);
        }
        resetCachingParameters();
        maxMediationProvider.checkAndLoad(adUnit);
    }

    @Override
    public void onRewardedVideoStarted(MaxAd ad) {
        // Clears the completion flag and records the start time that onAdHidden later compares
        // against.
        videoSeenCompletely = false;
        videoStartedTime = PSUtil.getCurrentTimestamp();
        isPlacementPlaying = true;
        Log.d("2248Tiles", "mediation log: max: video: " + ad.getPlacement() + ": started, video seen completely: " + videoSeenCompletely);
        AdUnit adUnit = maxMediationProvider.getAdUnitForAdUnitId(ad.getAdUnitId());
        if (adUnit == null) {
            return;
        }
        updateForAdView(adUnit);
    }


    @Override
    public void onRewardedVideoCompleted(MaxAd ad) {
        AdUnit adUnit = maxMediationProvider.getAdUnitForAdUnitId(ad.getAdUnitId());
        if (adUnit == null) {
            return;
        }

        String trackSpecies = adUnit.getAdUnitId() + "@" + ad.getNetworkPlacement() + "@";
        if (ad.getWaterfall() != null) {
            trackSpecies = trackSpecies + ad.getWaterfall().getName();
        }
        sendAdTrackingWithAdUnitId(adUnit, "video_completed", ad.getAdReviewCreativeId(), ad.getNetworkName(), trackSpecies);
    }

    @Override
    public void onUserRewarded(MaxAd ad, MaxReward reward) {
        // Set before the unit lookup, so onAdHidden sees it even when the id resolves to no unit.
        videoSeenCompletely = true;
        Log.d("2248Tiles", "mediation log: max: onUserRewarded: " + ad.getPlacement() + ": video completed, video seen completely: " + videoSeenCompletely);
        AdUnit adUnit = maxMediationProvider.getAdUnitForAdUnitId(ad.getAdUnitId());
        if (adUnit == null) {
            return;
        }

        String trackSpecies = adUnit.getAdUnitId() + "@" + ad.getNetworkPlacement() + "@";
        if (ad.getWaterfall() != null) {
            trackSpecies = trackSpecies + ad.getWaterfall().getName();
        }
        sendAdTrackingWithAdUnitId(adUnit, "grant_approved", ad.getAdReviewCreativeId(), ad.getNetworkName(), trackSpecies);
    }

    @Override
    public void onAdExpanded(MaxAd ad) {
    }

    @Override
    public void onAdCollapsed(MaxAd ad) {
    }

    public void setRewardedVideoPriceFloorCPM(MethodCall call) {
        // The switch is on only for the exact string "1". The CPM string is stored as given and
        // may be null, which checkAndLoad treats as no floor.
        rvPriceFloorSwitch = Objects.equals(call.argument("rewardedVideoCPMFloorSwitch"), "1");
        rvPriceFloorCPM = call.argument("rewardedVideoCPMFloor");
        Log.d("2248Tiles", "mediation log: max: video: use price floor " + rvPriceFloorCPM + "  " + rvPriceFloorSwitch);
    }

    public boolean getRewardedVideoPriceFloorSwitch() {
        return rvPriceFloorSwitch;
    }

    public void setIsRVShownAsIT(boolean val) {
        isRvShownAsIT = val;
    }

    public boolean getIsRvShownAsIT() {
        return isRvShownAsIT;
    }

    /**
     * True only for VIDEO_1 or VIDEO_2 shown while isRvShownAsIT is set.
     */
    public boolean ilrdItCaching(MaxAd maxAd) {
        return (maxAd.getPlacement().equals("VIDEO_1") || maxAd.getPlacement().equals("VIDEO_2")) && getIsRvShownAsIT();
    }
}
