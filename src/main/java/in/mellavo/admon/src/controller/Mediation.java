/*
 * Routes Flutter method calls and Android lifecycle events to the ad mediation provider held in
 * MediationInstanceHandler.mediationProvider, and sends JSON messages back through FlutterBridge
 * with route "mediation". Dart calls carry an action name in argument "a" that handleDartCall
 * switches on; unknown actions fall through to the provider. One static instance, mediation, holds
 * the shared state: whether ad units were computed, caching and retry switches, CPM multipliers,
 * retry counts and the uid. Configuration actions such as itCaching, rvCaching and viewFailRetry
 * must arrive before the show and retry calls that read those switches. Ad units are set up only
 * once, by whichever of unitsComputed or initMediationSdkDefault runs first, and only when privacy
 * policy or consent has been accepted.
 */
package in.mellavo.admon.src.controller;

import android.app.Activity;
import android.util.Log;

import in.mellavo.AdsGameSpecific;
import in.mellavo.GameSpecific;
import in.mellavo.admon.src.model.AdUnit;
import in.mellavo.admon.src.model.MediationInstanceHandler;
import in.mellavo.common.Analytics;
import in.mellavo.common.PSUtil;
import in.mellavo.common.Track;
import in.mellavo.common.User;
import in.mellavo.common.flutter.FlutterBridge;
import in.mellavo.common.flutter.FlutterViewActivity;

import io.flutter.plugin.common.MethodCall;

import java.util.Arrays;
import java.util.Objects;

import org.json.JSONObject;

public class Mediation extends Mediator {

    /**
     * Created eagerly and shared by every static method here; instance methods also act on this
     * object rather than on this, so a second Mediation would still read and write this one's
     * state.
     */
    public static Mediation mediation = new Mediation();

    public static Mediation getMediationInstance() {
        return mediation;
    }

    public void setActivity(Activity activity) {
        // Writes to the shared instance, not to the receiver, so the stored activity is the one
        // getUid later uses to set the User context.
        mediation.setMActivity(activity);

    }

    public void setFlutterActivity(Activity activity) {
        mediation.setMFlutterActivity(activity);
    }

    public void initMediation() {
        Log.i("2248Tiles", "mediation log: mediation init");
        // Only initialises the provider; ad units are set up later by mediationDartUnitsComputed
        // or initMediationSdkDefault.
        MediationInstanceHandler.mediationProvider.init();
    }

    public static void grantConsents() {
        Log.i("2248Tiles", "mediation log: grant consent call mediation");
        // Passes false here, while consent coming from Dart in updateCurrentConsentStatusFromDart
        // passes true.
        MediationInstanceHandler.mediationProvider.grantConsent(false);
    }

    private static void revokeConsents() {
        MediationInstanceHandler.mediationProvider.revokeConsent(false);
    }

    /**
     * Returns false only when argument "a" is missing, so the caller can tell an unhandled call
     * apart; otherwise the result is true unless the chosen branch returns its own boolean. Casts
     * to Integer are unboxed into int parameters, so a missing numeric argument throws a
     * NullPointerException out of this method.
     */
    public boolean handleDartCall(MethodCall call) {
        String action = call.argument("a");
        // No action name means the call is not for this router.
        if(action == null){
            return false;
        }
        Log.i("2248Tiles", "mediation log: handleDartCall " + action);
        boolean result = true;
        switch (action) {
            case "unitsComputed":
                mediationDartUnitsComputed((String)call.argument("adUnits"));
                break;
            case "updateMediationConsentStatus":
                result = updateCurrentConsentStatusFromDart((String)call.argument("optedOut"),
                        (String)call.argument("optReason"));
                break;
            case "sessionData":
                updateSessionDataReceivedFromDart(call);
                break;
            case "grantAllConsents":
                grantConsents();
                break;
            case "revokeAllConsents":
                revokeConsents();
                break;
            case "isPlacementAvailable":
                result = isPlacementAvailableNative((String)call.argument("placementName"));
                break;
            case "isAnyRVPlacementAvailable":
                result = isAnyRVPlacementAvailableNative((String)call.argument("colonSeparatedPlacementNames"));
                break;
            case "isAnyITPlacementAvailable":
                result = isAnyITPlacementAvailableNative((String) call.argument("colonSeparatedPlacementNames"));
                break;
            case "showPlacement":
                result = showPlacementNative((String)call.argument("placementName"),
                        (String)call.argument("screen"), (String)call.argument("puzzleInfo"));
                break;
            case "showAnyRVPlacementAvailable":
                result = showAnyRVPlacementAvailableNative((String)call.argument("placementNames"),
                        (String)call.argument("screen"), (String)call.argument("puzzleInfo"));
                break;
            case "showAnyITPlacementAvailable":
                result = showAnyITPlacementAvailableNative((String)call.argument("placementNames"),
                        (String)call.argument("screen"), (String)call.argument("puzzleInfo"));
                break;
            case "hidePlacement":
                result = hidePlacementNative((String)call.argument("placementName"), (String)call.argument("screen"),
                        (String)call.argument("puzzleInfo"));
                break;
            case "showOrHideFlutterBanner":
                result = showOrHideFlutterBanner((String)call.argument("showBanner"));
                break;
            case "retryAdLoadForPlacementType":
                // Dart's key names differ from the parameter names: mediationPlacementType becomes
                // mediationAdType and psPlacementType becomes adType.
                result = loadMediationAdTypeNative((Integer) call.argument("mediationPlacementType"),
                        (Integer) call.argument("psPlacementType"));
                break;
            case "loadAdForPlacement":
                loadAdForPlacementNative((String)call.argument("placementName"));
                break;
            case "loadAdForPlacements":
                loadAdForPlacementsNative((String)call.argument("colonSeparatedPlacementNames"));
                break;
            case "sendITAvailableTracking":
                sendITAvailableTrackingNative((String)call.argument("placementName"),
                        (String) call.argument("puzzleType"), (Integer) call.argument("userInCooldown"));
                break;
            case "setUid":
                setUidNative((String)call.argument("uid"));
                break;
            case "showMediationDebugger":
                MediationInstanceHandler.mediationProvider.showMediationDebugger();
                break;
            case "onPuzzleClearSendData":
                onPuzzleClearSendData((String)call.argument("puzzleType"), (String) call.argument("puzzleClearTime"));
                break;
            case "itImpsDauImprovement":
                setItImprovementParameters(call);
                break;
            case "itCaching":
                setItCachingParameters(call);
                break;
            case "rvCaching":
                setRvCachingParameters(call);
                break;
            case "viewFailRetry":
                setViewFailRetryParameters(call);
                break;
            case "rvAfterReward":
                setRVAfterRewardParameters();
                break;
            case "rvUsersPerDau":
                setRVUsersPerDauParameters();
                break;
            case "memoryTracking":
                setMemoryTrackingFeatures(call);
                break;
            case "configLoaded":
                mediationDartConfigLoaded();
                break;
            default:
                // Any action not listed above is handled by the provider, and its boolean becomes
                // the reply.
                result = MediationInstanceHandler.mediationProvider.handleDartCall(call);
                break;
        }

        return result;
    }

    private void mediationDartConfigLoaded(){
        Log.i("2248Tiles", "mediation log: mediationDartConfigLoaded");
        AdsGameSpecific.mediationDartConfigLoaded();
    }

    private void updateSessionDataReceivedFromDart(MethodCall call) {
        // Set before forwarding, so the flag is already true while the provider reads the session
        // data.
        mediation.setIsSessionDataReceived(true);
        MediationInstanceHandler.mediationProvider.updateSessionDataReceivedFromDart(call);
    }

    public static void setTimeForNextInterstitialNative(String timeInSeconds) {
        MediationInstanceHandler.mediationProvider.setTimeForNextInterstitial(timeInSeconds);
    }

    private void mediationDartUnitsComputed(String adUnits) {
        // Runs once: a later unitsComputed, or one arriving after initMediationSdkDefault, is
        // ignored.
        if (mediation.isDartUnitsComputed()) {
            return;
        }
        updateAdUnits(adUnits);
        mediation.setDartUnitsComputed(true);

        // The two string values record privacy policy status and consent-checked status at the
        // moment units were computed.
        Track.trackCounter("ad_tracking", "adUnits_computed",
                "from_dart",
                "" + AdsGameSpecific.getGamePrivacyPolicyStatus(),
                "" + MediationInstanceHandler.mediationProvider.checkIfConsentChecked(),
                "", "","","");

        // Either acceptance is enough to initialise ad units; with neither, units are stored but
        // not initialised here.
        if (AdsGameSpecific.getGamePrivacyPolicyStatus() ||
                MediationInstanceHandler.mediationProvider.checkIfConsentChecked()) {
            MediationInstanceHandler.mediationProvider.checkAndInitAdUnits();
        }
    }

    private boolean updateCurrentConsentStatusFromDart(String optedOut, String optedOutReason) {
        Log.d("2248Tiles", "mediation log: consent: got call from dart to native: " + optedOut + ":" + optedOutReason);
        // Only the exact string "true" counts as opted out; any other value grants consent, and a
        // null argument throws.
        boolean isOptedOut = optedOut.equals("true");
        if(isOptedOut){
            MediationInstanceHandler.mediationProvider.revokeConsent(true);
        }else{
            MediationInstanceHandler.mediationProvider.grantConsent(true);
        }
        // The game is told the user's choice after the provider has been updated, together with
        // the reason string from Dart.
        GameSpecific.updateUserChosenConsentStatusToGame(isOptedOut, optedOutReason);
        return true;
    }

    /**
     * Builds an updateSessionInfo message and sends it to Flutter; maxVariants must be JSON object
     * text.
     */
    public static void updateSessionInfo(String maxVariants, int ironSourceVariant,
                                         boolean isFirstSession, int calendarDay) {

        Log.i("2248Tiles", "mediation log: updateSessionInfo - max " + maxVariants + " ironsource - "+ ironSourceVariant
        + " isFirstSession - " + isFirstSession+ " calendarDay - " + calendarDay);

        JSONObject adInfo = mediation.getBaseParamsForDartCall("updateSessionInfo", null);
        try {

            adInfo.put("mediationType", AdsGameSpecific.getAdMediationType());
            // If maxVariants does not parse as a JSON object, the exception is logged and the
            // fields below, including the provider's additions, are skipped, but the partial
            // message is still sent.
            adInfo.put("maxVariants", new JSONObject(maxVariants));
            adInfo.put("ironsourceVariant", ironSourceVariant);
            adInfo.put("isFirstSession", isFirstSession);
            adInfo.put("calendarDay", calendarDay);
            adInfo.put("buildNum", GameSpecific.getBuildNum());
            adInfo.put("isPayer", AdsGameSpecific.getIsPayer());

            // The provider receives the message so far and returns the object that is sent, so it
            // can add or replace fields.
            adInfo = MediationInstanceHandler.mediationProvider.getSessionData(adInfo);
        } catch (Exception ex) {
            Analytics.logException(ex);
        }
        FlutterBridge.sendDataToFlutterModule(adInfo.toString(), false);
    }

    /**
     * Fallback that marks units as computed and session data as received without Dart supplying ad
     * units. Because it shares the computed flag with mediationDartUnitsComputed, whichever runs
     * first wins and the other returns at once.
     */
    public static void initMediationSdkDefault() {
        if (mediation.isDartUnitsComputed()) {
            return;
        }
        // Logs the same from_dart counter as the Dart path, so the two cases look alike in
        // tracking.
        Track.trackCounter("ad_tracking", "adUnits_computed",
                "from_dart",
                "" + AdsGameSpecific.getGamePrivacyPolicyStatus(),
                "" + MediationInstanceHandler.mediationProvider.checkIfConsentChecked(),
                "", "","","");


        mediation.setDartUnitsComputed(true);
        mediation.setIsSessionDataReceived(true);

        if (AdsGameSpecific.getGamePrivacyPolicyStatus() ||
                MediationInstanceHandler.mediationProvider.checkIfConsentChecked()) {
            MediationInstanceHandler.mediationProvider.checkAndInitAdUnits();
        }
    }

    private void updateAdUnits(String adUnitsString) {
        MediationInstanceHandler.mediationProvider.updateAdUnits(adUnitsString);
    }

    /**
     * Every message to Flutter starts from this base: route, action, tablet flag, and the ad
     * unit's JSON only when adData is not null. A put failure is logged and the partly filled
     * object is still returned.
     */
    public JSONObject getBaseParamsForDartCall(String action, AdUnit adData) {
        JSONObject adInfo = new JSONObject();
        try {
            adInfo.put("route", "mediation");

            adInfo.put("action", action);

            adInfo.put("isTablet", PSUtil.isTablet());


            if (adData != null) {
                adInfo.put("adUnit", adData.getJSONObject());
            }

        } catch (Exception e) {
            Analytics.logException(e);
        }
        return adInfo;
    }

    public void updatePlacementLoadStatus(boolean status, AdUnit adUnit) {
        // A null ad unit is only counted for debugging; the status is still forwarded to the game
        // below.
        if(adUnit == null){
            Track.trackCounter("debug", "ad_tracking", "placement_load_status",
                    ""+status, "ad_unit_null", "", "", "", "");
        }
        // A forced-load entry is reset to false rather than removed, and only when the unit's name
        // is already a key, so no new entries are added.
        if(adUnit != null && adUnit.getName() != null && AdsGameSpecific.adLoadForced.containsKey(adUnit.getName())){
            AdsGameSpecific.adLoadForced.put(adUnit.getName(), false);
        }
        AdsGameSpecific.updatePlacementLoadStatus(status, adUnit);
    }

    /**
     * adNetworkType is not used; only the ad unit reaches the game.
     */
    private void updateAdUnitAfterImpression(int adNetworkType, AdUnit adUnit) {
        AdsGameSpecific.afterImpression(adUnit);
    }

    public void updateForAdView(AdUnit adUnit) {
        AdsGameSpecific.afterView(adUnit);
    }

    public void updateForAdViewFail(int adType) {
        AdsGameSpecific.afterViewFail(adType);
    }

    public void updateForAdClick(AdUnit adUnit) {
        AdsGameSpecific.afterClick(adUnit);
    }

    private AdUnit getAdUnitForAdUnitId(String adUnitId) {
        return MediationInstanceHandler.mediationProvider.getAdUnitForAdUnitId(adUnitId);
    }

    public AdUnit getAdUnitForPlacementName(String placementName) {
        return MediationInstanceHandler.mediationProvider.getAdUnitForPlacementName(placementName);
    }

    public static boolean isPlacementAvailableNative(String placementName) {
        return MediationInstanceHandler.mediationProvider.isPlacementAvailable(placementName);
    }

    // With RV caching, interstitials also compete for rewarded slots.
    private static String appendRvCachingPlacements(String placementNames){

        // Example: with RV caching on, "VIDEO_1:VIDEO_2" becomes "VIDEO_1:VIDEO_2:INTERSTITIAL";
        // with it off, the string is returned unchanged.
        if(!mediation.isRvCachingEnabledForUser()){
            return placementNames;
        }
        placementNames = placementNames + ":INTERSTITIAL";
        return placementNames;
    }

    // With IT caching, rewarded placements may also compete for interstitial slots.
    private static String appendItCachingPlacements(String placementNames){

        // Nothing is added unless IT caching is on; then the two switches add groups on their own,
        // so "INTERSTITIAL" can become "INTERSTITIAL:VIDEO_1:VIDEO_2:RV_BACKFILL".
        if(!mediation.isItCachingEnabledForUser()){
            return placementNames;
        }
        if(mediation.getRvAsItEnabled()){
            placementNames = placementNames + ":VIDEO_1:VIDEO_2";
        }
        if(mediation.getRvbAsItEnabled()){
            placementNames = placementNames + ":RV_BACKFILL";
        }
        return placementNames;
    }

    public static boolean isAnyRVPlacementAvailableNative(String placementNames) {
        // The check covers the same extended list that showAnyRVPlacementAvailableNative would
        // try.
        placementNames = appendRvCachingPlacements(placementNames);
        return MediationInstanceHandler.mediationProvider.isAnyPlacementAvailable(placementNames);
    }

    public static boolean isAnyITPlacementAvailableNative(String placementNames) {
        placementNames = appendItCachingPlacements(placementNames);
        return MediationInstanceHandler.mediationProvider.isAnyPlacementAvailable(placementNames);
    }


    public static boolean showAnyRVPlacementAvailableNative(String placementNames, String screen, String puzzleInfo) {
        // The list is stored before extension, so a view-fail retry resends the original names and
        // they are extended again rather than twice.
        mediation.setRvColonSeparatedPlacementNames(placementNames);
        placementNames = appendRvCachingPlacements(placementNames);

        // Colon-separated names are split after extension; without caching the array keeps Dart's
        // order.
        String[] namesSplit = placementNames.split(":");
        // A placement name with no ad unit makes the CPM lookup throw; the exception is logged and
        // the show goes ahead with the array in whatever order it was left.
        try {
            if (mediation.isRvCachingEnabledForUser()) {
                for (String name : namesSplit) {
                    Log.d("2248Tiles", "mediation log: showAnyPlacementAvailable: " + name +
                            " -> " + mediation.getAdUnitForPlacementName(name).getCpm());
                }
                // Highest CPM first
                Arrays.sort(namesSplit, (a, b) -> {
                    return Double.compare(mediation.getAdUnitForPlacementName(b).getCpm(),
                            mediation.getAdUnitForPlacementName(a).getCpm());
                });
            }

        } catch (Exception ex) {
            Analytics.logException(ex);
        }
        Log.d("2248Tiles", "mediation log: showAnyRVPlacementAvailable: " + Arrays.toString(namesSplit));
        // The final true marks this as a rewarded request to the provider.
        return MediationInstanceHandler.mediationProvider.showAnyPlacementAvailable(namesSplit, screen, puzzleInfo, true);
    }

    public static boolean showAnyITPlacementAvailableNative(String placementNames, String screen, String puzzleInfo) {
        // Saved before extension for showInterstitialRetry, for the same reason as the rewarded
        // list.
        mediation.setItColonSeparatedPlacementNames(placementNames);
        placementNames = appendItCachingPlacements(placementNames);

        String[] namesSplit = placementNames.split(":");
        try {
            if(mediation.isItCachingEnabledForUser()) {
                for (String name : namesSplit) {
                    Log.d("2248Tiles", "mediation log: showAnyPlacementAvailable: itCaching: " + name +
                            " -> " + mediation.getAdUnitForPlacementName(name).getCpm());
                }
                // Highest weighted CPM first; rewarded placements are scaled by their multipliers
                Arrays.sort(namesSplit, (a, b) -> {
                    double aCpm = mediation.getAdUnitForPlacementName(a).getCpm();
                    double bCpm = mediation.getAdUnitForPlacementName(b).getCpm();
                    if(a.equals("VIDEO_1") || a.equals("VIDEO_2")){
                        aCpm = aCpm * mediation.getRvMultiplierValue();
                    }
                    if(b.equals("VIDEO_1") || b.equals("VIDEO_2")){
                        bCpm = bCpm * mediation.getRvMultiplierValue();
                    }
                    if(a.equals("RV_BACKFILL")){
                        aCpm =  aCpm*mediation.getRvbMultiplierValue();
                    }
                    if(b.equals("RV_BACKFILL")){
                        bCpm =  bCpm*mediation.getRvbMultiplierValue();
                    }
                    return Double.compare(bCpm, aCpm);
                });
            }

        } catch (Exception ex) {
            Analytics.logException(ex);
        }
        Log.d("2248Tiles", "mediation log: showAnyITPlacementAvailable: " + Arrays.toString(namesSplit));
        // The final false marks this as an interstitial request.
        return MediationInstanceHandler.mediationProvider.showAnyPlacementAvailable(namesSplit, screen, puzzleInfo, false);
    }

    public static boolean showPlacementNative(String placementName, String screen, String puzzleInfo) {
        // Single placements always go to the provider with false, whatever the placement type.
        return MediationInstanceHandler.mediationProvider.showPlacement(placementName, screen, puzzleInfo, false);
    }

    public static boolean hidePlacementNative(String placementName, String screen, String puzzleInfo) {
        return MediationInstanceHandler.mediationProvider.hidePlacement(placementName, screen, puzzleInfo);
    }

    public static void showInterstitialRetry(){
        Log.d("2248Tiles", "mediation log: vfr: view fail retry for interstitial");
        // Allows at most one retry: the count starts at 0, becomes 1 on retry, and a further call
        // before reset takes the else branch.
        boolean viewFailItRetrySwitch = mediation.getViewFailItRetrySwitch();
        if(viewFailItRetrySwitch && mediation.getItRetryCount() <= 0){
            mediation.setItRetryCount(mediation.getItRetryCount()+1);
            // Retries with the interstitial list saved by the last
            // showAnyITPlacementAvailableNative call and the stored screen and puzzle info.
            showAnyITPlacementAvailableNative(mediation.getItColonSeparatedPlacementNames(),
                    mediation.getScreen(), mediation.getPuzzleInfo());
        }
        else{
            // With the switch off or the single retry used, the failure is reported to the game
            // and the counter is cleared for the next show.
            mediation.updateForAdViewFail(PS_AD_TYPE_INTERSTITIAL);
            mediation.setItRetryCount(0);
        }
    }

    public static void showRewardedVideoRetry(){
        Log.d("2248Tiles", "mediation log: vfr: view fail retry for rewarded video");
        boolean viewFailRvRetrySwitch = mediation.getViewFailRvRetrySwitch();
        // Same one-retry rule as showInterstitialRetry, using the rewarded switch, counter and
        // saved list.
        if(viewFailRvRetrySwitch && mediation.getRvRetryCount() <= 0){
            mediation.setRvRetryCount(mediation.getRvRetryCount()+1);
            showAnyRVPlacementAvailableNative(mediation.getRvColonSeparatedPlacementNames(),
                    mediation.getScreen(), mediation.getPuzzleInfo());
        }else{
            mediation.updateForAdViewFail(PS_AD_TYPE_REWARDED);
            mediation.setRvRetryCount(0);
        }
    }

    private boolean showOrHideFlutterBanner(String showBanner){
        // Only the exact string "true" shows the banner; a null argument throws.
        boolean showOrHide = showBanner.equals("true");
        FlutterViewActivity.showOrHideBanner(showOrHide);
        return true;
    }

    /**
     * Example with a configured cooldown of 60: a value of -1 or 30 marks the user as in cooldown,
     * while 60 or 90 does not.
     */
    public static void sendITAvailableTrackingNative(String placementName, String puzzleType, int s2sCooldownTimeInSeconds) {
        boolean isUserInCooldown = false;
        if (s2sCooldownTimeInSeconds == -1 || s2sCooldownTimeInSeconds < mediation.getItImprovementsCoolDownTime()) {
            isUserInCooldown = true;
        }
        MediationInstanceHandler.mediationProvider.sendITAvailableTracking(placementName, puzzleType, isUserInCooldown);
    }

    public void sendDebugAdTrackingWithAdUnitId(AdUnit debugAdUnit, String eventName) {
        MediationInstanceHandler.mediationProvider.sendDebugAdTrackingWithAdUnitId(debugAdUnit, eventName);
    }

    public void sendAdTrackingWithAdUnitId(AdUnit adUnit, String eventName) {
        MediationInstanceHandler.mediationProvider.sendAdTrackingWithAdUnitId(adUnit, eventName);
    }

    public void sendAdTrackingWithAdUnitId(AdUnit adUnit, String eventName, String key1, String key2) {
        MediationInstanceHandler.mediationProvider.sendAdTrackingWithAdUnitId(adUnit, eventName, key1, key2);
    }

    public static boolean loadMediationAdTypeNative(int mediationAdType, int adType) {
        return MediationInstanceHandler.mediationProvider.loadMediationAdType(mediationAdType, adType);
    }

    public boolean isPlacementPlaying(int adType) {
        return MediationInstanceHandler.mediationProvider.isPlacementPlaying(adType);
    }

    public static void loadAdForPlacementNative(String placementName) {
        MediationInstanceHandler.mediationProvider.loadAdForPlacement(placementName);
    }

    public static void loadAdForPlacementsNative(String placementNames) {
        MediationInstanceHandler.mediationProvider.loadAdForPlacements(placementNames);
    }


    public static void resetRetryCountNative(int adType) {
        MediationInstanceHandler.mediationProvider.resetRetryCount(adType);
    }

    public void updateCurrentConsentStatus(boolean consentStatus) {
        // The game receives the inverse flag, opted out, while Flutter receives the consent status
        // itself as a string.
        GameSpecific.updateCurrentConsentStatusToGame(!consentStatus);
        JSONObject results = new JSONObject();
        try {
            results.put("route", "mediation");
            results.put("action", "updateConsentStatus");
            results.put("status", "" + consentStatus);
        } catch (Exception ex) {
            Analytics.logException(ex);
        }
        FlutterBridge.sendDataToFlutterModule(results.toString(), false);
    }

    public void updateConsentStatus() {
        // Consent follows the game's privacy policy status, and both branches pass false to the
        // provider, unlike the Dart consent path.
        boolean checkConsent = AdsGameSpecific.getGamePrivacyPolicyStatus();
        Log.d("2248Tiles", "mediation log: consent: going to call grant/revoke consent: " + checkConsent);
        if (checkConsent)
            grantConsents();
        else
            revokeConsents();
    }

    public boolean getShouldAdjustTrackRevenue() {
        return MediationInstanceHandler.mediationProvider.getShouldAdjustTrackRevenue();
    }

    public void setShouldAdjustTrackRevenue(boolean trackRevenue) {
        MediationInstanceHandler.mediationProvider.setShouldAdjustTrackRevenue(trackRevenue);
    }

    public boolean getShouldShowFlutterBanner() {
        return MediationInstanceHandler.mediationProvider.getShouldShowFlutterBanner();
    }

    public static void shouldShowFlutterBanner(boolean shouldShowFlutterBanner) {
        MediationInstanceHandler.mediationProvider.setShouldShowFlutterBanner(shouldShowFlutterBanner);
    }

    /**
     * Returns the cached uid when set; otherwise it reads the user's sync id once and caches it. A
     * failure returns an empty string and caches nothing, so the next call tries again.
     */
    public String getUid() {
        String uid = mediation._getUid();

        if (uid == null) {
            try {
                // User needs a context before User.get, so the activity stored through setActivity
                // is supplied on first use.
                if (!User.isContextSet()){
                    User.setContext(mediation.getMActivity());
                }
                User user = User.get();
                mediation.setUid(user.getSyncId());
                // Returns whatever the sync id was, so this can still be null if the user has no
                // sync id.
                return mediation._getUid();
            } catch (Exception e) {
                Log.e("2248Tiles", "mediation log: sync id: exception fetching from native " + e.getMessage());
                return "";
            }
        }
        return uid;
    }

    public static void setUidNative(String uid) {
        // Keeps the local copy and the provider's uid in step, so getUid afterwards returns this
        // value without reading User.
        mediation.setUid(uid);
        MediationInstanceHandler.mediationProvider.setMediationUid(uid);
    }

    /**
     * The lifecycle methods below only forward the host activity's callbacks to the provider and
     * should be called from the matching activity callbacks.
     */
    public void mediationOnCreate() {
        MediationInstanceHandler.mediationProvider.onCreate();
    }

    public void mediationOnStart() {
        MediationInstanceHandler.mediationProvider.onStart();
    }

    public void mediationOnRestart() {
        MediationInstanceHandler.mediationProvider.onRestart();
    }

    public void mediationOnResume() {
        // Resume and pause also pass the foreground state to the game, true on resume and false on
        // pause.
        MediationInstanceHandler.mediationProvider.onResume();
        AdsGameSpecific.handleActivityStateForOdeeo(true);
    }

    public void mediationOnPause() {
        MediationInstanceHandler.mediationProvider.onPause();
        AdsGameSpecific.handleActivityStateForOdeeo(false);
    }

    public void mediationOnStop() {
        MediationInstanceHandler.mediationProvider.onStop();
    }

    public void mediationOnDestroy() {
        MediationInstanceHandler.mediationProvider.onDestroy();
    }

    public void mediationOnBackPressed() {
        MediationInstanceHandler.mediationProvider.onBackPressed();
    }

    public void showMediationDebugger() {
        MediationInstanceHandler.mediationProvider.showMediationDebugger();
    }

    /**
     * Builds an onPuzzleClear message with the mediation type and the two given strings, and sends
     * it to Flutter even if a put failed.
     */
    public static void onPuzzleClearSendData(String puzzleClearedType, String puzzleClearTime){
        JSONObject adInfo = mediation.getBaseParamsForDartCall("onPuzzleClear", null);
        try {
            adInfo.put("mediationType", AdsGameSpecific.getAdMediationType());
            adInfo.put("puzzleClearedType", puzzleClearedType);
            adInfo.put("puzzleClearTime", puzzleClearTime);
        } catch (Exception ex) {
            Analytics.logException(ex);
        }
        FlutterBridge.sendDataToFlutterModule(adInfo.toString(), false);
    }

    /**
     * Returns false when the improvement is off; otherwise true only when itCoolDown is strictly
     * greater than the configured time, so with 60, a value of 61 passes and 60 does not.
     */
    public static boolean shouldShowITImpsDauImprovement(int itCoolDown){
        boolean showAfterIsShowImp = mediation.getItImprovementImpression();
        if(!showAfterIsShowImp){
            return false;
        }
        boolean showImp = false;
        int maxTime = mediation.getItImprovementsCoolDownTime();
        if(itCoolDown > maxTime){
            showImp = true;
        }
        return showImp;
    }

    private void setItImprovementParameters(MethodCall call){
        // Missing arguments fall back to off and 0; parseBoolean treats any casing of "true" as
        // true.
        boolean showIt = false;
        if(call.argument("toShowImpression") != null && Boolean.parseBoolean((String)call.argument("toShowImpression")))
            showIt =true;
        int afterTime = 0;
        if(call.argument("minTime") != null) {
            // A non-numeric minTime throws NumberFormatException, which leaves both settings
            // unchanged.
            afterTime = Integer.parseInt((String) call.argument("minTime"));
        }
        mediation.setItImprovementImpression(showIt);
        mediation.setItImprovementsCoolDownTime(afterTime);
    }

    private void setItCachingParameters(MethodCall call) {
        // Caching is switched on before any argument is read, so a missing or bad multiplier
        // throws after caching is already on and the earlier switches are already set.
        mediation.setItCachingEnabledForUser(true);
        // Switches here and in the two setters below are on only for the string "1"; any other
        // value, or none, turns them off.
        mediation.setRvAsItEnabled(Objects.equals(call.argument("rvEnabled"), "1"));
        mediation.setRvbAsItEnabled(Objects.equals(call.argument("rvbEnabled"), "1"));
        // The multipliers are read only by the interstitial ordering in
        // showAnyITPlacementAvailableNative.
        mediation.setRvMultiplierValue(Double.parseDouble(call.argument("rvMultiplier")));
        mediation.setRvbMultiplierValue(Double.parseDouble(call.argument("rvbMultiplier")));
        mediation.setInterstitialReloadSwitch(Objects.equals(call.argument("itReloadSwitch"), "1"));

    }

    private void setRvCachingParameters(MethodCall call) {
        mediation.setRvCachingEnabledForUser(true);
        // The reload switch is read from the call by the setter itself, so this method sees none
        // of its arguments.
        mediation.setRewardedVideoReloadSwitch(call);
    }

    private void setViewFailRetryParameters(MethodCall call){
        mediation.setViewFailItRetrySwitch(Objects.equals(call.argument("itRetrySwitch"), "1"));
        mediation.setViewFailRvRetrySwitch(Objects.equals(call.argument("rvRetrySwitch"), "1"));
    }

    private void setMemoryTrackingFeatures(MethodCall call){
        // undersamplingRate must be a numeric string; a missing or bad value throws before the
        // view switch is set.
        mediation.setMemoryTrackingUnderSamplingRate(Integer.parseInt(call.argument("undersamplingRate")));
        mediation.setMemoryTrackingViewSwitch(Objects.equals(call.argument("viewSwitch"), "1"));
    }

    private void setRVAfterRewardParameters() {
        AdsGameSpecific.sendRvAfterRewardStatusToGame();
    }
    private void setRVUsersPerDauParameters() {
        AdsGameSpecific.sendRvUsersPerDauStatusToGame();
    }

}
