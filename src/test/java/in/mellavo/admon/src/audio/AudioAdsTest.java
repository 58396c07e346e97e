/*
 * Checks audio ads once the user has granted consent. Consent is set on the `mediation` route
 * before the eligibility update, so the PlayOn SDK starts with GDPR consent on. A show and a
 * forced close are then each tracked once under the tag `home@3`, built from the screen and puzzle
 * number. Activity pause and resume are passed on to the SDK.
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
public class AudioAdsTest {
    @Test
    public void eligibleWithConsentShowsAndClosesTheAdAndFollowsPauseResume() throws Exception {
        Dart dart = new Dart();
        dart.startReady();
        // Must come before the eligibility update; `AudioAdsWithoutConsentTest` shows that with no
        // decision yet, the SDK does not start.
        dart.call("mediation", "{\"a\":\"grantAllConsents\"}");
        dart.call("audioAds", "{\"methodName\":\"updateOdeeoAdsEligibilityNative\",\"isEligible\":true,\"uiVariant\":1}");
        Dart.idle(1);
        assertTrue(PlayOnManager.getInstance().getGdprConsent());
        assertEquals(true, dart.call("audioAds", "{\"methodName\":\"isAdAvailable\"}"));

        // The tracking tags below are built from `screenName` "home" and `puzzleNum` "3", joined
        // with `@`.
        dart.call("audioAds", "{\"methodName\":\"showAd\",\"screenName\":\"home\",\"puzzleNum\":\"3\"}");
        Dart.idle(1);
        assertEquals(1, dart.messagesWith("ad_tracking_audio:audio:show:home@3:success").size());
        dart.call("audioAds", "{\"methodName\":\"forceCloseAudioAd\"}");
        Dart.idle(1);
        assertEquals(1, dart.messagesWith("ad_tracking_audio:audio:close:home@3:success").size());

        // Pause and resume reach the SDK as the calls return, with no idling needed.
        dart.controller.pause();
        assertFalse(PlayOnManager.getInstance().isResumed());
        dart.controller.resume();
        assertTrue(PlayOnManager.getInstance().isResumed());
    }
}
