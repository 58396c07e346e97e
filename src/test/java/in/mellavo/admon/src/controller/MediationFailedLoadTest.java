/*
 * Checks that a failed rewarded load is reported and retried. The ad library is set to fail the
 * first load of unit rv2 with the short error "no fill". The placement then reports `success`
 * false once, and after the retry it reports `success` true once.
 */
package in.mellavo.admon.src.controller;

import static org.junit.Assert.assertEquals;

import com.applovin.mediation.ads.MaxAds;

import host.Dart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MediationFailedLoadTest {
    @Test
    public void failedRewardedLoadWithShortErrorReportsFalseAndRetries() throws Exception {
        // Set before the host starts, so the first request for rv2 (`VIDEO_2` in
        // `MediationLoadTest.UNITS`) is the one that fails.
        MaxAds.failNextLoads("rv2", 1, "no fill");
        Dart dart = new Dart();
        dart.startReady();
        dart.call("mediation", MediationLoadTest.UNITS);
        Dart.idle(1);
        assertEquals(1, dart.messagesWith("updatePlacementLoadStatus", "\"success\":false", "\"adUnitName\":\"VIDEO_2\"").size());

        // The retry comes 2 s later and loads.
        Dart.idle(3);
        // Three seconds of idling covers the 2 s retry delay and the reload.
        assertEquals(1, dart.messagesWith("updatePlacementLoadStatus", "\"success\":true", "\"adUnitName\":\"VIDEO_2\"").size());
    }
}
