/*
 * Checks what reaches the Adjust SDK: the Firebase Messaging push token at start, the URL of a
 * VIEW intent given to the running activity, and the referrer from an install-referrer broadcast.
 */
package in.mellavo.common;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;

import com.adjust.sdk.Adjust;
import com.google.firebase.messaging.FirebaseMessaging;

import host.Dart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdjustTest {
    @Test
    public void deepLinkPushTokenAndInstallBroadcastReachAdjust() throws Exception {
        Dart dart = new Dart();
        dart.startReady();
        // The token is already set once `startReady` returns.
        assertEquals(FirebaseMessaging.getInstance().getToken().getResult(), Adjust.getPushToken());

        // The link arrives as a new intent to the running activity, and the data URL must reach
        // Adjust unchanged.
        dart.controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://linked2248.test/open?src=mail")));
        assertEquals("https://linked2248.test/open?src=mail", String.valueOf(Adjust.getLastUrl()));

        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=legacy"));
        // The broadcast is delivered when the looper runs, so the test idles before reading the
        // referrer.
        Dart.idle(1);
        assertEquals("utm_source=legacy", Adjust.getReferrer());
    }
}
