/*
 * Declares the contract a mediation back end fulfils: initialization and consent, mapping
 * placement names and ad-unit ids to AdUnit objects, loading, showing and hiding placements,
 * tracking events, Android lifecycle callbacks, and handling Dart method calls. Implementations
 * receive Dart data as MethodCall objects and return session data as a JSONObject.
 */
package in.mellavo.admon.src.model;

import io.flutter.plugin.common.MethodCall;

import org.json.JSONObject;

public interface MediationInterface {
    void init();
    void setMediationUid(String uid);
    void updateSessionDataReceivedFromDart(MethodCall call);
    void updateAdUnits(String placements);
    AdUnit getAdUnitForPlacementName(String placementName);
    AdUnit getAdUnitForAdUnitId(String adUnitId);
    boolean checkIfConsentChecked();
    void grantConsent(boolean isUpdate);
    void revokeConsent(boolean isUpdate);
    void checkAndInitAdUnits();
    boolean isPlacementAvailable(String placementName);
    /**
     * Several methods take placement names joined by colons in one string, while
     * showAnyPlacementAvailable takes them as an array.
     */
    boolean isAnyPlacementAvailable(String colonSeparatedPlacementNames);
    void showMediationDebugger();
    void setTimeForNextInterstitial(String timeInSeconds);
    void loadAdForPlacement(String placementName);
    void loadAdForPlacements(String colonSeparatedPlacementNames);

    boolean isPlacementPlaying(int psAdType);
    boolean showPlacement(String placementName, String screen, String puzzleInfo, boolean isW2E);
    boolean showAnyPlacementAvailable(String[] placementNames, String screen, String puzzleInfo, boolean isW2E);
    boolean hidePlacement(String placementName, String screen, String puzzleInfo);
    boolean handleDartCall(MethodCall call);
    void sendAdTrackingWithAdUnitId(AdUnit adUnit, String adLifeStatus);
    void sendAdTrackingWithAdUnitId(AdUnit adUnit, String trackClass, String trackFamily, String trackGenus);
    void sendDebugAdTrackingWithAdUnitId(AdUnit adUnit, String msg);
    void sendITAvailableTracking(String placementName, String puzzleType, boolean userInCoolDown);
    void resetRetryCount(int psAdType);

    void onCreate();
    void onStart();
    void onResume();
    void onPause();
    void onStop();
    void onRestart();
    void onDestroy();
    void onBackPressed();

    void setShouldShowFlutterBanner(boolean shouldShow);
    boolean getShouldShowFlutterBanner();

    void setShouldAdjustTrackRevenue(boolean shouldAdjust);
    boolean getShouldAdjustTrackRevenue();

    boolean loadMediationAdType(
            int mediationAdType,
            int psAdType
    );

    JSONObject getSessionData(JSONObject sessionData);

    /**
     * This is the only method with a body, and the default does nothing, so implementations that
     * do not override it ignore volume tracking.
     */
    default void trackDeviceVolumePercentage(String adType, String adLifeStatus) {
        // If needed to be implemented, it should be overridden
    }
}
