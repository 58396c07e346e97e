/*
 * Seeds mg_user.json, starts the app, and checks that the stored sid becomes the AppLovin user
 * identifier, that each profile call answers 1 and lands in the file, and that a fresh start reads
 * the name and email back through User.get().
 */
package in.mellavo.common;

import static org.junit.Assert.assertEquals;

import com.applovin.sdk.AppLovinSdk;

import host.Dart;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserProfileTest {
    @Test
    public void profileUpdatesAreStoredAndTheSyncIdReachesTheAdSdk() throws Exception {
        // Written before startReady, so the sid is already in the file when the ad SDK identifier
        // is checked right after the start.
        Dart.writeFile("mg_user.json", "{\"pi\":\"ps7\",\"sid\":\"sync-42\",\"tr\":\"ref-9\"}");
        Dart dart = new Dart();
        dart.startReady();
        assertEquals("sync-42", AppLovinSdk.getInstance(RuntimeEnvironment.getApplication()).getUserIdentifier());

        assertEquals(1, dart.call("updateNameEmail", "{\"name\":\"Ana\",\"email\":\"ana@mail.test\"}"));
        assertEquals(1, dart.call("updateChosenCountry", "{\"cc\":\"IN\"}"));
        assertEquals(1, dart.call("updateAgeRange", "{\"cmin\":\"18\",\"cmax\":\"24\"}"));
        assertEquals(1, dart.call("acceptPrivacyPolicy", "{}"));
        JSONObject stored = new JSONObject(Dart.readFile("mg_user.json"));
        // pi came only from the seeded file, so finding it shows the updates add to the stored
        // fields rather than replace the file.
        assertEquals("ps7", stored.getString("pi"));
        assertEquals("IN", stored.getString("chosenCountry"));
        assertEquals("24", stored.getString("ageMax"));
        assertEquals(true, stored.getBoolean("privacyPolicyAccepted"));

        new Dart().startReady();
        assertEquals("Ana", User.get().getChosenName());
        assertEquals("ana@mail.test", User.get().getChosenEmail());
    }
}
