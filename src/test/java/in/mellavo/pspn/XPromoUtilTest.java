/*
 * Checks the cross-game data calls: shareDataBetweenGames stores this game's data,
 * gettingSharedData sends it back in a sharedDataReceived message with one entry for each listed
 * game that is installed, and areAnyOfTheAppsAvailable reports whether any listed package is
 * present. OWN is this app's own package, the only listed one installed here.
 */
package in.mellavo.pspn;

import static org.junit.Assert.assertEquals;

import host.Dart;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XPromoUtilTest {
    private static final String OWN = "com.ralrito.linked2248.tile.numberpuzzle2048";
    /**
     * Both values are JSON held as strings inside the outer JSON, so they come back as text such
     * as {"lvl":7}.
     */
    private static final String SHARE = "{\"allGamesData\":\"{\\\"lvl\\\":7}\",\"crossGameProgress\":\"{\\\"stars\\\":3}\"}";

    private static JSONArray sharedData(Dart dart) throws Exception {
        List<String> found = dart.messagesWith("\"action\":\"sharedDataReceived\"");
        // The last matching message is read, so the answer to the latest gettingSharedData call is
        // the one checked.
        return new JSONObject(found.get(found.size() - 1)).getJSONArray("data");
    }

    @Test
    public void sharedDataOutlivesARestartAndComesBackToDart() throws Exception {
        Dart first = new Dart();
        first.startReady();
        first.call("shareDataBetweenGames", SHARE);

        Dart later = new Dart();
        later.startReady();
        later.call("gettingSharedData", "{\"androidBundleIds\":\"" + OWN + "\",\"androidGameIds\":\"29\"}");
        JSONObject game = sharedData(later).getJSONObject(0);
        assertEquals("{\"lvl\":7}", game.getString("allGamesData"));
        assertEquals("{\"stars\":3}", game.getString("crossGameProgress"));
    }

    @Test
    public void gamesThatAreNotInstalledAddNothing() throws Exception {
        Dart dart = new Dart();
        dart.startReady();
        dart.call("shareDataBetweenGames", SHARE);
        // The two lists pair by position, com.other.game with 31 and OWN with 29; only OWN is
        // installed, so one entry with gameId 29 comes back.
        dart.call("gettingSharedData", "{\"androidBundleIds\":\"com.other.game," + OWN + "\",\"androidGameIds\":\"31,29\"}");
        JSONArray games = sharedData(dart);
        assertEquals(1, games.length());
        assertEquals("29", games.getJSONObject(0).getString("gameId"));
        assertEquals(false, dart.call("areAnyOfTheAppsAvailable", "{\"listOfApps\":\"com.other.game,com.third.game\"}"));
        assertEquals(true, dart.call("areAnyOfTheAppsAvailable", "{\"listOfApps\":\"com.other.game," + OWN + "\"}"));
    }
}
