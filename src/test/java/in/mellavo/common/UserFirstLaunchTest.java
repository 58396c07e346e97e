/*
 * Checks that without mg_user.json the app counts as a first launch, and that the first
 * updateNameEmail call, which answers 1, writes the file with the name as chosenName.
 */
package in.mellavo.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import host.Dart;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserFirstLaunchTest {
    @Test
    public void missingFileIsAFirstLaunchAndTheFirstUpdateCreatesIt() throws Exception {
        Dart dart = new Dart();
        dart.startReady();
        assertTrue(User.isFirstLaunch);
        assertEquals(1, dart.call("updateNameEmail", "{\"name\":\"Ana\",\"email\":\"ana@mail.test\"}"));
        assertEquals("Ana", new JSONObject(Dart.readFile("mg_user.json")).getString("chosenName"));
    }
}
