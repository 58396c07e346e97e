/*
 * Owns one audio logo ad unit. initLogoAds builds it once, places it through OdeeoGamePosition and
 * adds a mute action button, and the close, availability and show calls all act on that same unit.
 */
package in.mellavo.admon.src.audio;

import android.app.Activity;

import com.playon.bridge.AdUnit;
import com.playon.bridge.PlayOnManager;

public class OdeeoLogo {
    private boolean _isInitialized;
    private AdUnit _adUnit;
    private final OdeeoGamePosition _odeeoGamePosition = new OdeeoGamePosition();

    // region getters
    public boolean getIsInitialized() {
        return _isInitialized;
    }

    // endregion

    // region public methods
    public void initLogoAds(Activity activity, PlayOnManager.AdListener listener, int gameId, int uiVariant) {
        // Repeat calls return here, so the activity, listener and placement from the first call
        // stay in force.
        if (_isInitialized) {
            return;
        }

        _isInitialized = true;
        _adUnit = new AdUnit(activity, AdUnit.AdUnitType.AudioLogoAd, listener);
        _odeeoGamePosition.setLogoPosition(_adUnit, gameId, uiVariant);
        _adUnit.setActionButton(AdUnit.ActionButtonType.Mute, 5);
    }

    /**
     * Like isAdAvailable and showAd, this dereferences _adUnit, so initLogoAds must have run
     * first.
     */
    public void forceCloseAd() {
        _adUnit.closeAd();
    }

    public boolean isAdAvailable() {
        return _adUnit.isAdAvailable();
    }

    public void showAd() {
        _adUnit.showAd();
    }
    // endregion
}
