/*
 * Checks that a rewarded video is granted after it plays. Of the colon-separated placements,
 * `VIDEO_1` is shown. After the wall-clock wait, Dart receives `afterView` for `VIDEO_1` before
 * `grantVideoReward`, and the unit reloads.
 */
package in.mellavo.admon.src.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import host.Dart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MediationRewardedTest {
    @Test
    public void rewardedWatchedFiveSecondsGrantsRewardAndReloads() throws Exception {
        Dart dart = new Dart();
        dart.startReady();
        dart.call("mediation", MediationLoadTest.UNITS);
        Dart.idle(1);

        // Placement names are joined with a colon; `VIDEO_1` is the one shown, as the checks below
        // confirm.
        assertEquals(true, dart.call("mediation", "{\"a\":\"showAnyRVPlacementAvailable\",\"placementNames\":\"VIDEO_1:VIDEO_2\",\"screen\":\"home\",\"puzzleInfo\":\"p1\"}"));
        // The reward needs 5 s of wall clock between the start and the close.
        Thread.sleep(5100);
        // Idling moves the simulated clock, which cannot count toward the 5 s, so the real sleep
        // comes first and idling then lets the ad close.
        Dart.idle(8);
        int view = dart.messages.indexOf(dart.messagesWith("\"method\":\"afterView\"", "\"name\":\"VIDEO_1\"").get(0));
        int reward = dart.messages.indexOf(dart.messagesWith("\"method\":\"grantVideoReward\"").get(0));
        assertTrue(view < reward);
        // Two successful loads of `VIDEO_1`: the first one and the reload after the ad.
        assertEquals(2, dart.messagesWith("updatePlacementLoadStatus", "\"success\":true", "\"adUnitName\":\"VIDEO_1\"").size());
    }
}
