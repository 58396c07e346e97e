/*
 * Checks the interstitial cycle. After the units load, showing the `INTERSTITIAL` placement
 * returns true. Dart receives `afterView` before `interstitialAdDismiss`, and the unit then
 * reports a second successful load. The order is checked by comparing positions in the message
 * list.
 */
package in.mellavo.admon.src.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import host.Dart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MediationInterstitialTest {
    @Test
    public void shownInterstitialReportsViewThenDismissAndReloads() throws Exception {
        Dart dart = new Dart();
        dart.startReady();
        dart.call("mediation", MediationLoadTest.UNITS);
        Dart.idle(1);

        assertEquals(true, dart.call("mediation", "{\"a\":\"showPlacement\",\"placementName\":\"INTERSTITIAL\",\"screen\":\"home\",\"puzzleInfo\":\"p1\"}"));
        // Eight seconds of idling lets the ad display, close and reload.
        Dart.idle(8);
        // The index of the first matching message in the full list, so comparing these two indexes
        // checks the order of arrival.
        int view = dart.messages.indexOf(dart.messagesWith("\"method\":\"afterView\"", "\"name\":\"INTERSTITIAL\"").get(0));
        int dismiss = dart.messages.indexOf(dart.messagesWith("\"method\":\"interstitialAdDismiss\"").get(0));
        assertTrue(view < dismiss);
        // Two successful loads: the first after `unitsComputed`, and the reload after the dismiss.
        assertEquals(2, dart.messagesWith("updatePlacementLoadStatus", "\"success\":true", "\"adUnitName\":\"INTERSTITIAL\"").size());
    }
}
