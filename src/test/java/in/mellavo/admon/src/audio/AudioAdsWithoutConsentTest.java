package in.mellavo.admon.src.audio;

import static org.junit.Assert.assertEquals;

import host.Dart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AudioAdsWithoutConsentTest {
    @Test
    public void noAdWithoutConsentOrBeforeEligibility() throws Exception {
        Dart dart = new Dart();
        dart.startReady();
        // Eligible, but no consent decision yet: the SDK is not started.
        assertEligibleButNoAd(dart);

        // Consent revoked: the next eligibility update does not start it.
        dart.call("mediation", "{\"a\":\"revokeAllConsents\"}");
        assertEligibleButNoAd(dart);

        // Consent granted later does not start it either: that waits for the next eligibility update.
        dart.call("mediation", "{\"a\":\"grantAllConsents\"}");
        Dart.idle(1);
        assertEquals(false, dart.call("audioAds", "{\"methodName\":\"isAdAvailable\"}"));
    }

    private static void assertEligibleButNoAd(Dart dart) throws Exception {
        dart.call("audioAds", "{\"methodName\":\"updateOdeeoAdsEligibilityNative\",\"isEligible\":true,\"uiVariant\":1}");
        Dart.idle(1);
        assertEquals(false, dart.call("audioAds", "{\"methodName\":\"isAdAvailable\"}"));
        dart.call("audioAds", "{\"methodName\":\"showAd\",\"screenName\":\"home\",\"puzzleNum\":\"3\"}");
        Dart.idle(1);
        assertEquals(0, dart.messagesWith("ad_tracking_audio:audio:show").size());
    }
}
