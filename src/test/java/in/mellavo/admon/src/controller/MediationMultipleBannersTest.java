/*
 * Checks that multiple-banner caching works when the default locale uses decimal commas. The
 * caching settings arrive as strings, and the unit map nests a further JSON string for
 * `MULTIPLE_BANNER`. Showing `BANNER` must raise no error in Dart, and `banner_0` must load.
 */
package in.mellavo.admon.src.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import host.Dart;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MediationMultipleBannersTest {
    @Test
    public void bannerZeroLoadsAndShowsOnADeviceWithDecimalCommas() throws Exception {
        // Changes the default locale for the rest of the run, so that number handling here sees
        // comma decimals.
        Locale.setDefault(Locale.GERMANY);
        Dart dart = new Dart();
        dart.startReady();
        dart.call("mediation", "{\"a\":\"setMultipleBannersCachingData\",\"maxBannerAdUnits\":\"2\",\"refreshInterval\":\"30\",\"reloadInterval\":\"30\",\"fireTracking\":\"1\"}");
        // `MULTIPLE_BANNER` maps to another JSON string, which maps banner_0 to mb0, so that layer
        // is escaped once more than the outer map.
        dart.call("mediation", "{\"a\":\"unitsComputed\",\"adUnits\":\"{\\\"BANNER\\\":\\\"bn1\\\","
                + "\\\"MULTIPLE_BANNER\\\":\\\"{\\\\\\\"banner_0\\\\\\\":\\\\\\\"mb0\\\\\\\"}\\\"}\"}");
        Dart.idle(1);

        assertEquals(true, dart.call("mediation", "{\"a\":\"showPlacement\",\"placementName\":\"BANNER\",\"screen\":\"home\",\"puzzleInfo\":\"p1\"}"));
        // `lastError` stays null only if the show call raised no error.
        assertNull(dart.lastError);
        Dart.idle(1);
        assertEquals(1, dart.messagesWith("updatePlacementLoadStatus", "\"success\":true", "\"adUnitName\":\"banner_0\"").size());
    }
}
