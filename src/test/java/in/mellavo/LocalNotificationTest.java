/*
 * Drives local notifications through the alarm service: a Dart action schedules alarms, and
 * `fireAlarm` picks one by the JSON `info` extra on its pending intent and fires it. Posted
 * notifications are then read from the notification manager, and the outcome is checked in the
 * messages Dart receives. One test posts and taps a notification. The other shows that a daily
 * alarm firing while the game is open is suppressed.
 */
package in.mellavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import host.Dart;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationTest {
    private final Dart dart = new Dart();

    @Test
    public void testNotificationIsPostedAndItsTapTracked() throws Exception {
        dart.startReady();
        // This route answers with the string "true", not a Boolean.
        assertEquals("true", dart.call("gameSpecific", "{\"a\":\"sendTestNotif\"}"));
        // Fires only the alarm whose `info` is `{"type":5}`, which is the one `sendTestNotif`
        // arms.
        fireAlarm(5);

        List<Notification> posted = notifications();
        assertEquals(1, posted.size());
        assertEquals("Test notification", posted.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        // Replays the notification's saved content intent into the running activity, as a tap
        // would, and then idles so that a `local:click:` message reaches Dart.
        dart.controller.newIntent(shadowOf(posted.get(0).contentIntent).getSavedIntent());
        Dart.idle(1);
        assertFalse(dart.messagesWith("local:click:").isEmpty());
    }

    @Test
    public void dailyAlarmWhileGameIsOpenIsBlocked() throws Exception {
        dart.startReady();
        assertEquals("true", dart.call("gameSpecific", "{\"a\":\"setupDailyAlarm\"}"));
        // Setting up the daily alarm arms two alarms, and Dart gets one `local:notifSet:` message
        // for each.
        assertEquals(2, alarms().getScheduledAlarms().size());
        assertEquals(2, dart.messagesWith("local:notifSet:").size());

        // The activity is still resumed, so firing the type-1 alarm posts nothing and instead
        // reports `game_blocked` for type 1.
        fireAlarm(1);
        assertEquals(0, notifications().size());
        assertFalse(dart.messagesWith("local:not_sent:game_blocked:1:").isEmpty());
    }

    /**
     * Each call returns the shadow of the application's alarm manager, so a list read from it
     * reflects the alarms armed at that moment.
     */
    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    private static List<Notification> notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** Fires the armed alarm of that type now, as the system would when it falls due. */
    private static void fireAlarm(int type) throws Exception {
        // Matches the whole `info` string exactly, so `{"type":1}` and `{"type":5}` never match
        // each other.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getSavedIntent().getStringExtra("info").equals("{\"type\":" + type + "}")) {
                alarms().fireAlarm(alarm);
            }
        }
        // Half a second of idling lets the broadcast started by the alarm run before the test
        // looks for its notification.
        Dart.idle(0.5);
    }
}
