/*
 * Checks actions that read and write JSON files in app storage, using `Dart.writeFile` and
 * `Dart.readFile`. An experiment file seeded before start sets what the `experiment` route
 * answers. Quest notification data is written to its file, and a mini-game route's callback
 * reaches Dart.
 */
package in.mellavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import host.Dart;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocalStorageTest {
    @Test
    public void experimentAnswersTheStoredVariant() throws Exception {
        // The file is written before the host is created and started, so the stored variant is
        // already present at startup.
        Dart.writeFile("mg_experiments.json", "{\"arr\":[{\"expName\":\"tiles\",\"chosenVariant\":\"1\"}]}");
        Dart dart = new Dart();
        dart.startReady();
        assertEquals("1", dart.call("experiment", "{\"name\":\"tiles\"}"));
        // An experiment not in the file answers "0" rather than null or an error.
        assertEquals("0", dart.call("experiment", "{\"name\":\"unknown\"}"));
    }

    @Test
    public void questNotifsAreStored() throws Exception {
        Dart dart = new Dart();
        dart.startReady();
        dart.call("updateQuestNotifs", "{\"dailyQuestUnlockTime\":1700000000,\"shouldShowDailyQuestNotif\":true,\"isDailyQuestCompleted\":false}");
        // The write happens during the call, so the file can be read right away without idling.
        JSONObject stored = new JSONObject(Dart.readFile("notif_wordle_quests.json"));
        assertEquals(1700000000, stored.getInt("dailyQuestUnlockTime"));
        assertTrue(stored.getBoolean("shouldShowDailyQuestNotif"));
        // The stored values keep the types they were sent with: an int and two booleans.
        assertEquals(false, stored.getBoolean("isDailyQuestCompleted"));
    }

    @Test
    public void miniGameCallbackReachesDart() throws Exception {
        Dart dart = new Dart();
        dart.startReady();
        dart.call("Boggle", "{\"a\":\"initComplete\",\"gameName\":\"Boggle\"}");
        // The route name itself, "Boggle", arrives as a bare message.
        assertTrue(dart.messages.contains("Boggle"));
    }
}
