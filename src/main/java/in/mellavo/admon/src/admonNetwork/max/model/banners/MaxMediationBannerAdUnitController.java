/*
 * Keeps three maps that link ad unit ids, names, AdUnit records and MaxAdView banner views, and
 * runs a timed loop that creates banner views one at a time. setMultipleBannersCachingData turns
 * the feature on and reads its limits from a Flutter method call. scheduleBannerAdUnitInitializer
 * then picks the first pending unit by sorted name, waits, checks the memory reading against a
 * threshold, and calls initialiseAdUnit. That method builds a hidden view, asks the shared
 * MaxMediationMultipleBanners to load it, and posts the next round 30 seconds later.
 * setDynamicBidForAdView stores price bounds on a view and on its AdUnit, and all state lives in
 * plain HashMaps and counters touched from Handler callbacks.
 */
package in.mellavo.admon.src.admonNetwork.max.model.banners;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;

import in.mellavo.AdsGameSpecific;
import in.mellavo.admon.src.admonNetwork.max.MaxMediationProvider;
import in.mellavo.admon.src.model.AdUnit;
import in.mellavo.admon.src.model.DeviceInfo;
import in.mellavo.common.Analytics;

import io.flutter.plugin.common.MethodCall;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MaxMediationBannerAdUnitController {

    /**
     * Together with the next two maps this forms the chains id to name to AdUnit and id to view,
     * so every lookup by id goes through the name first.
     */
    private final HashMap<String, String> _adUnitIdToNameMap = new HashMap<>();
    private final HashMap<String, AdUnit> _nameToAdUnitMap = new HashMap<>();
    /**
     * A key with a null value means the unit is registered but its view is not created yet; the
     * scheduler relies on this to find pending units.
     */
    private final HashMap<String, MaxAdView> _adUnitIdToViewMap = new HashMap<>();
    /**
     * The value -1 switches the memory check off; otherwise it is compared directly with
     * DeviceInfo.getAvailableMemory.
     */
    private int _memoryThreshold = 0;
    /**
     * Counts the views the scheduler may still create; it is set to the configured total minus one
     * and goes down by one per successful init.
     */
    private int _maxBannerAdUnitsAllowed = 0;
    private int _refreshInterval = 0;
    private int _reloadInterval = 0;
    private int _bannerThreshold = 0;
    /**
     * Stays -1 until configured; tracking fires only when it is exactly 1.
     */
    private int _fireTrackingForFeature = -1;
    private boolean _multipleBannerCachingOn = false;
    private int _totalAdUnitsAllowedInSession = 0;
    /**
     * Counts consecutive scheduled attempts and sets the backoff delay; for example, a count of 3
     * gives min(160, 2^2*10) = 40 s, and 6 gives 320, capped to 160 s.
     */
    private int _initRetryCount = 0;
    private final MaxMediationMultipleBanners _maxMediationMultipleBanners;

    public MaxMediationBannerAdUnitController(MaxMediationMultipleBanners maxMediationMultipleBanners) {
        this._maxMediationMultipleBanners = maxMediationMultipleBanners;
    }

    public void scheduleBannerAdUnitInitializer(Activity activity) {
        // With caching off, nothing is scheduled and no tracking is sent.
        if (!_multipleBannerCachingOn) return;

        // exponential backoff: 0s on first try, then 10s, 20s, ... capped at 160s
        long timeToWait = _initRetryCount == 0 ? 0 : TimeUnit.SECONDS.toMillis((long) Math.min(160.0, Math.pow(2, (_initRetryCount - 1)) * 10.0));
        // Memory and the target unit are both read now, before the delay, so the callback acts on
        // values taken at scheduling time.
        long availableMemory = DeviceInfo.getAvailableMemory(activity);

        AdUnit adUnit = getAdUnitWithNullAdView();
        String strO = _totalAdUnitsAllowedInSession + "@" + getNumberOfAdUnitsInitialised();
        String strG = _initRetryCount + "@" + timeToWait + "@" + availableMemory;

        Log.d("2248Tiles", "mediation log: multiple banners: init logic: _maxBannerAdUnitsAllowed: " + timeToWait + " " + _maxMediationMultipleBanners);
        // When the budget is used up or no pending unit remains, only "completed" tracking is sent
        // and no further round is posted from here.
        if (_maxBannerAdUnitsAllowed > 0 && adUnit != null) {

            // Raised before posting, so a memory failure that reschedules waits longer on the next
            // try.
            _initRetryCount++;

            // The no-argument Handler binds to the calling thread's Looper, so this must be called
            // from a thread that has one.
            new Handler().postDelayed(() -> {
                Log.d("2248Tiles", "mediation log: multiple banners: init logic: availableMemory: " + availableMemory + " " + _memoryThreshold);
                String strS = adUnit.getAdUnitId() + "@" + adUnit.getName();

                // On low memory it reports failure and tries again; the budget is not spent, and
                // the same unit is chosen again because its view entry is still null.
                if (_memoryThreshold != -1 && availableMemory <= _memoryThreshold) {
                    _maxMediationMultipleBanners.sendAdTracking("multiple_banners", "ad_unit_init", strO, "failed", strG, strS);
                    scheduleBannerAdUnitInitializer(activity);
                } else {
                    Log.d("2248Tiles", "mediation log: multiple banners: init logic");
                    // Passing true replaces the null view entry, so the next round moves on to the
                    // next name; initialiseAdUnit also posts that next round.
                    initialiseAdUnit(activity, adUnit.getName(), adUnit.getAdUnitId(), true);

                    _maxMediationMultipleBanners.sendAdTracking("multiple_banners", "ad_unit_init", strO, "success", strG, strS);
                    _maxBannerAdUnitsAllowed--;
                    // The next round posted by initialiseAdUnit therefore starts with no extra
                    // backoff delay.
                    _initRetryCount = 0;
                }

            }, timeToWait);
        } else {
            Log.d("2248Tiles", "mediation log: multiple banners: init logic: init completed for all adUnits");
            _maxMediationMultipleBanners.sendAdTracking("multiple_banners", "ad_unit_init", strO, "completed", "", "");
        }
    }

    /**
     * Registers a unit under its name and id, replacing any earlier entry with the same key; with
     * isActive false it stores a null view so the scheduler treats the unit as pending.
     */
    public void initialiseAdUnit(Activity activity, String adUnitKey, String adUnitId, boolean isActive) {

        AdUnit adUnit = new AdUnit(3, adUnitKey, 2, adUnitId, "banner", "max_banner", 2);
        updateNameToAdUnitMap(adUnitKey, adUnit);
        updateAdUnitIdToNameMap(adUnitId, adUnitKey);
        Log.d("2248Tiles", "mediation log: multiple banners: init logic: initialiseAdUnit: " + adUnit.getJSONObject().toString());

        if (isActive) {
            MaxAdView adView = createBannerAdView(activity, adUnitId);
            updateAdUnitIdToViewMap(adUnitId, adView);
            // The view is stored before load is requested, so getAdViewForAdUnitId already returns
            // it for this id.
            _maxMediationMultipleBanners.load(adUnitId, false);

            //wait and try to init the view
            Log.d("2248Tiles", "mediation log: multiple banners: init logic: scheduleBannerAdUnitInitializer");

            // Each successful init posts the next scheduling round, which chains view creation one
            // unit at a time until the budget or the pending list runs out.
            long timeToWait = TimeUnit.SECONDS.toMillis(30);
            new Handler().postDelayed(() -> {
                scheduleBannerAdUnitInitializer(activity);
            }, timeToWait);
        } else {
            updateAdUnitIdToViewMap(adUnitId, null);
        }
    }

    /**
     * Builds a full-width view whose height is the adaptive banner height converted from dp to
     * pixels, placed at the top or bottom of the activity's content view depending on the game
     * setting.
     */
    private MaxAdView createBannerAdView(Activity activity, String adUnitId) {
        MaxAdView adView = new MaxAdView(adUnitId, activity);
        adView.setBackgroundColor(activity.getResources().getColor(android.R.color.transparent));
        adView.setExtraParameter("adaptive_banner", "true");
        int defaultHeight = MaxAdFormat.BANNER.getAdaptiveSize(activity).getHeight();
        int actualHeight = AppLovinSdkUtils.dpToPx(activity, defaultHeight);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, actualHeight);

        if (AdsGameSpecific.getIsBannerAtTop()) {
            params.gravity = Gravity.TOP;
        } else {
            params.gravity = Gravity.BOTTOM;
        }

        adView.setLayoutParams(params);
        ViewGroup rootView = activity.findViewById(android.R.id.content);
        // The view joins the layout at once but is then hidden with auto refresh stopped, so it is
        // not shown until other code makes it visible.
        rootView.addView(adView);

        activity.runOnUiThread(() -> {
            adView.setVisibility(View.GONE);
            adView.setExtraParameter("allow_pause_auto_refresh_immediately", "true");
            adView.stopAutoRefresh();
        });

        Log.i("2248Tiles", "mediation log: max: multiple banners: init logic: view is created: " + adUnitId);

        // Every banner view reports to the same shared provider instance, so callbacks from
        // different units must be told apart by ad unit id.
        adView.setRevenueListener(MaxMediationProvider.maxMediationProvider);
        adView.setListener(MaxMediationProvider.maxMediationProvider);
        adView.setAdReviewListener(MaxMediationProvider.maxMediationProvider);

        return adView;
    }

    private AdUnit getAdUnitWithNullAdView() {
        String adUnitIdToInit = "";

        List<String> allKeys = new ArrayList<>(_nameToAdUnitMap.keySet());
        // Sorting makes the choice repeatable: with pending names "b" and "a", "a" is picked
        // first.
        Collections.sort(allKeys);

        for (String key : allKeys) {
            AdUnit adUnit = _nameToAdUnitMap.get(key);

            // Units whose id has no view entry at all are skipped; only registered entries holding
            // null qualify.
            if (adUnit != null && _adUnitIdToViewMap.containsKey(adUnit.getAdUnitId())) {
                if (_adUnitIdToViewMap.get(adUnit.getAdUnitId()) == null) {
                    adUnitIdToInit = adUnit.getAdUnitId();
                    break;
                }
            }
        }

        return getAdUnitForAdUnitId(adUnitIdToInit);
    }

    public String getNameForAdUnitId(String adUnitId) {
        if (!_adUnitIdToNameMap.containsKey(adUnitId)) return null;
        return _adUnitIdToNameMap.get(adUnitId);
    }

    public void updateAdUnitIdToNameMap(String adUnitId, String adUnitName) {
        _adUnitIdToNameMap.put(adUnitId, adUnitName);
        Log.d("2248Tiles", "mediation log: max: multiple banners: updateAdUnitIdToNameMap: " + _adUnitIdToNameMap.toString());
    }

    /**
     * Returns the live map, so callers that change it change this controller's state.
     */
    public HashMap<String, AdUnit> getNameToAdUnitMap() {
        return _nameToAdUnitMap;
    }

    public AdUnit getAdUnitForName(String adUnitName) {
        if (!_nameToAdUnitMap.containsKey(adUnitName)) return null;
        return _nameToAdUnitMap.get(adUnitName);
    }

    public void updateNameToAdUnitMap(String adUnitName, AdUnit adUnit) {
        _nameToAdUnitMap.put(adUnitName, adUnit);
        // Reading the entry back is used only for the log line.
        AdUnit newAdUnit = _nameToAdUnitMap.get(adUnitName);
        if (newAdUnit != null) {
            Log.d("2248Tiles", "mediation log: max: multiple banners: updateNameToAdUnitMap: " + newAdUnit.getJSONObject().toString());
        }
    }

    /**
     * A null result can mean either an unknown id or a registered unit whose view has not been
     * created.
     */
    public MaxAdView getAdViewForAdUnitId(String adUnitId) {
        if (!_adUnitIdToViewMap.containsKey(adUnitId)) return null;
        return _adUnitIdToViewMap.get(adUnitId);
    }

    public void updateAdUnitIdToViewMap(String adUnitId, MaxAdView adView) {
        _adUnitIdToViewMap.put(adUnitId, adView);
        Log.d("2248Tiles", "mediation log: max: multiple banners: updateAdUnitIdToViewMap: " + _adUnitIdToViewMap.toString());
    }

    /**
     * Resolves id to name and then name to AdUnit; any exception is logged and gives null.
     */
    public AdUnit getAdUnitForAdUnitId(String adUnitId) {
        try {
            String adUnitName = getNameForAdUnitId(adUnitId);
            if (adUnitName != null) {
                return getAdUnitForName(adUnitName);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Analytics.logException(e);
        }
        return null;
    }

    /**
     * Resolves name to AdUnit to id to view, so it gives null both for unknown names and for units
     * still waiting for a view.
     */
    public MaxAdView getAdViewForPlacementName(String placementName) {
        try {
            AdUnit adUnit = getAdUnitForName(placementName);
            if (adUnit != null) {
                return getAdViewForAdUnitId(adUnit.getAdUnitId());
            }
        } catch (Exception e) {
            e.printStackTrace();
            Analytics.logException(e);
        }
        return null;
    }

    /**
     * Only non-null views count, so pending units are left out.
     */
    public int getNumberOfAdUnitsInitialised() {
        int count = 0;
        try {
            for (HashMap.Entry<String, MaxAdView> entry : _adUnitIdToViewMap.entrySet()) {
                MaxAdView value = entry.getValue();
                if (value != null) {
                    count += 1;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Analytics.logException(e);
        }
        return count;
    }

    public void setMultipleBannersCachingData(MethodCall methodCall) {
        // The flag is set before parsing, so the feature stays on even if an argument fails to
        // parse.
        _multipleBannerCachingOn = true;
        Log.d("2248Tiles", "mediation log: multiple banner: setMultipleBannersCachingData: " + methodCall.arguments().toString());
        // A single try covers all arguments, so a bad value stops parsing there and leaves the
        // later fields at their previous values.
        try {
            if (methodCall.hasArgument("minMemory")) {
                String memoryThresholdString = methodCall.argument("minMemory");
                if (memoryThresholdString != null)
                    _memoryThreshold = Integer.parseInt(memoryThresholdString);
            }

            if (methodCall.hasArgument("maxBannerAdUnits")) {
                String maxBannerAdUnitsString = methodCall.argument("maxBannerAdUnits");
                if (maxBannerAdUnitsString != null) {
                    _totalAdUnitsAllowedInSession = Integer.parseInt(maxBannerAdUnitsString);
                    // For example, "4" gives a total of 4 and a budget of 3 views that the
                    // scheduler may create.
                    _maxBannerAdUnitsAllowed = _totalAdUnitsAllowedInSession - 1;
                }
            }

            if (methodCall.hasArgument("refreshInterval")) {
                String refreshIntervalString = methodCall.argument("refreshInterval");
                if (refreshIntervalString != null)
                    _refreshInterval = Integer.parseInt(refreshIntervalString);
            }

            if (methodCall.hasArgument("reloadInterval")) {
                String reloadIntervalString = methodCall.argument("reloadInterval");
                if (reloadIntervalString != null)
                    _reloadInterval = Integer.parseInt(reloadIntervalString);
            }

            if (methodCall.hasArgument("bannerThreshold")) {
                String bannerThresholdString = methodCall.argument("bannerThreshold");
                if (bannerThresholdString != null)
                    _bannerThreshold = Integer.parseInt(bannerThresholdString);
            }

            if (methodCall.hasArgument("fireTracking")) {
                String fireTrackingString = methodCall.argument("fireTracking");
                if (fireTrackingString != null)
                    _fireTrackingForFeature = Integer.parseInt(fireTrackingString);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Analytics.logException(e);
        }
    }

    /**
     * Returns without change for null inputs or for a view whose id is not registered.
     */
    public void setDynamicBidForAdView(MaxAdView adView, String cpmCeil, String cpmFloor) {
        if (adView == null || cpmCeil == null || cpmFloor == null) {
            return;
        }

        AdUnit adUnit = getAdUnitForAdUnitId(adView.getAdUnitId());
        if (adUnit == null) return;

        Log.d("2248Tiles", "mediation log: max: multiple banner: setPriceCeiling data " + adView.getAdUnitId() + " " + cpmCeil + " " + cpmFloor);
        // An empty ceiling becomes "1000.0" and an empty floor becomes "0.0", and these replaced
        // values are what the AdUnit and the tracking event receive.
        if (cpmCeil.equals("")) cpmCeil = "1000.0";
        adView.setExtraParameter("mCv4b", cpmCeil);

        if (cpmFloor.equals("")) cpmFloor = "0.0";
        adView.setExtraParameter("jC7Fp", cpmFloor);

        //Disable precaching for this ad view
        adView.setExtraParameter("disable_precache", "true");

        //Update Ad Unit
        adUnit.setCpmCeil(cpmCeil);
        adUnit.setCpmFloor(cpmFloor);
        // The AdUnit was already changed in place, so writing it back under the same name mostly
        // refreshes the log.
        updateNameToAdUnitMap(adUnit.getName(), adUnit);

        if (shouldFireTrackingForFeature()) {
            try {
                // Each tracking field joins values with "@", for example loaded count@created
                // count and ceiling@floor.
                String strO = _maxMediationMultipleBanners.getNumberOfLoadedAdUnits() + "@" + getNumberOfAdUnitsInitialised();
                String strF = cpmCeil + "@" + cpmFloor;
                String strG = _maxMediationMultipleBanners.getCPMDataForAllAdUnits();
                String strS = adUnit.getAdUnitId() + "@" + adUnit.getName();
                _maxMediationMultipleBanners.sendAdTracking("multiple_banners", "pcf_set", strO, strF, strG, strS);
            } catch (Exception e) {
                Analytics.logException(e);
            }
        }

    }

    public boolean isMultipleBannerCachingOn() {
        return _multipleBannerCachingOn;
    }

    public void resetMultipleBannerCachingStatus() {
        // Only the flag is cleared, and maps and counters remain; a round already posted still
        // runs, but the next scheduleBannerAdUnitInitializer call returns at once.
        _multipleBannerCachingOn = false;
    }

    public int getBannerRefreshInterval() {
        return _refreshInterval;
    }

    public int getBannerReloadInterval() {
        return _reloadInterval;
    }

    public int getBannerThreshold() {
        return _bannerThreshold;
    }

    public boolean shouldFireTrackingForFeature() {
        // True only when the configured value was exactly 1.
        return (_fireTrackingForFeature == 1);
    }
}
