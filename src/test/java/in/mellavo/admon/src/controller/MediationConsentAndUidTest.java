/*
 * Checks that consent decisions and the user id reach the AppLovin SDK, Dart and the game.
 * Revoking and then granting consent each set the SDK's consent flag and send one
 * `updateConsentStatus` to Dart. They also send the game a bare opt-out flag, 1 or 0. `setUid`
 * becomes the SDK's user identifier right away.
 */
package in.mellavo.admon.src.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;

import host.Dart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MediationConsentAndUidTest {
    @Test
    public void grantAndRevokeSetSdkConsentAndTellDartAndGame() throws Exception {
        Dart dart = new Dart();
        dart.startReady();

        // Revoke runs first so that the "0" from the grant cannot already be present when the
        // checks after revoking are made.
        dart.call("mediation", "{\"a\":\"revokeAllConsents\"}");
        Dart.idle(1);
        assertFalse(AppLovinPrivacySettings.hasUserConsent(RuntimeEnvironment.getApplication()));
        // The game is told the opt-out: 1 for opted out, 0 for not.
        assertTrue(dart.messages.contains("1"));
        assertFalse(dart.messages.contains("0"));
        // Exactly one status message, with `status` as the string "false".
        assertEquals(1, dart.messagesWith("\"action\":\"updateConsentStatus\",\"status\":\"false\"").size());

        dart.call("mediation", "{\"a\":\"grantAllConsents\"}");
        Dart.idle(1);
        assertTrue(AppLovinPrivacySettings.hasUserConsent(RuntimeEnvironment.getApplication()));
        // Messages are not cleared between the steps, so "1" stays present and the check is only
        // that "0" now appears.
        assertTrue(dart.messages.contains("0"));
        assertEquals(1, dart.messagesWith("\"action\":\"updateConsentStatus\",\"status\":\"true\"").size());
    }

    @Test
    public void setUidBecomesSdkUserIdentifier() throws Exception {
        Dart dart = new Dart();
        dart.startReady();
        // No idling is needed; the identifier is set during the call.
        dart.call("mediation", "{\"a\":\"setUid\",\"uid\":\"u-42\"}");
        assertEquals("u-42", AppLovinSdk.getInstance(RuntimeEnvironment.getApplication()).getUserIdentifier());
    }
}
