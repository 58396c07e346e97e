/*
 * Checks what the app sends to the tracking server, using backend.GameBackend, which keeps each
 * request's data field in GameBackend.received. The first test looks for the first-launch record
 * and for the app logging the server's answer without a new Crashlytics exception. The second
 * seeds mg_native_data.json to show tracking carries the stored ref id and is not sent when that
 * id is empty.
 */
package in.mellavo.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import backend.GameBackend;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import host.Dart;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TrackingServerTest {
    private final Dart dart = new Dart();

    @Test
    public void firstLaunchReachesTheTrackingServer() throws Exception {
        GameBackend.start();
        // Counted before the start, so only exceptions recorded during this launch change the
        // total checked at the end.
        int exceptions = FirebaseCrashlytics.getRecordedExceptions().size();
        dart.start();

        JSONObject record = new JSONObject(awaitRecord("first_launch:start:", null)).getJSONObject("d");
        assertEquals("dummy_refid", record.getString("rid"));
        assertEquals("29", record.getString("gid"));
        assertTrue(record.getString("tr").contains(":" + Build.VERSION.RELEASE + ":"));
        // GameSpecific.processResponse takes the stand-in's answer without an error.
        boolean answered = false;
        for (int i = 0; i < 50 && !answered; i++) {
            Dart.idle(0.2);
            answered = ShadowLog.getLogsForTag("2248Tiles").stream().anyMatch(l -> ("" + l.msg).startsWith("Got response:"));
        }
        assertTrue(answered);
        assertEquals(exceptions, FirebaseCrashlytics.getRecordedExceptions().size());
    }

    @Test
    public void trackingBeforeDartCarriesTheRefIdAndIsNotSentWithoutOne() throws Exception {
        GameBackend.start();
        Dart.writeFile("mg_native_data.json", "{\"tr\":\"ref777\",\"pi\":\"ps9\"}");
        dart.start();
        dart.call("gameSpecific", "{\"a\":\"sendTestNotif\"}");
        assertNotNull(awaitRecord("ref777:local:notifSet:", null));

        Dart.writeFile("mg_native_data.json", "{\"tr\":\"\",\"pi\":\"ps9\"}");
        Thread.sleep(1000); // a later second, so the dedup of same-second tracking does not drop it
        dart.call("gameSpecific", "{\"a\":\"sendTestNotif\"}");
        // The earlier record still sits in received, but it holds ref777 and is skipped through
        // without; with no new match awaitRecord gives null after its full wait.
        assertNull(awaitRecord(":local:notifSet:", "ref777"));
    }

    /** Waits a few seconds for a record the backend stand-in took holding text (and not without). */
    private static String awaitRecord(String text, String without) throws Exception {
        // 25 rounds with a 100 ms sleep each, so at least 2.5 s of wall clock pass before giving
        // up with null.
        for (int i = 0; i < 25; i++) {
            Dart.idle(0.2);
            Thread.sleep(100);
            // Locked on the list because the server thread adds to it under the same lock while
            // this loop reads it.
            synchronized (GameBackend.received) {
                for (String data : GameBackend.received) {
                    if (data.contains(text) && (without == null || !data.contains(without))) {
                        return data;
                    }
                }
            }
        }
        return null;
    }
}
