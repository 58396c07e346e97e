/*
 * Checks the loading of ad units after Dart sends `unitsComputed`, plus the JSON round trip of
 * `AdUnit`. `UNITS` maps placement names to ad unit ids and is reused by the other mediation
 * tests. Each listed placement reports one successful load, and the availability answers follow
 * what has loaded.
 */
package in.mellavo.admon.src.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import host.Dart;

import in.mellavo.admon.src.model.AdUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The ad units load once Dart has computed them (the mediation init runs once per JVM). */
@RunWith(RobolectricTestRunner.class)
public class MediationLoadTest {
    /**
     * The `adUnits` value is itself a JSON object encoded as a string, so its quotes are escaped
     * twice; for example, it maps `VIDEO_2` to rv2.
     */
    static final String UNITS = "{\"a\":\"unitsComputed\",\"adUnits\":\"{\\\"VIDEO_1\\\":\\\"rv1\\\",\\\"VIDEO_2\\\":\\\"rv2\\\","
            + "\\\"INTERSTITIAL\\\":\\\"it1\\\",\\\"RV_BACKFILL\\\":\\\"rvb\\\",\\\"BANNER\\\":\\\"bn1\\\"}\"}";

    @Test
    public void unitsComputedLoadsEachUnitAndAnswersAvailability() throws Exception {
        Dart dart = new Dart();
        dart.startReady();
        // Exactly one `nativeInitDone`, sent during `startReady`.
        assertEquals(1, dart.messagesWith("\"method\":\"nativeInitDone\"").size());
        // A floor switched on without its value leaves VIDEO_1 to load without a floor.
        dart.call("mediation", "{\"a\":\"setRewardedVideoPriceFloor\",\"rewardedVideoCPMFloorSwitch\":\"1\"}");

        dart.call("mediation", UNITS);
        Dart.idle(1);
        for (String name : new String[]{"INTERSTITIAL", "RV_BACKFILL", "VIDEO_1", "VIDEO_2"}) {
            // The placement name is passed as the assertion message, so a failure shows which unit
            // did not load.
            assertEquals(name, 1, dart.messagesWith("updatePlacementLoadStatus", "\"success\":true", "\"adUnitName\":\"" + name + "\"").size());
        }
        assertEquals(true, dart.call("mediation", "{\"a\":\"isPlacementAvailable\",\"placementName\":\"INTERSTITIAL\"}"));
        // An unknown placement answers false rather than raising an error.
        assertEquals(false, dart.call("mediation", "{\"a\":\"isPlacementAvailable\",\"placementName\":\"VIDEO_9\"}"));
        // A failed load, such as from the floor switch without a value, would show up here as
        // `success` false.
        assertFalse(dart.messagesWith("\"success\":false").size() > 0);
    }

    @Test
    public void adUnitReadsBackTheJsonItWrites() {
        // Only the name, the unit id and `getTrackG` are checked after the round trip; the other
        // constructor arguments are not compared.
        AdUnit unit = new AdUnit(1, "INTERSTITIAL", 1, "it1", "interstitial", "max_vi", 1);
        AdUnit back = AdUnit.createFromJSONStr(unit.getJSONObject().toString());
        assertEquals("INTERSTITIAL", back.getName());
        assertEquals("it1", back.getAdUnitId());
        assertEquals("max_vi", back.getTrackG());
    }
}
