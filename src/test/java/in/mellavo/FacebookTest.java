/*
 * Checks the `facebook` route end to end: Dart sends a JSON action, and the test reads either the
 * call's return value or the messages Dart receives back. Login is checked twice in a row so that
 * a cancelled attempt and a successful one can each be seen. Logout is checked through
 * `isLoggedIn`, and the event actions through the list kept by `AppEventsLogger`.
 */
package in.mellavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.facebook.AccessToken;
import com.facebook.LocalAccount;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;

import host.Dart;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The `facebook` jobs, through the sign-in stand-in (FacebookWrapper is set up 1.5 s after start). */
@RunWith(RobolectricTestRunner.class)
public class FacebookTest {
    private final Dart dart = new Dart();

    @Test
    public void loginBringsTheLoginMessageToDart() throws Exception {
        dart.startReady();
        // Arms a cancel for the next login only, so the first call below ends with `success` -1
        // and the second one succeeds.
        LoginManager.cancelNextLogin();
        dart.call("facebook", "{\"a\":\"login\",\"p\":\"public_profile,email\"}");
        assertEquals(1, dart.messagesWith("\"type\":\"login\"", "\"success\":-1").size());

        // Sends the same request again; with no cancel armed, exactly one message now has
        // `success` 0.
        dart.call("facebook", "{\"a\":\"login\",\"p\":\"public_profile,email\"}");
        List<String> login = dart.messagesWith("\"route\":\"facebook\"", "\"type\":\"login\"", "\"success\":0");
        assertEquals(1, login.size());
        JSONObject message = new JSONObject(login.get(0));
        // The token sent to Dart must be the SDK's current access token, and the permissions are
        // echoed back as the same comma-separated string that was requested.
        assertEquals(AccessToken.getCurrentAccessToken().getToken(), message.getString("accessToken"));
        assertEquals("public_profile,email", message.getString("permissions"));
        assertEquals(LocalAccount.ID, message.getString("id"));
        assertEquals(LocalAccount.NAME, message.getString("name"));
        assertEquals(LocalAccount.EMAIL, message.getString("email"));
    }

    @Test
    public void logoutEndsTheSession() throws Exception {
        dart.startReady();
        dart.call("facebook", "{\"a\":\"login\",\"p\":\"public_profile\"}");
        // `isLoggedIn` returns a Boolean, not the string "true", so the comparison is against the
        // boxed `true`.
        assertEquals(true, dart.call("facebook", "{\"a\":\"isLoggedIn\"}"));
        dart.call("facebook", "{\"a\":\"logout\"}");
        assertEquals(false, dart.call("facebook", "{\"a\":\"isLoggedIn\"}"));
    }

    @Test
    public void revenueAndCustomEventsReachTheEventsLogger() throws Exception {
        dart.startReady();
        // The logged-events list is shared by the whole run, so it is cleared first; otherwise the
        // counts below would include events from earlier calls.
        List<AppEventsLogger.Event> events = AppEventsLogger.getLoggedEvents();
        events.clear();
        dart.call("facebook", "{\"a\":\"facebookRevenueEvent\",\"rev\":\"1.99\"}");
        dart.call("facebook", "{\"a\":\"facebookEvent\",\"eventName\":\"level_up\"}");
        assertEquals(2, events.size());
        // Only `rev` was sent, as the string "1.99", so the purchase event's value is parsed to
        // 1.99 and its currency must come out as USD.
        assertEquals("fb_mobile_purchase", events.get(0).name);
        assertEquals(1.99, events.get(0).value, 0.0);
        assertEquals("USD", events.get(0).params.getString("fb_currency"));
        assertEquals("level_up", events.get(1).name);
    }
}
