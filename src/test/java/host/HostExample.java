/*
 * Runs MainActivity as a scripted session. Each script line names a step and its argument. The
 * activity starts on the first step that is neither file nor store, so those two can prepare data
 * and store state before startup, and it starts without the handshake. After every step the looper
 * idles for 0.3 s and report prints whatever is new: messages to Dart, notifications, the latest
 * toast and started activities. Wait steps move the looper clock forward and fire alarms that have
 * come due against a clock that long waits push ahead.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Looper;

import com.android.installreferrer.api.InstallReferrerClient;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;

import in.mellavo.common.PSConstants;
import in.mellavo.common.flutter.FlutterViewActivity;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: runs MainActivity under Robolectric and plays the Dart side from a script file
 * (-Dscript=FILE), one step a line. See README.md.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    private final Dart dart = new Dart();
    /**
     * These counters and the set below record what report has already printed, so each item is
     * printed once.
     */
    private int printedMessages = 0;
    /**
     * Identity-based, so each posted Notification object is printed exactly once, even when
     * several share an id.
     */
    private final Set<Notification> printedNotifications = Collections.newSetFromMap(new IdentityHashMap<>());
    private int printedToasts = 0;
    /**
     * Only waits over 60 s add to this; fireDueAlarms adds it to the wall clock.
     */
    private long waitedMs = 0;

    @Test
    public void run() throws Exception {
        backend.GameBackend.start();
        Application app = RuntimeEnvironment.getApplication();
        // The simulated device's battery.
        shadowOf(app.getSystemService(BatteryManager.class)).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 76);
        // Falls back to examples/start.script when -Dscript is not given.
        List<String> lines = Files.readAllLines(Paths.get(System.getProperty("script", "examples/start.script")));
        for (String line : lines) {
            // Checked before trimming, so an indented "#" line is not skipped.
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            // Split at the first space only, so in "call psutil {...}" the JSON keeps its inner
            // spaces.
            String[] step = line.trim().split(" ", 2);
            String rest = step.length > 1 ? step[1] : "";
            // Uses start, not startReady, so the script has to make the dartChannelInitialized
            // call itself.
            if (dart.controller == null && !step[0].equals("file") && !step[0].equals("store")) {
                System.out.println("host: starting MainActivity");
                dart.start();
            }
            System.out.println("> " + line);
            switch (step[0]) {
                case "file":
                    String[] file = rest.split(" ", 2);
                    // The step needs both a name and text: "file user.json {...}" writes
                    // flutter-user.json.
                    Dart.writeFile(file[0], file[1]);
                    break;
                case "store":
                    String[] store = rest.split(" ", 2);
                    if (store[0].equals("referrer")) {
                        InstallReferrerClient.setReferrer(store[1], 0, 0);
                    } else if (store[0].equals("update")) {
                        AppUpdateManagerFactory.setAvailableVersionCode(Integer.parseInt(store[1]));
                    } else {
                        System.out.println("host: unknown store key " + store[0]);
                    }
                    break;
                case "call":
                    String[] call = rest.split(" ", 2);
                    // A call with no JSON sends "{}".
                    Object answer = dart.call(call[0], call.length > 1 ? call[1] : "{}");
                    System.out.println("result " + call[0] + ": " + (dart.lastError != null ? "error " + dart.lastError : answer));
                    break;
                case "wait":
                    // Seconds may be fractional: "wait 2.5" becomes 2500 ms.
                    long waitMs = (long) (Double.parseDouble(rest) * 1000);
                    if (waitMs <= 60_000) {
                        // Real time passes, the main looper following the wall clock in small steps.
                        long start = System.currentTimeMillis();
                        // Each pass sleeps 20 ms and moves the looper forward by the real time
                        // elapsed, capped at the wait. Alarms are checked after each second of
                        // looper time and at the end. waitedMs is not increased here, because the
                        // wall clock itself has moved.
                        for (long looperMs = 0, firedMs = 0; looperMs < waitMs; ) {
                            Thread.sleep(20);
                            long realMs = Math.min(waitMs, System.currentTimeMillis() - start);
                            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(realMs - looperMs));
                            looperMs = realMs;
                            if (looperMs - firedMs >= 1000 || looperMs == waitMs) {
                                firedMs = looperMs;
                                fireDueAlarms(app);
                            }
                        }
                        break;
                    }
                    // Second steps that give background threads real time too, then minute steps.
                    for (long ms = 0; ms < waitMs; ) {
                        // The first 10 s pass in one-second Dart.idle steps, then the looper alone
                        // moves in minute steps. "wait 125" runs 10 s, then 70 s, then 130 s,
                        // overshooting to the next whole minute.
                        long stepMs = ms < 10_000 ? 1000 : 60_000;
                        if (stepMs == 1000) {
                            Dart.idle(1);
                        } else {
                            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMs));
                        }
                        ms += stepMs;
                        waitedMs += stepMs;
                        fireDueAlarms(app);
                    }
                    break;
                case "lifecycle":
                    switch (rest) {
                        case "pause": dart.controller.pause(); break;
                        case "resume": dart.controller.resume(); break;
                        case "stop": dart.controller.stop(); break;
                        case "restart": dart.controller.restart(); break;
                        case "destroy": dart.controller.destroy(); break;
                        // Back calls the activity directly rather than going through the
                        // controller.
                        case "back": dart.controller.get().onBackPressed(); break;
                        default: System.out.println("host: unknown lifecycle step " + rest);
                    }
                    break;
                case "intent":
                    dart.controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(rest)));
                    break;
                case "permission":
                    // Any word other than "granted" is a denial. The grant is applied to the
                    // shadow first so that later checks agree; 0 means granted and -1 means
                    // denied.
                    boolean granted = rest.equals("granted");
                    if (granted) {
                        shadowOf(app).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS);
                    }
                    dart.controller.get().onRequestPermissionsResult(PSConstants.NOTIF_PERM_GRANT_CODE,
                            new String[]{android.Manifest.permission.POST_NOTIFICATIONS},
                            new int[]{granted ? 0 : -1});
                    break;
                case "tap-notification":
                    List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
                    // Replays the saved tap intent of the latest notification as a new intent, as
                    // SINGLE_TOP delivers it. This step throws if nothing has been posted.
                    Intent tap = shadowOf(posted.get(posted.size() - 1).contentIntent).getSavedIntent();
                    dart.controller.newIntent(tap);
                    break;
                default:
                    System.out.println("host: unknown step " + step[0]);
            }
            Dart.idle(0.3);
            report(app);
        }
    }

    /** Alarms are set on the wall clock; the host's clock runs ahead of it by what it has waited. */
    private void fireDueAlarms(Application app) {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // After "wait 3600", waitedMs is 3,600,000, so an alarm set for an hour from now
            // counts as due.
            if (alarm.getTriggerAtMs() <= System.currentTimeMillis() + waitedMs) {
                System.out.println("host: alarm fires " + shadowOf(alarm.operation).getSavedIntent().getStringExtra("info"));
                alarms.fireAlarm(alarm);
            }
        }
        report(app);
    }

    private void report(Application app) {
        // Prints only the messages added since the last report.
        for (; printedMessages < dart.messages.size(); printedMessages++) {
            System.out.println("dart <- " + dart.messages.get(printedMessages));
        }
        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        for (Notification notification : posted) {
            // A notification posted under an id that has one replaces it: each post is a new one.
            if (printedNotifications.add(notification)) {
                Bundle extras = notification.extras;
                System.out.println("notification: " + extras.getCharSequence(Notification.EXTRA_TITLE) + " | " + extras.getCharSequence(Notification.EXTRA_TEXT));
            }
        }
        // Only the latest toast is printed, even if several were shown since the last report.
        if (ShadowToast.shownToastCount() > printedToasts) {
            printedToasts = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        Intent started;
        // Drains every started activity. A FlutterViewActivity is also built and set up, so it
        // actually runs.
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            System.out.println("activity started: " + started);
            if (started.getComponent() != null && started.getComponent().getClassName().equals(FlutterViewActivity.class.getName())) {
                Robolectric.buildActivity(FlutterViewActivity.class, started).setup();
            }
        }
    }
}
