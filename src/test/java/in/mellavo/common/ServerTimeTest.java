/*
 * Starts the local HTTP backend with its clock an hour ahead, launches the app, and checks that
 * the time answered to the app's ping is stored in serverTimePrefs and returned by
 * PSUtil.getCurrentServerTime.
 */
package in.mellavo.common;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import backend.GameBackend;

import host.Dart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServerTimeTest {
    @Test
    public void serverTimeIsTakenFromPing() throws Exception {
        // The server's clock is an hour ahead of the device's.
        GameBackend.clockOffsetSeconds = 3600;
        GameBackend.start();
        new Dart().start(); // the start resumes MainActivity, which pings the server

        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences(
                "com.ralrito.linked2248.tile.numberpuzzle2048.serverTimePrefs", Context.MODE_PRIVATE);
        for (int i = 0; i < 25 && prefs.getLong("last_synced_server_time", 0) == 0; i++) {
            Dart.idle(0.2);
        }
        long serverNow = System.currentTimeMillis() / 1000 + 3600;
        // The backend answers device seconds plus 3600, so a device clock at 1,000,000 s should
        // store 1,003,600; the delta of 5 allows for seconds passing between the ping and this
        // line.
        assertEquals(serverNow, prefs.getLong("last_synced_server_time", 0), 5);
        assertEquals(serverNow, PSUtil.getCurrentServerTime(), 5);
    }
}
