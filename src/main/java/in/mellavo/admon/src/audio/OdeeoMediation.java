/*
 * Bridges Flutter method calls to the audio ad SDK through one shared mediation object and one
 * logo wrapper. updateConsentStatus only records consent. The next eligibility update sends it to
 * the SDK and, if the object is eligible and not yet initialized, starts initialization. The
 * success callback marks the object initialized and creates the logo ad unit with the ad listener.
 * The static show, close and availability calls act only when both the SDK and the logo unit
 * report initialized, and the screen name and puzzle number stored by showAd label later tracking
 * events.
 */
package in.mellavo.admon.src.audio;

import android.app.Activity;

import com.playon.bridge.AdUnit;
import com.playon.bridge.ImpressionData;
import com.playon.bridge.PlayOnManager;
import com.playon.bridge.common.Log;
import com.playon.bridge.common.SdkInitializationListener;

import in.mellavo.AdsGameSpecific;
import in.mellavo.admon.src.model.MediationInstanceHandler;
import in.mellavo.common.PSUtil;
import in.mellavo.common.Track;

import io.flutter.plugin.common.MethodCall;

public class OdeeoMediation {

    // region private properties
    private static OdeeoMediation odeeoMediationObj;
    /**
     * Static so the static showAd can store them and the listener callbacks can read them; they
     * hold the values from the latest showAd call.
     */
    private static String _screenName = "";
    private static int _puzzleNum = 0;
    private static final OdeeoLogo odeeoLogoObj = new OdeeoLogo();
    private boolean _isInitialized = false;
    private boolean _isEligible = false;
    private boolean _consentChecked = false;
    private boolean _consentGranted = false;
    private int _uiVariant = 0;
    private PlayOnManager.AdListener _listener;
    // endregion

    // region getters

    public static OdeeoMediation getOdeeoInstance() {
        // Lazily creates the singleton. The static bridge and ad unit methods read
        // odeeoMediationObj directly, so this must be called before them.
        if (odeeoMediationObj == null) {
            odeeoMediationObj = new OdeeoMediation();
        }
        return odeeoMediationObj;
    }

    public boolean getIsInitialized() {
        return _isInitialized;
    }

    // endregion

    // region bridge methods
    public static void updateOdeeoAdsEligibilityNative(boolean isEligible, int uiVariant) {
        odeeoMediationObj.updateOdeeoAdsEligibility(isEligible, uiVariant);
    }
    // endregion

    // region init methods
    private void updateOdeeoAdsEligibility(boolean isEligible, int uiVariant) {
        Activity activity = PSUtil.getCurrentActivity();

        // Stored first so that initializePlayOnSDK and the later init callback see the new
        // eligibility and variant.
        _isEligible = isEligible;
        _uiVariant = uiVariant;
        if (_isEligible) {
            // Nothing reaches the SDK until updateConsentStatus has run. Once consent is recorded,
            // granted and revoked consent both lead to initialization and differ only in the
            // privacy flags sent.
            if (_consentChecked && _consentGranted) {
                grantConsent(activity);
            } else if (_consentChecked) {
                revokeConsent(activity);
            }
        } else {
            // Clearing the flag makes showAd, isAdAvailable, forceCloseAd and handleActivityState
            // act as if the SDK had not started.
            _isInitialized = false;
        }
    }


    private void initializePlayOnSDK(Activity activity) {
        if (!_isEligible || _isInitialized) {
            return;
        }

        PlayOnManager.getInstance().setLogLevel(Log.LogLevel.Info);
        // The callback runs later. On success it reads _listener and _uiVariant at that moment to
        // build the logo unit, so an eligibility update made before then changes the variant used.
        PlayOnManager.getInstance().setOnInitializationListener(new SdkInitializationListener() {
            @Override
            public void onInitializationFinished() {
                android.util.Log.i("2248Tiles", "Odeeo initialized successfully");
                _isInitialized = true;

                int gameId = AdsGameSpecific.getGameId();
                odeeoLogoObj.initLogoAds(activity, _listener, gameId, _uiVariant);

                fireOdeeoAdTracking("init_callback", "", "success");
            }

            @Override
            public void onInitializationFailed(int errorCode, String error) {
                android.util.Log.i("2248Tiles", "Odeeo initialized failed");
                _isInitialized = false;

                fireOdeeoAdTracking("init_callback", "", "fail");
            }
        });

        // Built before initialize so that _listener is already set when the success callback hands
        // it to the logo unit.
        initAdListener();

        // Without recorded consent the SDK is not initialized here and neither callback fires.
        if (_consentChecked) {
            PlayOnManager.getInstance().initialize(activity, "");
        }
    }

    public void updateConsentStatus(boolean consentGranted) {
        // Only records the choice; it is sent to the SDK on the next eligibility update.
        _consentChecked = true;
        _consentGranted = consentGranted;
    }

    private void grantConsent(Activity activity) {
        PlayOnManager.getInstance().setGdprConsent(true);
        PlayOnManager.getInstance().setDoNotSell(false);

        // The consent flags are sent on every eligible update, but initialization is requested
        // only while the object is not yet initialized.
        if (_isEligible && !_isInitialized) {
            odeeoMediationObj.initializePlayOnSDK(activity);
        }
    }

    private void revokeConsent(Activity activity) {
        PlayOnManager.getInstance().setGdprConsent(false);
        PlayOnManager.getInstance().setDoNotSell(true);

        if (_isEligible && !_isInitialized) {
            odeeoMediationObj.initializePlayOnSDK(activity);
        }
    }
    // endregion

    // region activity states
    public void handleActivityState(boolean isResume) {
        // Resume and pause are forwarded only after successful initialization.
        if (!_isInitialized) {
            return;
        }
        if (isResume) {
            PlayOnManager.getInstance().OnResume();
        } else {
            PlayOnManager.getInstance().OnPause();
        }
    }
    // endregion

    // region tracking methods
    private void fireILRDTracking(String placementId, AdUnit.AdUnitType adUnitName, String sessionId, double revenue) {
        // The ad type enum and the revenue are turned into strings, and the screen name is
        // prefixed with odeeo.
        Track.trackCounter("audio_ilrd", placementId, "audio", "" + adUnitName, "odeeo." + _screenName, sessionId, "" + revenue, "", "");
    }

    public static void fireOdeeoAdTracking(String tracc, String traco, String tracf) {
        // Sends a fixed event name and category followed by the caller's three values, leaving the
        // remaining fields empty.
        Track.trackCounter("ad_tracking_audio", "audio", tracc, traco, tracf, "", "", "", "");
    }

    private void initAdListener() {
        _listener = new PlayOnManager.AdListener() {
            @Override
            public void onAvailabilityChanged(boolean isAdAvailable) {
                android.util.Log.i("2248Tiles", "Odeeo: onAvailabilityChanged " + isAdAvailable);
                fireOdeeoAdTracking("available", "", isAdAvailable ? "success" : "fail");
            }

            @Override
            public void onShow() {
                android.util.Log.i("2248Tiles", "Odeeo: onShow");
                // Labels the event with screen and puzzle, e.g. screen level and puzzle 12 give
                // level@12.
                fireOdeeoAdTracking("show", _screenName + "@" + _puzzleNum, "success");
                // Device volume is tracked as start on show and as end on close, so the two events
                // pair up.
                MediationInstanceHandler.mediationProvider.trackDeviceVolumePercentage("audio", "start");

                AdsGameSpecific.afterAudioAdView();
            }

            @Override
            public void onClose() {
                android.util.Log.i("2248Tiles", "Odeeo: onClose");
                fireOdeeoAdTracking("close", _screenName + "@" + _puzzleNum, "success");
                MediationInstanceHandler.mediationProvider.trackDeviceVolumePercentage("audio", "end");

                AdsGameSpecific.afterAudioAdClose();
            }

            @Override
            public void onUserClose() {
                android.util.Log.i("2248Tiles", "Odeeo: onUserClose");
            }

            @Override
            public void onClick() {
                android.util.Log.i("2248Tiles", "Odeeo: onClick");
                fireOdeeoAdTracking("click", _screenName + "@" + _puzzleNum, "");
            }

            @Override
            public void onReward(float amount) {
                android.util.Log.i("2248Tiles", "Odeeo: onReward");
            }

            @Override
            public void onImpression(ImpressionData impressionData) {
                android.util.Log.i("2248Tiles", "Odeeo: onImpression " + impressionData.getAdType() + " " + impressionData.getCountry()
                        + " " + impressionData.getPlacementID() + " " + impressionData.getRevenue() + " " + impressionData.getSessionID());
                // Revenue is divided by 1000 before tracking, so 2.5 is recorded as 0.0025.
                fireILRDTracking(impressionData.getPlacementID(), impressionData.getAdType(), impressionData.getSessionID(), impressionData.getRevenue()/1000.0);
            }
        };
    }
    // endregion

    // region adunit methods
    public static void forceCloseAd() {
        // Both flags are checked because ineligibility clears the mediation flag while the logo
        // unit stays initialized, and the logo unit only exists after SDK initialization succeeds.
        if (odeeoMediationObj.getIsInitialized() && odeeoLogoObj.getIsInitialized())
            odeeoLogoObj.forceCloseAd();
    }

    public static boolean isAdAvailable() {
        if (odeeoMediationObj.getIsInitialized() && odeeoLogoObj.getIsInitialized())
            return odeeoLogoObj.isAdAvailable();
        return false;
    }

    public static void showAd(String screenName, int puzzNum) {
        // Screen and puzzle are stored before the check, so they change even when no ad is shown.
        _screenName = screenName;
        _puzzleNum = puzzNum;
        if (odeeoMediationObj.getIsInitialized() && odeeoLogoObj.getIsInitialized())
            odeeoLogoObj.showAd();
    }

    /***
     * methods to share with Flutter via channels
     */
    public boolean handleDartCall(MethodCall call) {
        boolean runResult = true;
        String methodName = call.argument("methodName");

        // A missing method name returns false, while an unknown name falls through the switch and
        // returns true.
        if (methodName == null) {
            return false;
        }

        switch (methodName) {
            case "updateOdeeoAdsEligibilityNative":
                // Both arguments are unboxed, so each must be present; the call also needs the
                // singleton to exist already.
                updateOdeeoAdsEligibilityNative((Boolean) call.argument("isEligible"), (Integer) call.argument("uiVariant"));
                break;
            case "forceCloseAudioAd":
                forceCloseAd();
                break;
            case "showAd":
                // puzzleNum arrives as a string and is parsed, e.g. "12" gives 12. A missing value
                // gives 0, and a non-numeric one throws NumberFormatException.
                showAd(call.argument("screenName"), call.argument("puzzleNum") != null ? Integer.parseInt(call.argument("puzzleNum")): 0);
                break;
            case "isAdAvailable":
                // Only this case returns a real result; the other cases return true whether or not
                // anything happened.
                runResult = isAdAvailable();
                break;
        }

        return runResult;
    }
    // endregion
}
