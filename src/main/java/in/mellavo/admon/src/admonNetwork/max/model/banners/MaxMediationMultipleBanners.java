package in.mellavo.admon.src.admonNetwork.max.model.banners;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;

import in.mellavo.AdsGameSpecific;
import in.mellavo.GameSpecific;
import in.mellavo.admon.src.admonNetwork.max.MaxMediationProvider;
import in.mellavo.admon.src.model.AdUnit;
import in.mellavo.common.Analytics;
import in.mellavo.common.PSUtil;
import in.mellavo.common.Track;

import io.flutter.plugin.common.MethodCall;

import java.util.Formatter;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

// Multiple banners: functions supporting the feature
public class MaxMediationMultipleBanners extends MaxMediationProvider {
    /**
     * Single shared instance created when the class loads. The request and show paths call back
     * through it, so an object built with the public constructor would carry its own flags and
     * controller and would not see this one's state.
     */
    private static final MaxMediationMultipleBanners _maxMediationMultipleBanners = new MaxMediationMultipleBanners();
    private MaxAdView flutterBannerView;

    private boolean shouldShow = false; // if we need to show the banner
    private boolean shouldShowFlutterBanner = false;

    private String placementNameInView = ""; // which banner is visible
    private long _bannerShownAt = 0; // when was the active banner show action called - to make sure only the latest one executes
    private long _nextBannerAt = 0; // next time of banner show

    /**
     * An empty string means there is nothing to apply; load() and addBannerToFlutterView() skip
     * setting a bid while these are empty.
     */
    private String cpmCeilValueToSet = "", cpmFloorValueToSet = "";
    /**
     * Used only in load tracking, and only when the unit's own ceil and floor are also non-empty.
     */
    private String cpmCeilPostImpression = "";
    private final MaxMediationBannerAdUnitController _maxMediationBannerAdUnitController;

    // singleton instance exposed to public
    public static MaxMediationMultipleBanners getMaxMediationMultipleBannersInstance() { return _maxMediationMultipleBanners; }

    // expose instance of the controller
    public MaxMediationBannerAdUnitController getMaxMediationBannerAdUnitControllerInstance() { return _maxMediationBannerAdUnitController; }

    // are the banners in the current config caching?
    public boolean isMultipleBannerCachingOn() {return _maxMediationBannerAdUnitController.isMultipleBannerCachingOn();}

    // to expose the number of ad units initialised to other classes under max
    public int getNumberOfAdUnitsInitialised() { return _maxMediationBannerAdUnitController.getNumberOfAdUnitsInitialised(); }

    // initialise object
    public MaxMediationMultipleBanners () {
        // The controller gets this provider at construction, so each provider owns exactly one
        // controller and one name-to-unit map.
        _maxMediationBannerAdUnitController = new MaxMediationBannerAdUnitController(this);
    }

    @Override
    public void init() {
        // track the banner init
        Track.trackCounter("ad_tracking_max","banner_init",AD_MEDIATION_MAX,"","","","","","");
    }

    // update the ad unit id for the place holder ad units
    public void updateAdUnit(JSONObject adUnitIdObj) {
        Log.d("2248Tiles", "mediation log: max: multiple banners: updateAdUnits " + adUnitIdObj);
        if(!adUnitIdObj.has("MULTIPLE_BANNER")) return; // this is for multiple banner banners, so return if its not present

        try {
            String bannerAdUnitIds = adUnitIdObj.getString("MULTIPLE_BANNER");
            // A config that is empty or the literal text "null" is not parsed; it resets the
            // caching status instead.
            if(!bannerAdUnitIds.equals("null") && !bannerAdUnitIds.equals("")) {
                // builder could get null config, handling that
                JSONObject bannerAdUnitIdsObj = new JSONObject(bannerAdUnitIds);
                // Keys are read in order banner_0, banner_1 and so on, stopping at the first
                // missing index. With banner_0 and banner_2 only, banner_2 is never read.
                Log.d("2248Tiles", "mediation log: multiple banners: updateAdUnits object: " + bannerAdUnitIdsObj);
                // go over the keys
                for(int i = 0; true; i++) {
                    // make the key
                    String bannerName = BANNER.toLowerCase() + "_" + i;
                    // get ad unit for this name
                    AdUnit adUnit = _maxMediationBannerAdUnitController.getAdUnitForName(bannerName);
                    // if the object doesn't have the key, its corresponding adunit id doesn't exist in the remote config, so stop
                    if (!bannerAdUnitIdsObj.has(bannerName)) break;
                    // key exists, get the ID from the remote config
                    String bannerAdUnitId = bannerAdUnitIdsObj.getString(bannerName);

                    // An existing unit keeps its view, takes the new id and reloads with
                    // forceSetCeil false. A new unit gets a view only when it is banner_0.
                    if (adUnit != null) {
                        // update ad unit id of existing ad unit
                        adUnit.setAdUnitId(bannerAdUnitId);
                        // put object back in map
                        _maxMediationBannerAdUnitController.updateNameToAdUnitMap(bannerName, adUnit);
                        // load the new banner - not initialising the ad view here
                        load(adUnit.getAdUnitId(), false);
                    } else {
                        // didn't exist previously, add new ad unit
                        boolean shouldCreateView = bannerName.equals(BANNER.toLowerCase() + "_0") ? true : false; // for the ad unit at index 0, initialise the view
                        // initialise the ad unit
                        _maxMediationBannerAdUnitController.initialiseAdUnit(mediation.getMActivity(), bannerName, bannerAdUnitId, shouldCreateView);
                    }
                }
            } else {
                Log.d("2248Tiles", "mediation log: max: multiple banners: null config received: " + bannerAdUnitIds.equals("null") + " " + bannerAdUnitIds.equals(""));
                // make sure to reset multiple banner caching status, so that old values are not used
                _maxMediationBannerAdUnitController.resetMultipleBannerCachingStatus();
            }
        } catch (JSONException e) {
            // A JSON error stops the loop part way; units handled before it keep their new ids.
            e.printStackTrace();
            Analytics.logException(e);
        }
    }

    // this specifies whether we should even display a banner post initialisation
    // so if for example puzzle window is open when update ad units is called
    // because of delays in async, update ad units can be called after the window was hidden
    public void setShouldShowPlacement(boolean val) {shouldShow = val;}

    // load an individual adunit - called by update ad units to load new versions of the ad code
    // would be called whenever we are setting dynamic bid
    // forceSetCeil is to just set ceil. Function already sets ceil and floor values
    // if forceSetCeil is false, it will only set floor if the number of loaded banners is more than threshold
    public boolean load(String adUnitId, boolean forceSetCeil) {
        Log.d("2248Tiles", "mediation log: max: multiple banners: calling to load banner");
        AdUnit adUnit;
        // An empty id selects banner_0.
        if (adUnitId.equals("")) {
            // if not passed, get adunit at index 0
            adUnit = _maxMediationBannerAdUnitController.getAdUnitForName(BANNER.toLowerCase()+"_0");
        } else adUnit = _maxMediationBannerAdUnitController.getAdUnitForAdUnitId(adUnitId);
        if (adUnit == null) {
            Log.d("2248Tiles", "mediation log: max log: banner: banner adUnit is null for " + adUnitId);
            return false;
        }

        // check if we have a view to load
        MaxAdView maxAdView = _maxMediationBannerAdUnitController.getAdViewForAdUnitId(adUnit.getAdUnitId());
        if (maxAdView == null) {
            sendAdTrackingWithAdUnitId(adUnit, "request_fail", "", "");
            Log.d("2248Tiles", "mediation log: max: multiple banners: maxAdView is null, so not loading");
            return false;
        }

        // if the ad is already loaded, don't load
        if(adUnit.getBannerLoaded()) { // if already loaded, no need to load again
            Log.d("2248Tiles", "mediation log: max: multiple banners: banner is already loaded, so not loading");
            return false;
        }

        // Final copy so the UI-thread lambda can capture it.
        final AdUnit unit = adUnit;
        // making sure it happens on main thread
        mediation.getMActivity().runOnUiThread(() -> {
            // The load-in-progress flag is set before the request goes out, so showPlacement
            // refuses this unit until onLoaded or onAdLoadFailed clears it.
            unit.incRequestCount();
            unit.setAdRequestTime();
            unit.setLoadInProgress(true);
            // Every change to a unit is written back to the controller map; the rest of the class
            // reads units only through that map.
            _maxMediationBannerAdUnitController.updateNameToAdUnitMap(unit.getName(), unit);
            sendAdTrackingWithAdUnitId(unit, "request", "" + unit.getRequestCount(), "");

            if(_maxMediationBannerAdUnitController.shouldFireTrackingForFeature()) {
                try {
                    // Fields are joined with "@", e.g. 2 loaded of 4 initialised gives "2@4".
                    String trackO = _maxMediationMultipleBanners.getNumberOfLoadedAdUnits() + "@" + _maxMediationBannerAdUnitController.getNumberOfAdUnitsInitialised();
                    String trackF = unit.getRetryAttempt() + "@" + _maxMediationBannerAdUnitController.getBannerReloadInterval() + "@" + _maxMediationBannerAdUnitController.getBannerRefreshInterval();
                    String trackG = getCPMDataForAllAdUnits();
                    String trackS = unit.getAdUnitId() + "@" + unit.getName();
                    _maxMediationMultipleBanners.sendAdTracking("multiple_banners", "request", trackO, trackF, trackG, trackS);
                } catch (Exception e) {
                    Analytics.logException(e);
                }
            }

            // set the placement name for the ad view
            maxAdView.setPlacement(unit.getName());

            Log.d(
                "2248Tiles",
                "mediation log: max: multiple banners: load call for " +
                maxAdView.getAdUnitId() +
                " " +
                adUnitId
            );

            // check how many are loaded. if more than what is required, only set floor price, else set ceil price
            if(_maxMediationBannerAdUnitController.isMultipleBannerCachingOn()) {
                // number of loaded banners
                int numberOfBannersLoaded = getNumberOfLoadedAdUnits();
                Log.d(
                    "2248Tiles",
                    "mediation log: max: multiple banners: call to set price data: " +
                    numberOfBannersLoaded + " " + _maxMediationBannerAdUnitController.getBannerThreshold()+ " " + forceSetCeil + " " + cpmFloorValueToSet + " " + cpmCeilValueToSet
                );
                // With a threshold of 3 and 3 banners loaded, only the floor is applied. With 2
                // loaded, or when forceSetCeil is true (as on retries from onAdLoadFailed), only
                // the ceiling is applied.
                if (numberOfBannersLoaded >= _maxMediationBannerAdUnitController.getBannerThreshold() && !forceSetCeil) {
                    // number more than threshold, set floor price
                    if (!cpmFloorValueToSet.equals("")) { // only set floor if it has changed
                        _maxMediationBannerAdUnitController.setDynamicBidForAdView(maxAdView, "", cpmFloorValueToSet);
                    }
                } else {
                    // less than threshold, set ceil
                    if (!cpmCeilValueToSet.equals("")) { // only set ceil if it has changed
                        _maxMediationBannerAdUnitController.setDynamicBidForAdView(maxAdView, cpmCeilValueToSet, "");
                    }
                }
            }

            // load banner
            if(maxMediationAPS.isAmazonBannerAdsEnabled() && maxMediationAPS.getInitDone()) {
                // With the APS path enabled and initialised, the bid step is given the view to
                // load; otherwise the view loads directly.
                maxMediationAPSBanners.getAmazonBannerBids(maxAdView);
            } else maxAdView.loadAd();
            Log.d("2248Tiles", "mediation log: max: multiple banners: request banner");

            // if shouldn't show, hide and make sure we have auto refresh off
            if(!shouldShow) {
                // The request still goes out while banners should stay hidden, so the cached ad
                // can be shown later without waiting; only the view stays GONE.
                maxAdView.setVisibility(View.GONE);
            }
            // stop auto refresh, this can be on for the default single ad layout
            maxAdView.stopAutoRefresh();
        });

        // True only means a request was queued on the UI thread. The result arrives later in
        // onLoaded or onAdLoadFailed. Skips and failures both return false.
        return true;
    }

    // check if there is another banner that needs to be shown, based on the caching status
    public boolean checkAndShowPlacement(AdUnit adUnitToShow, String screen, String puzzleInfo) {
        // Returns before shouldShow is set when no app activity is in front, so nothing is
        // scheduled.
        if(!PSUtil.isOnAnyAppActivity()) return false;
        shouldShow = true; // we want to show this banner
        Log.d("2248Tiles", "mediation log: max: multiple banners: checkAndShowPlacement: " + adUnitToShow);
        // Empty when no loaded unit has a cpm above 0.
        String adUnitId = getAdUnitIdWithBestLoadedCpm();
        Log.d("2248Tiles", "mediation log: max: multiple banners: checkAndShowPlacement: " + adUnitToShow + " " + adUnitId + " " + placementNameInView);
        AdUnit adUnit = _maxMediationBannerAdUnitController.getAdUnitForAdUnitId(adUnitId);
        if(adUnit == null) {
            // no ad unit found for the best loaded cpm
            if(!adUnitId.equals("")) {
                // if the adUnitId is not "", then the adUnit should be loaded and it doesn't exist in memory, case shouldn't happen
                _maxMediationMultipleBanners.sendAdTracking("multiple_banners", "error_in_show", adUnitId, placementNameInView,"","");
                return false;
            }
            // Nothing loaded, so banner_0 is used; showPlacement will then request a load instead
            // of showing.
            adUnit = _maxMediationBannerAdUnitController.getAdUnitForName(BANNER.toLowerCase()+"_0");
            // banner_0 does not exist until the multiple banner config has created it
            if(adUnit == null) return false;
        }
        long curTimestamp = PSUtil.getCurrentTimestamp();

        // check cpm for this against what is viewable, if same, show reloading, else show this
        boolean isShown = false;
        // No banner visible: show straight away unless a hide happened in between.
        if(placementNameInView.equals("")) {
            // nothing is being shown, if we shouldn't show, hide and return
            if(!shouldShow) return false;
            // Stamped before showing so the refresh window below is measured from this call.
            _bannerShownAt = curTimestamp;
            isShown = showPlacement(adUnit.getAdUnitId(), screen, puzzleInfo);
        } else {
            // something is being shown, check if its been refreshed before too long
            if(adUnitToShow != null && curTimestamp < _bannerShownAt+_maxMediationBannerAdUnitController.getBannerRefreshInterval()) {
                // showing while the old one is still active, check who best cpm is
                // is the one we are trying to show the same as currently showing
                if(!placementNameInView.equals(adUnitToShow.getName())) return false; // the one that is active is different so don't need to do anything
                // new adunit is same as old ad unit, this is best ad unit, going ahead with it
                adUnit = _maxMediationBannerAdUnitController.getAdUnitForName(placementNameInView);
                // A non-null adUnitToShow within the refresh window reaches here only if it is the
                // visible placement; it is shown again.
                if(adUnit == null) return false;
            }
            else {
                // time has passed, the one active has been visible long enough, hide that before showing this one
                MaxAdView maxAdView = _maxMediationBannerAdUnitController.getAdViewForPlacementName(placementNameInView);
                // hiding on main thread, not tracking as this is automatic
                mediation.getMActivity().runOnUiThread(() -> {
                    // Hides the previous banner on the UI thread before the new one is shown; no
                    // hidden event is tracked for this automatic swap.
                    maxAdView.setVisibility(View.GONE);
                    maxAdView.stopAutoRefresh();
                });
            }
            if(_maxMediationBannerAdUnitController.shouldFireTrackingForFeature()) {
                try {
                    String trackO = _maxMediationMultipleBanners.getNumberOfLoadedAdUnits() + "@" + getNumberOfAdUnitsInitialised();
                    String trackF = ""+adUnit.getCpm();
                    String trackG = _maxMediationMultipleBanners.getCPMDataForAllAdUnits();
                    String trackS = adUnit.getAdUnitId() + "@" + adUnit.getName();
                    _maxMediationMultipleBanners.sendAdTracking("multiple_banners", "view_cpm", trackO, trackF, trackG, trackS);
                } catch (Exception e) {
                    Analytics.logException(e);
                }
            }
            // The stamp is renewed on every show so the refresh window restarts.
            _bannerShownAt = curTimestamp;
            isShown = showPlacement(adUnit.getAdUnitId(), screen, puzzleInfo);
        }

        // need to hide after refresh time passed
        // make sure to check that time stamps match, if not, someone else updated again
        // load new banner
        AdUnit adUnitShown = adUnit; // to send for load
        // The reload interval is read as seconds, e.g. 30 becomes 30000 ms. The reload is
        // scheduled after every show attempt, even when the show returned false.
        long delayMillisForLoad = TimeUnit.SECONDS.toMillis(_maxMediationBannerAdUnitController.getBannerReloadInterval());
        // The Handler is created inside runOnUiThread, so it binds to the main looper and the
        // delayed load runs on the UI thread.
        mediation.getMActivity().runOnUiThread(() -> new Handler().postDelayed(() -> {
            // reload the banner
            load(adUnitShown.getAdUnitId(), false);
        }, delayMillisForLoad));

        // schedule the next call to show placement after the refresh interval
        _nextBannerAt = _bannerShownAt + _maxMediationBannerAdUnitController.getBannerRefreshInterval();
        // The same refresh interval is added to _bannerShownAt above and used here as a delay in
        // seconds.
        long delayMillisForShow = TimeUnit.SECONDS.toMillis(_maxMediationBannerAdUnitController.getBannerRefreshInterval());
        mediation.getMActivity().runOnUiThread(() -> new Handler().postDelayed(() -> {
            // A newer show call moves _nextBannerAt later, so an older pending callback that fires
            // before that time returns without showing. Only the latest scheduled chain goes on.
            if(_nextBannerAt > PSUtil.getCurrentTimestamp()) return; // not time to show again
            if(!shouldShow) return;
            checkAndShowPlacement(adUnitShown, screen, puzzleInfo);
        }, delayMillisForShow));

        return isShown;
    }

    private boolean showPlacement(String adUnitId, String screen, String puzzleInfo) {
        Log.d("2248Tiles", "mediation log: max: multiple banners: coming here to show banner ad for " + adUnitId);
        // show by calling load
        AdUnit adUnit = _maxMediationBannerAdUnitController.getAdUnitForAdUnitId(adUnitId);
        if(adUnit == null) {
            Log.d("2248Tiles", "mediation log: max: multiple banners: adUnit is null for " + adUnitId);
            return false;
        }
        // Captured before setScreen overwrites it, so the view event below fires only when the
        // screen actually changes.
        String oldScreen = mediation.getScreen();

        // update event related fields
        mediation.setScreen(screen);
        mediation.setPuzzleInfo(puzzleInfo);
        // A unit with a request in flight is left alone until its callback clears the flag.
        if(adUnit.getLoadInProgress()){
            // if the ad is already in the process of loading, should not work on it, can cause crashes otherwise, ad becomes null sometimes
            Log.d("2248Tiles", "mediation log: max: multiple banners: load already in progress " + adUnitId);
            return false;
        }

        MaxAdView maxAdView = _maxMediationBannerAdUnitController.getAdViewForAdUnitId(adUnitId);
        if (maxAdView == null) {
            Log.d("2248Tiles", "mediation log: max: multiple banners: banner view is null " + adUnitId);
            return false;
        }

        // changing the position of the banner
        if(AdsGameSpecific.shouldChangeBannerPosition()) {
            changeBannerPosition(maxAdView);
        }

        // Not loaded yet: a load is queued instead. onLoaded calls checkAndShowPlacement again
        // while shouldShow is true.
        if (!adUnit.getBannerLoaded()) {
            return load(adUnitId, false);
        }

        // banner alr loaded, change to view, not tracking view
        mediation.getMActivity().runOnUiThread(() -> {
            // Set on the UI thread, so code running right after this method still sees the old
            // placement until the lambda runs.
            placementNameInView = adUnit.getName();
            maxAdView.setVisibility(View.VISIBLE);
            // A cpm of 0 and a cleared loaded flag take the shown unit out of the best-cpm pick
            // and the loaded count until the delayed reload succeeds.
            adUnit.setCpm(0); // resetting cpm here, cos of the way caching is set up, it avoids some issues with it
            adUnit.setBannerLoaded(false); // resetting load status
            _maxMediationBannerAdUnitController.updateNameToAdUnitMap(adUnit.getName(), adUnit);
            maxAdView.stopAutoRefresh();
            // interval handled above
            if(!oldScreen.equals(screen)) {
                // sending view only if this is a different screen than before
                // can get stuck in a loop otherwise
                sendAdTrackingWithAdUnitId(adUnit, "view", "" + PSUtil.isOnline(), "" + adUnit.getAdTimeToLoad());
            }
        });

        return true;
    }

    // hide the active placement
    public boolean hidePlacement(String screen, String puzzleInfo) {
        // shouldShow is cleared before any lookup, so even when no unit or view is found, pending
        // show callbacks and onLoaded stop bringing a banner back.
        Log.d("2248Tiles", "mediation log: max: multiple banners: coming here to hide banner ad " + placementNameInView);
        // update event related fields
        mediation.setScreen(screen);
        mediation.setPuzzleInfo(puzzleInfo);
        // we shouldn't show this
        shouldShow = false;
        // hide by getting for name
        AdUnit adUnit = _maxMediationBannerAdUnitController.getAdUnitForName(placementNameInView);
        // update max ad unit
        if(adUnit == null) {
            Log.d("2248Tiles", "mediation log: max: multiple banners: hidePlacement adUnit is null for " + placementNameInView);
            return false;
        }

        MaxAdView maxAdView = _maxMediationBannerAdUnitController.getAdViewForAdUnitId(adUnit.getAdUnitId());
        if (maxAdView == null) {
            Log.d("2248Tiles", "mediation log: max: multiple banners: banner view is null " + adUnit.getAdUnitId());
            return false;
        }

        // The visible name is cleared on the UI thread along with the hide, so the next
        // checkAndShowPlacement takes the "nothing shown" branch.
        mediation.getMActivity().runOnUiThread(() -> {
            // don't have anything visible
            placementNameInView = "";
            maxAdView.setVisibility(View.GONE);
            maxAdView.stopAutoRefresh();

            // track the hide action
            sendAdTrackingWithAdUnitId(adUnit, "hidden","", "", adUnit.getAdUnitId());
        });

        return true;
    }

    public HashMap<String, AdUnit> getAdUnitsMap() {
        return _maxMediationBannerAdUnitController.getNameToAdUnitMap();
    }

    /**
     * Null entries are skipped; only units flagged as loaded count.
     */
    public int getNumberOfLoadedAdUnits() {
        int count = 0;
        // for each object in the key set
        for(Map.Entry<String, AdUnit> entry : getAdUnitsMap().entrySet()) {
            AdUnit adUnit = entry.getValue();
            if(adUnit == null) continue;
            if(adUnit.getBannerLoaded()) count++;
        }
        return count;
    }

    // get ad unit id with best cpm for ad that is loaded
    private String getAdUnitIdWithBestLoadedCpm() {
        double loadedCpm = 0;
        String adUnitId = "";
        // go over all ad units to get the best loaded cpm ad unit id
        for(Map.Entry<String, AdUnit> entry : getAdUnitsMap().entrySet()) {
            AdUnit adUnit = entry.getValue();
            if(adUnit == null) continue;
            if(!adUnit.getBannerLoaded()) continue;
            if(loadedCpm < adUnit.getCpm()){
                loadedCpm = adUnit.getCpm();
                adUnitId = adUnit.getAdUnitId();
            }
            Log.d("2248Tiles", "mediation log: max: multiple banners: getAdUnitIdWithBestLoadedCpm: " + adUnit.getName() + " " + adUnit.getCpm());
        }
        return adUnitId;
    }

    // get cpm data for all banners
    public String getCPMDataForAllAdUnits() {
        StringBuilder data = new StringBuilder();

        for(Map.Entry<String, AdUnit> entry : getAdUnitsMap().entrySet()) {
            AdUnit adUnit = entry.getValue();
            if(adUnit == null) continue;
            if(!adUnit.getBannerLoaded()) continue;
            // append the cpm data and add a delimiter
            data.append(adUnit.getCpm());
            data.append("@");
        }

        // delete the last delimiter
        if(data.length() > 0) return data.substring(0, data.length() - 1);
        return "";
    }

    public void onLoaded(final MaxAd banner) {
        if(banner == null) return;
        Log.d(
            "2248Tiles",
            "mediation log: max: multiple banners: onLoaded: id " +
            banner.getAdUnitId() +
            ", network " +
            banner.getNetworkName() +
            " revenue " +
            Double.parseDouble(new Formatter(Locale.US).format("%.6f", banner.getRevenue() * 1000).toString())
        );
        AdUnit adUnit = _maxMediationBannerAdUnitController.getAdUnitForAdUnitId(banner.getAdUnitId());
        if(adUnit == null) {
            Log.d("2248Tiles", "mediation log: max: multiple banners: onLoaded: adUnit is null " + banner.getAdUnitId());
            return;
        }

        // Locale.US keeps '.' as the decimal mark, e.g. revenue 0.0012 gives "1.20".
        String rev = String.format(Locale.US,"%.2f", banner.getRevenue() * 1000); // revenue per thousand with two decimals for tracking

        if(_maxMediationBannerAdUnitController.shouldFireTrackingForFeature()) {
            try {
                String trackO = _maxMediationMultipleBanners.getNumberOfLoadedAdUnits() + "@" + getNumberOfAdUnitsInitialised();
                String trackF = rev + "@" + _maxMediationBannerAdUnitController.getBannerReloadInterval() + "@" + adUnit.getRetryAttempt();
                String trackG = _maxMediationMultipleBanners.getCPMDataForAllAdUnits();
                String trackS = adUnit.getAdUnitId() + "@" + adUnit.getName();
                _maxMediationMultipleBanners.sendAdTracking("multiple_banners", "load", trackO, trackF, trackG, trackS);
            } catch (Exception e) {
                Analytics.logException(e);
            }
        }

        // The stored cpm is revenue times 1000, rounded to six places, e.g. 0.00123456789 gives
        // 1.234568.
        adUnit.setCpm(Double.parseDouble(new Formatter(Locale.US).format("%.6f", banner.getRevenue() * 1000).toString()));
        // The loaded state is set before checkAndShowPlacement below, so this unit counts as
        // loaded and can win the best-cpm pick.
        adUnit.setLoadInProgress(false);
        adUnit.setBannerLoaded(true);
        adUnit.resetRetryAttempt();
        _maxMediationBannerAdUnitController.updateNameToAdUnitMap(adUnit.getName(), adUnit);

        updatePlacementLoadStatus(true, adUnit); // for dealing with cases when the call was made and a click happened before the ad loaded

        // make call to show this
        if(shouldShow) checkAndShowPlacement(adUnit, mediation.getScreen(), mediation.getPuzzleInfo());

        String trackGenus = banner.getNetworkName() + "@";
        try{
            Formatter fm = new Formatter();
            if(!adUnit.getCpmCeil().equals("") && !adUnit.getCpmFloor().equals("") && !cpmCeilPostImpression.equals("")) {
                // adding ceil floor shown to the tracking
                fm.format("%.6f", Double.parseDouble(adUnit.getCpmCeil()));
                trackGenus += fm + ",";
                fm.close();
                fm = new Formatter();
                fm.format("%.6f", Double.parseDouble(adUnit.getCpmFloor()));
                trackGenus += fm + ",";
                fm.close();
                fm = new Formatter();
                fm.format("%.6f", Double.parseDouble(cpmCeilPostImpression));
                trackGenus += fm + ",";
                fm.close();
            }
            fm = new Formatter();
            fm.format("%.6f",banner.getRevenue());
            trackGenus += fm.toString();
            fm.close();
        } catch (Exception e) {
            Analytics.logException(e);
        }
        Log.d("2248Tiles", "mediation log: max: multiple banner: load tracking genus field " + trackGenus + " " + adUnit.getCpmCeil() + " " + cpmCeilPostImpression);
        String trackSpecies = adUnit.getAdUnitId() + "@" + banner.getNetworkPlacement() + "@" + banner.getWaterfall().getName();
        String trackFamily = adUnit.getAdTimeToLoad() + "@" + adUnit.getTimeFromLastLoad() + "@" + adUnit.getRequestCount();

        sendAdTrackingWithAdUnitId(adUnit, "load", trackFamily, trackGenus, trackSpecies);
        sendAdTrackingWithAdUnitId(adUnit, "load_status", "", adUnit.getName(), trackSpecies);
        // The last load time is set after tracking, so the time-from-last-load sent above measures
        // the gap to the previous load.
        adUnit.setLastLoadTime();
        _maxMediationBannerAdUnitController.updateNameToAdUnitMap(adUnit.getName(), adUnit);
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError maxError) {
        Log.d(
            "2248Tiles",
            "mediation log: max: multiple banners: banner failed, " + maxError.toString() + " - " + adUnitId
        );
        AdUnit adUnit = _maxMediationBannerAdUnitController.getAdUnitForAdUnitId(adUnitId);
        if(adUnit == null) {
            Log.d("2248Tiles", "mediation log: max: multiple banners: onLoaded: adUnit is null " + adUnitId);
            return;
        }

        // Cleared so the unit is not shown and a later load is not blocked by the in-progress
        // check.
        adUnit.setLoadInProgress(false);
        adUnit.setBannerLoaded(false);
        _maxMediationBannerAdUnitController.updateNameToAdUnitMap(adUnit.getName(), adUnit);
        updatePlacementLoadStatus(false, adUnit); // for dealing with cases when the call was made and a click happened before the ad loaded

        // track the failure along with the waterfall name, if any
        String trackSpecies = adUnit.getAdUnitId() + "@";
        if(maxError.getWaterfall() != null) {
            trackSpecies = trackSpecies + maxError.getWaterfall().getName();
        }
        sendAdTrackingWithAdUnitId(adUnit, "load_fail", "" + adUnit.getAdTimeToLoad(), maxError.toString().substring(0, Math.min(50, maxError.toString().length())), trackSpecies);

        String trackO = "ad_tracking_max-" + adUnit.getTrackP() + "-load_fail";
        Track.trackCounter("exception", "", maxError.toString(), trackO, "", "", "", "", "");

        // Retries happen only with caching on. Each retry passes forceSetCeil true, so it always
        // applies the ceiling, e.g. attempt 3 waits 8 s and attempt 10 waits 64 s.
        if(_maxMediationBannerAdUnitController.isMultipleBannerCachingOn()) {
            // incrementing the retry attempt for this ad unit
            adUnit.incRetryAttempt();
            // updating the ad unit map
            _maxMediationBannerAdUnitController.updateNameToAdUnitMap(adUnit.getName(), adUnit);

            // retry delay grows as 2^attempt seconds, capped at 2^6 = 64 seconds
            long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, adUnit.getRetryAttempt())));
            new Handler().postDelayed(() -> load(adUnitId, true), delayMillis);
        }
    }

    @Override
    public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
        if(maxAd == null) return;
        AdUnit adUnit = _maxMediationBannerAdUnitController.getAdUnitForAdUnitId(maxAd.getAdUnitId());
        if(adUnit == null) {
            Log.d("2248Tiles", "mediation log: max: multiple banners: onAdDisplayFailed: adUnit is null " + maxAd.getAdUnitId());
            return;
        }

        sendAdTrackingWithAdUnitId(adUnit, "view_fail", "" + maxError.toString().substring(0, Math.min(50, maxError.toString().length())), "");
    }

    @Override
    public void onAdClicked(MaxAd maxAd)
    {
        Log.d("2248Tiles", "mediation log: max: multiple banners: onAdClicked");
        if(maxAd == null) return;
        // if the click happens while loading, udpate prompt, load and prompt under update load status
        AdUnit adUnit = _maxMediationBannerAdUnitController.getAdUnitForAdUnitId(maxAd.getAdUnitId());
        if(adUnit == null) {
            Log.d("2248Tiles", "mediation log: max: multiple banners: onAdClicked: adUnit is null " + maxAd.getAdUnitId());
            return;
        }
        String trackSpecies = adUnit.getAdUnitId() + "@" + maxAd.getNetworkPlacement() + "@" + maxAd.getWaterfall().getName();
        sendAdTrackingWithAdUnitId(adUnit, "click", maxAd.getAdReviewCreativeId(), maxAd.getNetworkName(), trackSpecies);
        // Hands the clicked unit to the mediation layer, which deals with clicks that arrive while
        // a load is pending.
        mediation.updateForAdClick(adUnit);
    }
    @Override
    public void onAdExpanded(MaxAd maxAd)
    {
        Log.d("2248Tiles", "mediation log: max: multiple banners: banner expanded");
    }

    @Override
    public void onAdCollapsed(MaxAd maxAd)
    {
        Log.d("2248Tiles", "mediation log: max: multiple banners: banner collapsed");
    }

    /**
     * Each call adds a new RelativeLayout to the game frame. The view is moved into it only when
     * it already has a parent, and the layout it leaves is removed from the frame.
     */
    public void changeBannerPosition(MaxAdView maxAdView)
    {
        mediation.getMActivity().runOnUiThread(() -> {
            // Add MediationView to UI
            RelativeLayout relLayout = new RelativeLayout(mediation.getMActivity());
            FrameLayout frame = AdsGameSpecific.getFrameLayout();
            frame.addView(relLayout);
            // Calculate size for the banner and its position
            RelativeLayout.LayoutParams pram = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, mediation.getMActivity().getResources().getDisplayMetrics()));
            // Top only when the banner is set to top and bottom is not forced; every other case
            // goes to the bottom.
            if (AdsGameSpecific.getIsBannerAtTop() && !AdsGameSpecific.shouldDisplayBannerAtBottom()) {
                pram.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            }
            else {
                pram.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }
            pram.addRule(RelativeLayout.CENTER_HORIZONTAL);
            if (maxAdView != null && maxAdView.getParent() != null) {
                ViewGroup oldLayout = (ViewGroup)maxAdView.getParent();
                oldLayout.removeView(maxAdView);
                frame.removeView(oldLayout);
                relLayout.addView(maxAdView, pram);
            }
        });
    }

    @Override
    public void setShouldShowFlutterBanner(boolean val) {shouldShowFlutterBanner = val;}
    @Override
    public boolean getShouldShowFlutterBanner() { return shouldShowFlutterBanner;}

    /**
     * Values are only stored here; they take effect on the next load() or
     * addBannerToFlutterView().
     */
    public void handlePriceCeilingUpdates(String cpmCeil, String cpmFloor) {
        cpmCeilValueToSet = cpmCeil;
        cpmFloorValueToSet = cpmFloor;
    }

    public void newCPMCeilAfterBannerImpressionReceived(String cpmCeil) {
        cpmCeilPostImpression = cpmCeil;
    }

    public void setMultipleBannersCachingData(MethodCall call) {
        _maxMediationBannerAdUnitController.setMultipleBannersCachingData(call);
    }

    // banner logic for flutter without multiple banners caching logic
    // shouldn't interfere with the existing code
    public void addBannerToFlutterView(Activity activity) {
        // The Flutter path uses banner_0 only, with its own view created once. The caching
        // threshold and the load-in-progress flag are not used here.
        HashMap<String, AdUnit> adUnitsMap = getAdUnitsMap();
        AdUnit adUnit = adUnitsMap.get(BANNER.toLowerCase() + "_0");
        if (adUnit == null) {
            return;
        }

        if (flutterBannerView == null) {
            createFlutterBannerView(activity, adUnit);
        }

        adUnit.incRequestCount();
        adUnit.setAdRequestTime();
        _maxMediationBannerAdUnitController.updateNameToAdUnitMap(adUnit.getName(), adUnit);

        // The floor is applied only together with a non-empty ceiling on this path.
        if (!cpmCeilValueToSet.equals("")) {
            _maxMediationBannerAdUnitController.setDynamicBidForAdView(flutterBannerView, cpmCeilValueToSet, cpmFloorValueToSet);
        }

        // load banner
        if(maxMediationAPS.isAmazonBannerAdsEnabled() && maxMediationAPS.getInitDone()) {
            maxMediationAPSBanners.getAmazonBannerBids(flutterBannerView);
        } else flutterBannerView.loadAd();


        sendAdTrackingWithAdUnitId(adUnit, "request", "" + adUnit.getRequestCount(), "");
    }

    private void createFlutterBannerView(Activity activity, AdUnit adUnit) {
        flutterBannerView = new MaxAdView(adUnit.getAdUnitId(), activity);
        GameSpecific.setFlutterBannerBackgroundColor(flutterBannerView);

        // Stretch to the width of the screen for banners to be fully functional
        flutterBannerView.setExtraParameter("adaptive_banner", "true");

        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The adaptive height comes in dp and is converted to pixels for the layout params.
        int height = MaxAdFormat.BANNER.getAdaptiveSize(activity).getHeight();
        int heightPx = AppLovinSdkUtils.dpToPx(activity, height);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, heightPx);

        if(AdsGameSpecific.getIsBannerAtTop()) params.gravity = Gravity.TOP;
        else params.gravity = Gravity.BOTTOM;

        flutterBannerView.setLayoutParams(params);

        // The view is added on top of the activity's content root, aligned by the gravity set
        // above.
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(flutterBannerView);

        // Callbacks go to maxMediationProvider, not to this object.
        flutterBannerView.setRevenueListener(maxMediationProvider);
        flutterBannerView.setListener(maxMediationProvider);
        flutterBannerView.setAdReviewListener(maxMediationProvider);
    }

    public void showOrHideFlutterBanner(final Activity activity, final boolean showBanner) {
        // A no-op until addBannerToFlutterView has created the view.
        if(flutterBannerView != null) {
            if (showBanner) {
                activity.runOnUiThread(() -> {
                    Log.d("2248Tiles", "mediation log: max: multiple banners: Flutter showing banner");
                    flutterBannerView.setVisibility(View.VISIBLE);
                    flutterBannerView.stopAutoRefresh();
                });
            } else {
                activity.runOnUiThread(() -> {
                    Log.d("2248Tiles", "mediation log: max: multiple banners: Flutter hiding banner");
                    flutterBannerView.setVisibility(View.GONE);
                    flutterBannerView.stopAutoRefresh();
                });
            }
        }
    }

    public String getCpmCeilValueToSet() {
        return cpmCeilValueToSet;
    }

    public String getCpmFloorValueToSet() {
        return cpmFloorValueToSet;
    }
}
