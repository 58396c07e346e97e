/*
 * Checks that audio ads depend on a consent decision. An eligible update with no decision starts
 * nothing, so no ad is available and a show produces no tracking at all. After consent is revoked,
 * the same update starts the SDK in limited mode: GDPR consent off and do-not-sell on.
 */
package in.mellavo.admon.src.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.playon.bridge.PlayOnManager;

import host.Dart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AudioAdsWithoutConsentTest {
    @Test
    public void noDecisionStartsNothingAndRevokedConsentStartsTheSdkLimited() throws Exception {
        Dart dart = new Dart();
        dart.startReady();
        // Eligible, but no consent decision yet: the SDK is not started.
        String eligibility = "{\"methodName\":\"updateOdeeoAdsEligibilityNative\",\"isEligible\":true,\"uiVariant\":1}";
        dart.call("audioAds", eligibility);
        Dart.idle(1);
        // Nothing is started, so availability answers false.
        assertEquals(false, dart.call("audioAds", "{\"methodName\":\"isAdAvailable\"}"));
        dart.call("audioAds", "{\"methodName\":\"showAd\",\"screenName\":\"home\",\"puzzleNum\":\"3\"}");
        Dart.idle(1);
        // No tracking message appears even for the show attempt.
        assertEquals(0, dart.messagesWith("ad_tracking_audio:audio:show").size());

        // Consent revoked: the next eligibility update starts it with GDPR consent off and do-not-sell on.
        dart.call("mediation", "{\"a\":\"revokeAllConsents\"}");
        // The same eligibility payload is sent again; only the consent decision has changed, which
        // is what starts the SDK this time.
        dart.call("audioAds", eligibility);
        Dart.idle(1);
        assertEquals(true, dart.call("audioAds", "{\"methodName\":\"isAdAvailable\"}"));
        assertFalse(PlayOnManager.getInstance().getGdprConsent());
        assertTrue(PlayOnManager.getInstance().getDoNotSell());
    }
}
