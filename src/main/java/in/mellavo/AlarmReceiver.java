/*
 * Turns each fired local-notification alarm into a posted notification. It first points the shared
 * helpers at the receiver's context, parses the alarm type and records the receipt with the number
 * of days since install. Non-test alarms are dropped while the game is live and not paused.
 * Otherwise the type picks the texts, partly at random, and a tap intent back to MainActivity
 * carries the tracking extras. The notification is posted under one fixed id, and the send is
 * tracked.
 */
package in.mellavo;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.ralrito.linked2248.tile.numberpuzzle2048.MainActivity;
import com.ralrito.linked2248.tile.numberpuzzle2048.R;

import in.mellavo.common.Analytics;
import in.mellavo.common.Controller;
import in.mellavo.common.Track;

import org.json.JSONObject;

/**
 * Receives the local notification alarms that Util arms (extra "info" = {"type":N}) and posts the
 * notification, unless the game is open for a daily slot.
 */
public class AlarmReceiver extends BroadcastReceiver {
    /**
     * Both flags are set only from outside through the setters and default to false, so an alarm
     * in a process where nothing set them always posts.
     */
    private static boolean appLive = false;
    private static boolean appPaused = false;

    public static void setAppLive(boolean live) {
        appLive = live;
    }

    public static void setAppPaused(boolean paused) {
        appPaused = paused;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The receiver may run without the activity, so it sets the contexts it uses itself.
        Game.setContext(context);
        Util.setContext(context);
        Track.setContext(context);
        Controller.setContext(context);
        // Every Util, Track and Analytics call below depends on these being set first, because no
        // activity may exist.
        Analytics.init(context);

        int type = 0;
        // If the extra does not parse as JSON with an integer "type", the exception is logged and
        // the alarm is dropped before anything is tracked.
        try {
            type = new JSONObject(intent.getStringExtra("info")).getInt("type");
        } catch (Exception e) {
            Analytics.logException(e);
            return;
        }
        // String form of the days since install; it becomes both a tracking field and a tap-intent
        // extra.
        String day = "" + Util.dayDiffFromInstall();
        Track.trackCounterNative(Constants.TRACK_LOCAL, Constants.TRACK_ALARM_RECEIVED, day, "" + type, "", "", "", "", "");

        // Test alarms always post. Any other type is held back only while the game is live and not
        // paused, so a paused game still receives notifications.
        if (type != Constants.ALARM_TEST && appLive && !appPaused) {
            Log.i(Constants.TAG, "notif: game is open, not posting type " + type);
            Track.trackCounterNative(Constants.TRACK_LOCAL, Constants.TRACK_NOT_SENT, Constants.TRACK_GAME_BLOCKED, "" + type, day, "", "", "", "");
            return;
        }

        String header;
        String text;
        String userType = "";
        String timeType;
        // The morning and evening arrays use this index directly, while ALARM_EARLY_COHORT4 uses
        // it modulo 2: an index of 3 selects element 1.
        int index = Util.getRandomIntInRange(0, 4);
        switch (type) {
            case Constants.ALARM_MORNING:
                header = Constants.morning_notif_header[index];
                text = Constants.morning_notif_subText[index];
                timeType = "morning";
                break;
            case Constants.ALARM_EARLY_EVENING:
                header = Constants.evening_notif_header[index];
                text = Constants.evening_notif_subText[index];
                timeType = "evening";
                break;
            case Constants.ALARM_TEST:
                header = "Test notification";
                text = "Local notifications are working.";
                timeType = Constants.TRACK_DEBUG_NOTIF;
                break;
            case Constants.ALARM_EARLY_COHORT1:
                header = Constants.cohort_notif_header_user1T1;
                text = Constants.cohort_notif_Subheader_user1T1;
                userType = Constants.cohort_notifs;
                timeType = "T1";
                break;
            case Constants.ALARM_EARLY_COHORT2:
                header = Constants.cohort_notif_header_user1T2;
                text = Constants.cohort_notif_Subheader_user1T2;
                userType = Constants.cohort_notifs;
                timeType = "T2";
                break;
            case Constants.ALARM_EARLY_COHORT3:
                header = Constants.cohort_notif_header_user1T3;
                text = Constants.cohort_notif_Subheader_user1T3;
                userType = Constants.cohort_notifs;
                timeType = "T3";
                break;
            case Constants.ALARM_EARLY_COHORT4:
                header = Constants.cohort_notif_header_user4[index % 2];
                text = Constants.cohort_notif_Subheader_user4[index % 2];
                userType = Constants.cohort_notifs;
                timeType = "T4";
                break;
            // An unrecognised type is tracked as an issue and posts nothing.
            default:
                Track.trackCounterNative(Constants.TRACK_LOCAL, Constants.TRACK_NOTIF_ISSUE, Constants.TRACK_NO_MATCH, "" + type, day, "", "", "", "");
                return;
        }
        // Built from the slot and the random index, for example "evening_2". The fixed-text cohort
        // types still carry the index, as in "T1_3".
        String notifName = timeType + "_" + index;

        Intent open = new Intent(context, MainActivity.class);
        // SINGLE_TOP makes a tap on an activity already at the top arrive through
        // MainActivity.onNewIntent rather than as a new instance.
        open.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        open.putExtra("from", Constants.TRACK_LOCAL);
        open.putExtra("day", day);
        open.putExtra("notifName", notifName);
        open.putExtra("textOrImage", Constants.TRACK_TEXT);
        open.putExtra("UserType", userType);
        open.putExtra("timeType", timeType);
        // Using the type as the request code gives each type its own PendingIntent.
        // FLAG_UPDATE_CURRENT then overwrites the extras of an earlier one of the same type with
        // these.
        PendingIntent contentIntent = PendingIntent.getActivity(context, type, open, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel is created only when absent, with its id as its name and default
            // importance. An existing channel is used as it is.
            if (manager.getNotificationChannel(Constants.NOTIFICATION_CHANNEL) == null) {
                manager.createNotificationChannel(new NotificationChannel(Constants.NOTIFICATION_CHANNEL,
                        Constants.NOTIFICATION_CHANNEL, NotificationManager.IMPORTANCE_DEFAULT));
            }
            builder = new Notification.Builder(context, Constants.NOTIFICATION_CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        // A return of 0 means no game-specific icon, so the app's own drawable is used.
        int icon = GameSpecific.getPushNotifImage(true);
        builder.setSmallIcon(icon != 0 ? icon : R.drawable.ic_notification)
                .setContentTitle(header)
                .setContentText(text)
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        // Every type posts under the same id, so a new notification replaces one still shown
        // instead of stacking.
        manager.notify(Constants.DAILY_NOTIF_ID, builder.build());
        Track.trackCounterNative(Constants.TRACK_LOCAL, Constants.TRACK_SENT, Constants.TRACK_NOT_BLOCKED, "" + type, day, notifName, userType, timeType, "");
    }
}
