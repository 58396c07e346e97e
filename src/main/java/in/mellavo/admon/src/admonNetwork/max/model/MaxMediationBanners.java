/*
 * Manages one AppLovin MAX banner view for the main activity and a second banner view for a
 * Flutter host, covering loading, showing, hiding, price ceilings and tracking. Ad units are
 * registered by name through initAdUnit before init(), which picks the banner unit id and attaches
 * the view to the content root. load() posts the request to the UI thread, and onLoaded or
 * onAdLoadFailed later update the static loadInProgress and isBannerLoaded flags. onLoaded calls
 * showPlacement again when shouldShow is set, so a show request made during a load takes effect
 * once the load ends. Price ceilings are held as pending values until a view with the matching ad
 * unit id exists.
 */
package in.mellavo.admon.src.admonNetwork.max.model;

import android.app.Activity;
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

import java.util.Formatter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MaxMediationBanners extends MaxMediationProvider {
    /**
     * Shared instance; almost all state is static, so every instance sees the same flags, maps and
     * ceiling values.
     */
    public static MaxMediationBanners maxBNObj = new MaxMediationBanners();
    /**
     * Holds an ad unit id, not a placement name; it stays empty until updateBannerPlacement finds
     * a unit whose name starts with BANNER.
     */
    private static String MAX_BANNER_PLACEMENT = "";
    private static boolean isInitDone = false;

    private static boolean isBannerLoaded = false;
    private static boolean loadInProgress = false;

    private static boolean shouldShow = false;
    private static boolean shouldShowFlutterBanner = false;

    /**
     * getAdUnitForAdUnitId chains the two maps: ad unit id to unit name here, then name to AdUnit
     * in adUnitsMap.
     */
    private static final HashMap<String, String> adUnitToPlacement = new HashMap<>();
    private static final HashMap<String, AdUnit> adUnitsMap = new HashMap<>();

    private MaxAdView maxAdView, flutterBannerView;
    private static long adRequestTime = 0;
    /**
     * currentCPMCeilSet is the last ceiling applied to a view, and cpmCeilPostImpression is the
     * value reported after impressions; both appear in load tracking only when both are non-empty.
     */
    private static String currentCPMCeilSet = "";
    private static String cpmCeilAdUnitId = "";
    /**
     * Pending ceiling and its target id, kept until setPriceCeilingCPM finds a main view with that
     * id; cleared once applied.
     */
    private static String cpmCeilValueToSet = "";
    private static String cpmCeilPostImpression = "";

    public void initAdUnit(AdUnit au) {
        // Keyed by name, so a second unit with the same name replaces the first.
        adUnitsMap.put(au.getName(), au);
    }

    @Override
    public void init() {
        // Must run before the view is built so the view uses the selected banner id; with no
        // BANNER unit the view gets an empty id.
        updateBannerPlacement();
        maxAdView = new MaxAdView(MAX_BANNER_PLACEMENT, mediation.getMActivity());

        GameSpecific.setFlutterBannerBackgroundColor(maxAdView);

        maxAdView.setExtraParameter("adaptive_banner", "true");
        // Stretch to the width of the screen for banners to be fully functional
        int width = ViewGroup.LayoutParams.MATCH_PARENT;

        // Get the adaptive banner height.
        int heightDp = MaxAdFormat.BANNER.getAdaptiveSize(mediation.getMActivity()).getHeight();
        // Converts the adaptive height from dp to pixels; for example, 50 dp at density 2 gives
        // 100 px.
        int heightPx = AppLovinSdkUtils.dpToPx(mediation.getMActivity(), heightDp);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, heightPx);

        if (AdsGameSpecific.getIsBannerAtTop()) {
            // Banner at the top of the screen.
            params.gravity = Gravity.TOP;
        } else {
            // Banner at the bottom of the screen.
            params.gravity = Gravity.BOTTOM;
        }

        maxAdView.setLayoutParams(params);
        ViewGroup rootView = mediation.getMActivity().findViewById(android.R.id.content);
        // The view is attached straight to the content root; load() detaches it from whatever
        // parent it has before rebuilding.
        rootView.addView(maxAdView);
        maxAdView.setRevenueListener(maxMediationProvider);
        maxAdView.setListener(maxMediationProvider);
        maxAdView.setAdReviewListener(maxMediationProvider);

        // Set before the ceiling and load steps below, so updateAdUnit calls made from now on are
        // accepted.
        isInitDone = true;

        // Retries a ceiling requested before the view existed; it is applied only if its ad unit
        // id equals this view's id.
        if (!cpmCeilValueToSet.equals("")){
            setPriceCeilingCPM(cpmCeilAdUnitId, cpmCeilValueToSet);
        }

        // Without this flag, the first request comes from showPlacement through getBids.
        if (AdsGameSpecific.getAdmonBannerLatencyImprovementEnabled()) {
            load();
        }

        Track.trackCounter("ad_tracking_max", "banner_init", AD_MEDIATION_MAX, "", "", "", "", "", "");
    }

    private void updateBannerPlacement() {
        // HashMap iteration order is unspecified, so with several BANNER-prefixed units the chosen
        // one is not fixed. The loop stops at the first banner, so only the entries visited up to
        // that point get an id mapping here.
        Iterator iterator = adUnitsMap.entrySet().iterator();
        String bannerAdUnitId = "";

        while (iterator.hasNext()) {
            Map.Entry hashmapElement = (Map.Entry) iterator.next();
            AdUnit unit = (AdUnit) hashmapElement.getValue();
            adUnitToPlacement.put(unit.getAdUnitId(), unit.getName());
            if (unit.getName().startsWith("BANNER")) {
                bannerAdUnitId = unit.getAdUnitId();
                break;
            }
        }

        // An empty result means lookups through getAdUnitForAdUnitId find no mapping unless some
        // unit was mapped under an empty id.
        MAX_BANNER_PLACEMENT = bannerAdUnitId;
    }

    @Override
    public AdUnit getAdUnitForAdUnitId(String adUnitId) {
        try {
            // Two-step lookup, e.g. id "abc" maps to name "BANNER", which maps to that AdUnit; any
            // exception yields null.
            String placementName = adUnitToPlacement.get(adUnitId);
            return adUnitsMap.get(placementName);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public boolean load() {
        Log.d("2248Tiles", "mediation log: max: banner: calling to load banner");
        // Null here means no banner unit has been mapped for the current id.
        AdUnit adUnit = getAdUnitForAdUnitId(MAX_BANNER_PLACEMENT);

        if (adUnit == null) {
            Log.d("2248Tiles", "max log: banner: adUnit is null");
            return false;
        }

        if (maxAdView == null) {
            sendAdTrackingWithAdUnitId(adUnit, "request_fail", "", "");
            Log.d("2248Tiles", "mediation log: max: banner: maxAD view is null, so not loading");
            return false;
        }

        // Counting, tracking and view work run on the UI thread. The true returned below means
        // only that the request was posted; the outcome arrives later in onLoaded or
        // onAdLoadFailed.
        mediation.getMActivity().runOnUiThread(() -> {
            adUnit.incRequestCount();
            sendAdTrackingWithAdUnitId(adUnit, "request", adUnit.getRequestCount() + "", "");

            // Only onLoaded and onAdLoadFailed clear this flag; until then showPlacement returns
            // false without acting.
            loadInProgress = true;
            Log.d("2248Tiles", "mediation log: max: banner: load call " + maxAdView.getAdUnitId() + " " + MAX_BANNER_PLACEMENT);
            // If the selected ad unit id has changed since the view was built (through
            // updateAdUnit), the old view is detached and destroyed. init() then builds and
            // attaches a new view with the current id.
            if (!maxAdView.getAdUnitId().equals(MAX_BANNER_PLACEMENT)) {
                Track.trackCounter("ad_tracking_max", adUnit.getTrackP(), "banner_unit_changed", mediation.getScreen(), maxAdView.getAdUnitId(), MAX_BANNER_PLACEMENT, "", "", "");
                if (maxAdView.getParent() != null) ((ViewGroup) maxAdView.getParent()).removeView(maxAdView);
                maxAdView.destroy();
                // init() may itself call load() when the latency flag is on, which posts a second
                // request.
                init();
            }

            maxAdView.setPlacement(adUnit.getName());

            if (!cpmCeilValueToSet.equals("")){
                setPriceCeilingCPM(cpmCeilAdUnitId, cpmCeilValueToSet);
            }
            // Start time for the latency values in onLoaded, onAdLoadFailed and the view event in
            // showPlacement.
            adRequestTime = PSUtil.getCurrentTimestamp();
            // When Amazon banner ads are enabled and initialised, the request goes through the
            // Amazon bid helper with this view; otherwise the view loads directly.
            if (maxMediationAPS.isAmazonBannerAdsEnabled() && maxMediationAPS.getInitDone()) {
                maxMediationAPSBanners.getAmazonBannerBids(maxAdView);
            } else {
                maxAdView.loadAd();
            }
            Log.d("2248Tiles", "mediation log: max: request banner");
            // A banner loaded while no show is wanted stays hidden with refresh stopped;
            // showPlacement makes it visible and restarts refresh.
            if (!shouldShow) {
                maxAdView.setVisibility(View.GONE);
                maxAdView.stopAutoRefresh();
            }
        });

        return true;
    }

    public void updateAdUnit(AdUnit adUnit) {
        // Before init the call is dropped entirely, and the unit is not stored.
        if (!isInitDone)
            return;

        // The id mapping is written directly because updateBannerPlacement may stop iterating
        // before reaching this unit.
        adUnitToPlacement.put(adUnit.getAdUnitId(), adUnit.getName());
        adUnitsMap.put(adUnit.getName(), adUnit);
        updateBannerPlacement();

        Log.d("2248Tiles", "mediation log: max: banner: update ad unit");
        // load() sees the changed id and rebuilds the view.
        load();
    }

    public void setShouldShowPlacement(boolean val) {
        shouldShow = val;
    }

    public boolean showPlacement(String placement, String puzzleInfo) {
        Log.d("2248Tiles", "mediation log: max: banner: coming here to show banner ad");
        // Captured before the screen is overwritten, so the view event fires only when the screen
        // actually changes.
        String oldPlacement = mediation.getScreen();
        this.mediation.setScreen(placement);
        this.mediation.setPuzzleInfo(puzzleInfo);

        // Set before the early returns so a load that is still running shows the banner from
        // onLoaded.
        setShouldShowPlacement(true);

        if (AdsGameSpecific.shouldChangeBannerPosition()){
            changeBannerPosition();
        }

        if (loadInProgress) {
            Log.d("2248Tiles", "mediation log: max: banner: load already in progress");
            return false;
        }

        if (maxAdView == null) {
            Log.d("2248Tiles", "mediation log: max: banner: banner view is null");
            return false;
        }

        if (!isBannerLoaded) {
            // Starts a load; the banner becomes visible through onLoaded because shouldShow is now
            // true.
            return getBids();
        }

        mediation.getMActivity().runOnUiThread(() -> {
            maxAdView.setVisibility(View.VISIBLE);
            maxAdView.startAutoRefresh();
            if (!oldPlacement.equals(placement)) {
                // The view event carries the online state and the milliseconds since the last
                // request.
                sendAdTrackingWithAdUnitId(getAdUnitForAdUnitId(MAX_BANNER_PLACEMENT), "view", PSUtil.isOnline() + "", "" + (PSUtil.getCurrentTimestamp() - adRequestTime));
            }
        });

        return true;
    }

    public boolean hidePlacement(String placement, String puzzleInfo) {
        Log.d("2248Tiles", "mediation log: max: banner: coming here to hide banner ad");
        this.mediation.setScreen(placement);
        this.mediation.setPuzzleInfo(puzzleInfo);
        // Cleared first so a load that finishes later keeps the banner hidden.
        setShouldShowPlacement(false);

        if (maxAdView != null) {
            mediation.getMActivity().runOnUiThread(() -> {
                maxAdView.setVisibility(View.GONE);
                maxAdView.stopAutoRefresh();
                sendAdTrackingWithAdUnitId(getAdUnitForAdUnitId(MAX_BANNER_PLACEMENT), "hidden", "", "", MAX_BANNER_PLACEMENT);
            });
            return true;
        }

        return true;
    }

    public HashMap<String, AdUnit> getAdUnitsMap() {
        // Returns the live map, so changes made by callers affect later lookups.
        return adUnitsMap;
    }

    public boolean getBids() {
        if (maxAdView == null) {
            Log.d("2248Tiles", "mediation log: max: banner: banner view is null");
            return false;
        }

        // Returns true even when load() returns false, for example when no banner unit is mapped.
        load();
        return true;
    }

    public void onLoaded(MaxAd ad) {
        Log.d("2248Tiles", "mediation log: max: banner: banner loaded: id " + MAX_BANNER_PLACEMENT + ", network " + ad.getNetworkName());
        // Clears the in-progress flag before showPlacement below, which would otherwise return
        // early.
        loadInProgress = false;
        isBannerLoaded = true;
        AdUnit adUnit = getAdUnitForAdUnitId(MAX_BANNER_PLACEMENT);
        updatePlacementLoadStatus(isBannerLoaded, adUnit);

        if (shouldShow) {
            Log.d("2248Tiles", "mediation log: max: banner loaded - and being shown: " + MAX_BANNER_PLACEMENT);
            // Re-entering with the stored screen reaches the visible branch; since old and new
            // screen are equal, no view event is sent from this path.
            showPlacement(mediation.getScreen(), mediation.getPuzzleInfo());
        }

        String trackGenus = ad.getNetworkName() + "@";
        try {
            Formatter fm = new Formatter();
            if (!currentCPMCeilSet.equals("") && !cpmCeilPostImpression.equals("")) {
                fm.format("%.6f", Double.parseDouble(currentCPMCeilSet));
                trackGenus += fm + ",";
                fm.close();

                fm = new Formatter();
                fm.format("%.6f", Double.parseDouble(cpmCeilPostImpression));
                trackGenus += fm + ",";
                fm.close();
            }

            fm = new Formatter();
            fm.format("%.6f", ad.getRevenue());
            trackGenus += fm.toString();
            fm.close();
        } catch (Exception e) {
            Analytics.logException(e);
        }

        Log.d("2248Tiles", "mediation log: max: banner load tracking genus field " + trackGenus + " " + currentCPMCeilSet + " " + cpmCeilPostImpression);

        // Without a mapped ad unit there is nothing to track.
        if (adUnit == null) return;
        // Species is id@networkPlacement@waterfall; family is
        // latency@timeSinceLastLoad@requestCount.
        String trackSpecies = adUnit.getAdUnitId() + "@" + ad.getNetworkPlacement() + "@" + ad.getWaterfall().getName();
        String trackFamily = (PSUtil.getCurrentTimestamp() - adRequestTime) + "@" + adUnit.getTimeFromLastLoad() + "@" + adUnit.getRequestCount();

        sendAdTrackingWithAdUnitId(adUnit, "load", trackFamily, trackGenus, trackSpecies);
        sendAdTrackingWithAdUnitId(adUnit, "load_status", "", adUnit.getName(), trackSpecies);
        // Updated after tracking so the time since the last load reported above refers to the
        // previous load.
        adUnit.setLastLoadTime();
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        Log.d("2248Tiles", "mediation log: max: banner: banner failed, " + error.toString() + " - " + MAX_BANNER_PLACEMENT);
        loadInProgress = false;
        // Marks the banner as not loaded, so the next showPlacement starts a new request.
        isBannerLoaded = false;
        AdUnit adUnit = getAdUnitForAdUnitId(MAX_BANNER_PLACEMENT);
        updatePlacementLoadStatus(isBannerLoaded, adUnit);

        String trackSpecies = (adUnit != null ? adUnit.getAdUnitId() : "") + "@";
        if(error.getWaterfall() != null) {
            trackSpecies += error.getWaterfall().getName();
        }

        // Error text is cut to at most 50 characters; a 120-character message is sent as its first
        // 50.
        sendAdTrackingWithAdUnitId(adUnit, "load_fail", (PSUtil.getCurrentTimestamp() - adRequestTime) + "", error.toString().substring(0, Math.min(50, error.toString().length())), trackSpecies);

        if(adUnit != null) {
            String trackO = "ad_tracking_max-" + adUnit.getTrackP() + "-load_fail";
            Track.trackCounter("exception","", error.toString(), trackO,"","","","","");
        }
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        // Display failures are tracked against the current banner unit with the error text cut to
        // 50 characters.
        sendAdTrackingWithAdUnitId(getAdUnitForAdUnitId(MAX_BANNER_PLACEMENT), "view_fail", error.toString().substring(0, Math.min(50, error.toString().length())), "");
    }

    @Override
    public void onAdClicked(MaxAd ad) {
        Log.d("2248Tiles", "mediation log: max: banner: banner clicked");
        AdUnit adUnit = getAdUnitForAdUnitId(MAX_BANNER_PLACEMENT);

        // Tracks the click with creative id, network and species, then reports it to the mediation
        // object.
        String trackSpecies = adUnit.getAdUnitId() + "@" + ad.getNetworkPlacement() + "@" + ad.getWaterfall().getName();
        sendAdTrackingWithAdUnitId(adUnit, "click", ad.getAdReviewCreativeId(), ad.getNetworkName(), trackSpecies);
        mediation.updateForAdClick(adUnit);
    }

    @Override
    public void onAdExpanded(MaxAd ad) {
        Log.d("2248Tiles", "mediation log: max: banner: banner expanded");
    }

    @Override
    public void onAdCollapsed(MaxAd ad) {
        Log.d("2248Tiles", "mediation log: max: banner: banner collapsed");
    }

    /**
     * This moves the main view out of its current parent into a new RelativeLayout inside the
     * game's frame layout. The RelativeLayout an earlier call added is removed with it.
     */
    public void changeBannerPosition() {
        mediation.getMActivity().runOnUiThread(() -> {
            // Every call adds a new RelativeLayout to the game's frame layout. The old parent is
            // removed only when the view has a parent, so otherwise the new layout stays in place
            // empty.
            RelativeLayout relLayout = new RelativeLayout(mediation.getMActivity());
            FrameLayout frameLayout = AdsGameSpecific.getFrameLayout();
            frameLayout.addView(relLayout);

            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, mediation.getMActivity().getResources().getDisplayMetrics()));


            // Top alignment needs both the top setting and no forced bottom display; every other
            // case aligns to the bottom.
            if (AdsGameSpecific.getIsBannerAtTop() && !AdsGameSpecific.shouldDisplayBannerAtBottom()) {
                rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            }
            else {
                rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }

            rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);

            if (maxAdView != null && maxAdView.getParent() != null) {
                ViewGroup oldLayout = (ViewGroup) maxAdView.getParent();
                oldLayout.removeView(maxAdView);
                frameLayout.removeView(oldLayout);
                relLayout.addView(maxAdView, rlp);
            }
        });
    }

    @Override
    public void setShouldShowFlutterBanner(boolean val) {
        // Only stores the flag, which callers read back through getShouldShowFlutterBanner.
        shouldShowFlutterBanner = val;
    }

    @Override
    public boolean getShouldShowFlutterBanner() {
        return shouldShowFlutterBanner;
    }

    public void setPriceCeilingCPM(String adUnitID, String cpmCeil){
        Log.d("2248Tiles", "mediation log: max: PCB: setPriceCeilingCPM " + adUnitID + " " + cpmCeil);
        // A null or empty id or ceiling is ignored and leaves any pending values untouched.
        if (adUnitID == null || adUnitID.equals("") || cpmCeil == null || cpmCeil.equals(""))
            return;

        if (maxAdView != null){
            // The ceiling goes to both views only when the main view's id matches. Otherwise it is
            // kept pending and retried by init, load and addBannerToFlutterView.
            if (maxAdView.getAdUnitId().equals(adUnitID) ) {
                Log.d("2248Tiles", "mediation log: max: PCB: actual setPriceCeilingCPM " + adUnitID + " " + cpmCeil);
                maxAdView.setExtraParameter("mCv4b", cpmCeil);

                if (flutterBannerView != null) {
                    flutterBannerView.setExtraParameter("mCv4b", cpmCeil);
                }

                currentCPMCeilSet = cpmCeil;
                cpmCeilPostImpression = cpmCeil;
                cpmCeilValueToSet = "";
                cpmCeilAdUnitId = "";
            }
            else {
                cpmCeilValueToSet = cpmCeil;
                cpmCeilAdUnitId = adUnitID;
            }
        }
        else{
            cpmCeilValueToSet = cpmCeil;
            cpmCeilAdUnitId = adUnitID;
        }
    }

    public void newCPMCeilAfterBannerImpressionReceived(String cpmCeil){
        // Only the reported value changes; it shows up in tracking at the next onLoaded.
        cpmCeilPostImpression = cpmCeil;
    }

    public void addBannerToFlutterView(Activity activity) {
        // Uses the unit named exactly "BANNER", independent of MAX_BANNER_PLACEMENT. The view is
        // created once and reused, and every call issues a new request.
        AdUnit adUnit = getAdUnitsMap().get("BANNER");
        if (adUnit == null)
            return;

        if (flutterBannerView == null) {
            createFlutterBannerView(activity, adUnit);
        }

        adUnit.incRequestCount();
        adRequestTime = PSUtil.getCurrentTimestamp();
        // A pending ceiling reaches the Flutter view only through this path, and only when the
        // main view's id matches it.
        if (!cpmCeilValueToSet.equals("")){
            setPriceCeilingCPM(cpmCeilAdUnitId, cpmCeilValueToSet);
        }

        if (maxMediationAPS.isAmazonBannerAdsEnabled() && maxMediationAPS.getInitDone()) {
            maxMediationAPSBanners.getAmazonBannerBids(flutterBannerView);
        } else {
            flutterBannerView.loadAd();
        }
        sendAdTrackingWithAdUnitId(adUnit, "request", adUnit.getRequestCount() + "", "");
    }

    private void createFlutterBannerView(Activity activity, AdUnit adUnit) {
        // Attached to the given activity's content root with the same listeners and layout rules
        // as the main view.
        flutterBannerView = new MaxAdView(adUnit.getAdUnitId(), activity);
        GameSpecific.setFlutterBannerBackgroundColor(flutterBannerView);

        flutterBannerView.setExtraParameter("adaptive_banner", "true");
        // Stretch to the width of the screen for banners to be fully functional
        int width = ViewGroup.LayoutParams.MATCH_PARENT;

        // Get the adaptive banner height.
        int heightDp = MaxAdFormat.BANNER.getAdaptiveSize(activity).getHeight();
        int heightPx = AppLovinSdkUtils.dpToPx(activity, heightDp);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, heightPx);

        if (AdsGameSpecific.getIsBannerAtTop()) {
            // Banner at the top of the screen.
            params.gravity = Gravity.TOP;
        } else {
            // Banner at the bottom of the screen.
            params.gravity = Gravity.BOTTOM;
        }

        flutterBannerView.setLayoutParams(params);
        ViewGroup rootView = activity.findViewById(android.R.id.content);
        rootView.addView(flutterBannerView);
        flutterBannerView.setRevenueListener(maxMediationProvider);
        flutterBannerView.setListener(maxMediationProvider);
        flutterBannerView.setAdReviewListener(maxMediationProvider);
    }


    public void showOrHideFlutterBanner(Activity activity, boolean showBanner) {
        // Does nothing before the Flutter view exists; visibility and refresh changes run on the
        // activity's UI thread.
        if (flutterBannerView != null) {
            if (showBanner) {
                activity.runOnUiThread(() -> {
                    Log.d("2248Tiles", "mediation log: max: banner: Flutter showing banner");
                    flutterBannerView.setVisibility(View.VISIBLE);
                    flutterBannerView.startAutoRefresh();
                });
            } else {
                activity.runOnUiThread(() -> {
                    Log.d("2248Tiles", "mediation log: max: banner: Flutter hiding banner");
                    flutterBannerView.setVisibility(View.GONE);
                    flutterBannerView.stopAutoRefresh();
                });
            }
        }
    }
}
