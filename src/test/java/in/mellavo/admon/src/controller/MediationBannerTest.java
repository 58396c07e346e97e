/*
 * Checks banner placement on two screens. On the game activity, `showPlacement` and
 * `hidePlacement` toggle the banner view's visibility. `initializeCustomView` starts a
 * `FlutterViewActivity`, and the test builds that activity from the started intent. It has no
 * banner until `showOrHideFlutterBanner` adds one. Each lookup finds the banner as a direct child
 * of the activity's content view.
 */
package in.mellavo.admon.src.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.applovin.mediation.ads.MaxAdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import host.Dart;

import in.mellavo.common.flutter.FlutterViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MediationBannerTest {
    @Test
    public void bannerShowsAndHidesOnTheGameAndShowsOnTheFlutterScreen() throws Exception {
        Dart dart = new Dart();
        Activity game = dart.startReady();
        // The shared unit map gives `BANNER` the id bn1; the banner cannot show until the units
        // are computed and loaded.
        dart.call("mediation", MediationLoadTest.UNITS);
        Dart.idle(1);

        dart.call("mediation", "{\"a\":\"showPlacement\",\"placementName\":\"BANNER\",\"screen\":\"home\",\"puzzleInfo\":\"p1\"}");
        Dart.idle(1);
        assertEquals(View.VISIBLE, banner(game).getVisibility());
        dart.call("mediation", "{\"a\":\"hidePlacement\",\"placementName\":\"BANNER\",\"screen\":\"home\",\"puzzleInfo\":\"p1\"}");
        Dart.idle(1);
        // Hiding sets the visibility to `GONE` but keeps the view attached, which is why it can
        // still be found here.
        assertEquals(View.GONE, banner(game).getVisibility());

        dart.call("initializeCustomView", "{}");
        // The custom view is opened through a started intent, so the test builds the activity
        // itself from that intent.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity flutterScreen = Robolectric.buildActivity(FlutterViewActivity.class, started).setup().get();
        assertNull(banner(flutterScreen));
        // `showBanner` is passed as the string "true", not as a JSON boolean.
        dart.call("mediation", "{\"a\":\"showOrHideFlutterBanner\",\"showBanner\":\"true\"}");
        Dart.idle(1);
        assertEquals(View.VISIBLE, banner(flutterScreen).getVisibility());
        // Its ad carries no placement, and its revenue still reaches analytics.
        assertTrue(FirebaseAnalytics.getLoggedEvents().stream().anyMatch(event ->
                event.startsWith("ad_impression_shown") && event.contains("adunit_name=null")));
    }

    /**
     * Scans only the direct children of `android.R.id.content` and returns the first `MaxAdView`.
     * A banner nested deeper in the layout would not be found and would give null.
     */
    private static MaxAdView banner(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof MaxAdView) {
                return (MaxAdView) content.getChildAt(i);
            }
        }
        return null;
    }
}
