/*
 * Schedules the game's local notification alarms and provides small helpers for files, time,
 * preferences and the Firebase messaging token. Alarm code reads the static context, so setContext
 * must run first. Each alarm is a broadcast PendingIntent to AlarmReceiver whose "info" extra is a
 * JSON object with a "type" field, and its request code equals that type. Because the code matches
 * the type, a later call for the same type replaces or cancels the earlier alarm. Every scheduled
 * alarm is reported to Track through fireAlarmSetNotif. The cohort trigger flags and the clicked
 * flag are plain integers in SharedPreferences files named by the caller.
 */
package in.mellavo;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessaging;

import in.mellavo.common.Analytics;
import in.mellavo.common.Track;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class Util {

    /**
     * Stays null until setContext runs. setupDailyAlarm and setUpDailyAlarmForEarlyCohorts check
     * for null and return early, but setSlotNotifAlarm and getFilesDirPath dereference it
     * directly.
     */
    private static Context context = null;
    private static Game game;

    /**
     * Holds the latest non-empty messaging token from getParseIdForFirebase. It stays empty until
     * a fetch succeeds and is written from the Firebase success callback.
     */
    public static String parseIDforFirebase = "";

    /**
     * Forwards to GameSpecific.sendCallBack and returns its result unchanged.
     */
    public static boolean sendJSCallBack(String functionName, String msg) {
        return GameSpecific.sendCallBack(functionName, msg);
    }

    public static void setContext(Context contextM) {
        context = contextM;
    }

    public static void init() {
    }

    public static void setupDailyAlarm() {
        if(context == null) {
            Log.i("2248Tiles", "notif: Context not set in setupDailyAlarm");
            return;
        }
        try
        {
            // Any exception from Game aborts both slots; it is logged.
            if(!Game.isContextSet())
                Game.setContext(context);
            Game.get();
            // The range is 0 to 59 because getRandomIntInRange excludes its max. Both slots share
            // this minute, so they fire at 10:mm and 20:mm with the same mm.
            int randomMin = getRandomIntInRange(0, 60);
            setSlotNotifAlarm(Constants.ALARM_MORNING, 10, randomMin, 0);
            setSlotNotifAlarm(Constants.ALARM_EARLY_EVENING, 20, randomMin, 0);
        } catch (Exception e) {
            Analytics.logException(e);
        }
    }

    /**
     * Passes the hour, minute and second of now plus five seconds, so at 14:30:58 the test alarm
     * is set for 14:31:03. setSlotNotifAlarm does not push ALARM_TEST to the next day, and it
     * schedules it exactly once.
     */
    public static void sendTestNotif() {
        Log.i("2248Tiles", "notif: sendTestNotif");
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.SECOND, 5);
        setSlotNotifAlarm(Constants.ALARM_TEST, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
    }

    /**
     * Sets a daily repeating alarm for one slot, or a one-shot exact alarm for ALARM_TEST, at
     * notif24Hour:randomMin:second. A slot time that has already passed today moves to tomorrow.
     * Every path that completes returns true.
     */
    public static boolean setSlotNotifAlarm(int notifType, int notif24Hour, int randomMin, int second) {
        // Cancels request codes from notifType up to, but not including,
        // ALARM_GAME_NOTIF_RANGE_END. Higher codes in that range are cancelled too, so a later
        // call with a lower type removes an alarm set earlier with a higher one.
        cancelOlderPendingIntents(notifType, Constants.ALARM_GAME_NOTIF_RANGE_END);
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        JSONObject info = new JSONObject();
        try {
            info.put("type", notifType);
        } catch (Exception e) {
            Analytics.logException(e);
        }
        Bundle b = new Bundle();
        b.putString("info", info.toString());
        intent.putExtras(b);
        // Extras are ignored when PendingIntents are matched, so request code notifType picks the
        // alarm. FLAG_UPDATE_CURRENT makes an existing matching PendingIntent carry this new
        // "info" extra.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notifType, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        Calendar calendar = Calendar.getInstance();
        int curHour = calendar.get(Calendar.HOUR_OF_DAY);
        // For slot 10 this gives HOUR -2, and with AM_PM set to PM that is -2 + 12 = 10. For 20 it
        // gives 8 PM = 20. So the HOUR/AM_PM pair and HOUR_OF_DAY describe the same hour whichever
        // fields Calendar resolves from.
        int notif12Hour = notif24Hour - 12;
        Log.i("2248Tiles", "notif: sendTestNotif 1");
        // The day advances only when the slot minute has been reached in the slot hour, or when a
        // later hour has begun. At 20:45 with randomMin 30, slot 20 goes to tomorrow at 20:30,
        // while slot 10 set at 09:50 stays today.
        if((curHour == notif24Hour && calendar.get(Calendar.MINUTE) >= randomMin) || (curHour > notif24Hour)) {
            if(notifType != Constants.ALARM_TEST) { // if local test notif then don't move to next day
                calendar.add(Calendar.DATE, 1);
            }
        }
        calendar.set(Calendar.HOUR, notif12Hour);
        calendar.set(Calendar.HOUR_OF_DAY, notif24Hour);
        calendar.set(Calendar.MINUTE, randomMin);
        calendar.set(Calendar.SECOND, second);
        calendar.set(Calendar.AM_PM, Calendar.PM);
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // Clears any alarm already registered under this PendingIntent before the new time is
        // registered.
        alarmManager.cancel(pendingIntent);
        if(notifType == Constants.ALARM_TEST) {
            // RTC does not wake the device, so the test alarm can be delivered late if the device
            // is asleep at that moment.
            alarmManager.setExact(AlarmManager.RTC, calendar.getTimeInMillis(), pendingIntent);
        }
        else {
            Log.i("2248Tiles", "notif: sendTestNotif 3");
            // Inexact repeating alarms let the system shift delivery. The first trigger is the
            // computed time, and later ones repeat roughly a day apart.
            alarmManager.setInexactRepeating(AlarmManager.RTC,  calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
        }
        Log.i("2248Tiles", "notif: sendTestNotif 3");
        fireAlarmSetNotif(notifType, calendar.getTimeInMillis(), Util.getCurrentTimestamp());
        Log.i("2248Tiles", "notif: Setting up alarm in Android: " + notifType + " " + calendar.getTime());
        return true;
    }

    /**
     * Rebuilds a PendingIntent for each request code in the range, with no extras, and cancels it.
     * ALARM_TEST is skipped so a pending test alarm survives. On the first exception the loop
     * returns, and higher codes are left scheduled.
     */
    private static void cancelOlderPendingIntents(int cancelAlarmRangeStart, int cancelAlarmRangeEnd) {
        Log.d("2248Tiles", "notif: cancelling older pending alarms in range " + cancelAlarmRangeStart + ":" + cancelAlarmRangeEnd);
        for (int i = cancelAlarmRangeStart; i < cancelAlarmRangeEnd; i++) {
            if(i==Constants.ALARM_TEST) continue;
            try {
                Intent intent = new Intent(context, AlarmReceiver.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, i, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                alarmManager.cancel(pendingIntent);
            }catch(Exception e){
                Log.d("2248Tiles", "notif: some error occured while cancelling alarms");
                return;
            }
        }
    }

    /**
     * Builds the path from the parent of the files directory: for "x" it returns that parent path
     * followed by "/app_flutter/flutter-x".
     */
    public static String getFlutterFilePath (String filename) {
        return getFilesDirPath() +"/app_flutter/flutter-" + filename;
    }

    public static String getFilesDirPath() {
        return context.getFilesDir().getParentFile().getAbsolutePath();
    }

    /**
     * Reads the stream line by line and appends "\n" after each line. The result therefore ends
     * with a newline and any CRLF endings become LF. On any exception it logs the error and
     * returns an empty string.
     */
    public static String convertStreamToString(InputStream is) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append("\n");
            }
            reader.close();
            return sb.toString();
        } catch (Exception e) {
            Log.i("2248Tiles", "game: convertStreamToString exception " + e.getMessage());
            return "";
        }
    }

    public static int getDayOfYear(){
        return Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Returns a value from min (inclusive) up to max (exclusive). For (0, 60), Math.random() of
     * 0.999 gives (int) 59.94 = 59.
     */
    public static int getRandomIntInRange(int min, int max){
        return (int)(Math.random() * (max-min)) + min;
    }


    /**
     * Labels the trigger "evening" only when its hour of day is above 12, so 12:30 counts as
     * "morning". The notification time is sent in seconds, and the second timestamp is read fresh
     * from getCurrentTimestamp.
     */
    public static void fireAlarmSetNotif(int cohort, long notifTime, long currTime){

        Date d = new Date(notifTime);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(d);
        String timeOfDay =  calendar.get(Calendar.HOUR_OF_DAY) > 12 ? "evening" : "morning";

        Track.trackCounterNative("local","notifSet", ""+notifTime /1000, timeOfDay, ""+getCurrentTimestamp(), "", "", "", "");

    }

    /**
     * Sets four daily repeating alarms, EARLY_COHORT1 to 4, from Game.getNotifRuntime split on
     * ':'. The first value is an offset in seconds (default 60), and the second and third are
     * offsets in hours (defaults 1 and 2). The fourth is an hour count added to
     * game.getNotifTime(), plus a random minute (default 19). Each value must parse as an integer,
     * because parseInt here is outside any try.
     */
    static public void setUpDailyAlarmForEarlyCohorts(){
        if(context == null) {
            Log.i("2248Tiles", "notifs: Context not set in setupDailyAlarm local notif");
            return;
        }
        int randomMin = getRandomIntInRange(0, 60);
        Log.i("2248Tiles", "notifs: Setting up daily alarm local notif");
        // read the configured notif runtimes, separated by ':'
        long notifTime = 0;
        String timeArrayString = Game.getNotifRuntime();
        String[] timeArray = timeArrayString.split(":");
        Log.i("2248Tiles", "notifs array ->" + timeArrayString + " " + timeArray);

        // With "60:1:2:19", cohort 1 fires 60 seconds from now, cohort 2 one hour from now and
        // cohort 3 two hours from now.
        int time1NotifTime = 60;
        if (timeArray.length > 0) {
            time1NotifTime = Integer.parseInt(timeArray[0]);
        }

        String logTag = "2248Tiles";
        Game game;
        try {
            game = Game.get();
            logTag = "2248Tiles";
            Log.i(logTag, "notifs: Setting up Daily alarm for local notif 1 getNotifTime " + game.getNotifTime());
            // The offset is in seconds and the timestamp is in seconds, so the sum is multiplied
            // by 1000 for AlarmManager.
            notifTime = (Util.getCurrentTimestamp()+time1NotifTime) * 1000;
            logTag = "2248Tiles";
            Log.i(logTag, "notifs: Setting up Daily alarm for local notif 1 random min " + randomMin + " notif time " + notifTime);
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(logTag, "notifs: Setting up Daily alarm for local notif 1 random min Catch");
            Analytics.logException(e);
            return;
        }
        if(notifTime == 0)
            return;
        Calendar calendar = Calendar.getInstance();
        long curTime = calendar.getTimeInMillis();
        // notifTime is now plus the offset, so this loop only runs for a negative offset. For
        // example, -3600 is past and gains one day, which puts it 23 hours ahead.
        while (notifTime != 0 && notifTime < curTime) {
            notifTime += (long) 24 * 60 * 60 * 1000;
        }
        Log.i("2248Tiles", "notifs: early cohort Setting up Daily alarm for local notif 1 " + notifTime + " curTime " + curTime);

        Date d = new Date(notifTime);
        calendar.setTime(d);



        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        JSONObject info = new JSONObject();
        try
        {
            info.put("type", Constants.ALARM_EARLY_COHORT1);
        }
        catch (Exception e)
        {
            Analytics.logException(e);
        }
        // Stores the weekday of cohort 1's first trigger in "CrossPrefs" under "day". commit
        // writes synchronously before the alarms are set.
        SharedPreferences sharedPref = context.getSharedPreferences("CrossPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("day", calendar.get(Calendar.DAY_OF_WEEK));
        editor.commit();
        Log.i("2248Tiles", "notifs: early cohort Setting up Daily alarm for " + notifTime + " date " + calendar.get(Calendar.DATE) + " day " + calendar.get(Calendar.DAY_OF_WEEK));
        Bundle b = new Bundle();
        b.putString("info", info.toString());
        intent.putExtras(b);
        // The Intent and Bundle are shared by all four cohorts. The "type" is rewritten before
        // each getBroadcast, and each cohort uses its own type as the request code, so the four
        // alarms are distinct.
        PendingIntent earlyCohort1PendingIntent = PendingIntent.getBroadcast(context, Constants.ALARM_EARLY_COHORT1, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        fireAlarmSetNotif(Constants.ALARM_EARLY_COHORT1, notifTime, curTime);

        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(earlyCohort1PendingIntent);
        alarmManager.setInexactRepeating(AlarmManager.RTC,  calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, earlyCohort1PendingIntent);

        // daily notif setup
        try
        {
            // put on an existing key replaces the earlier "type", so info holds only the current
            // cohort.
            info.put("type", Constants.ALARM_EARLY_COHORT2);
        }
        catch (Exception e)
        {
            Analytics.logException(e);
        }

        b.putString("info", info.toString());
        intent.putExtras(b);
        PendingIntent earlyCohort2PendingIntent = PendingIntent.getBroadcast(context, Constants.ALARM_EARLY_COHORT2, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

        int time2NotifTime = 1;
        Log.i("2248Tiles", "notifs array ->" + timeArrayString + " " + timeArray);
        if(timeArray.length>1) {
            time2NotifTime = Integer.parseInt(timeArray[1]);
            Log.i("2248Tiles", "notifs array ->" + timeArray[1] + " " + time2NotifTime);
        }
        try
        {
            Log.i("2248Tiles", "notifs: early cohort Setting up Daily alarm for local notif 2 " + game.getNotifTime() + " time2NotifTime - " + time2NotifTime );
            // Converts the hour offset to seconds with SECONDS_IN_HOUR before adding it, so 1
            // means now plus 3600 seconds.
            notifTime  = (Util.getCurrentTimestamp()+time2NotifTime*Constants.SECONDS_IN_HOUR) * 1000;
            Log.i("2248Tiles","notifs: early cohort Setting up Daily alarm for local notif 2 random min notif time " + notifTime);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        calendar = Calendar.getInstance();
        curTime = calendar.getTimeInMillis();
        // Same day-advancing loop as cohort 1, run against a fresh current time.
        while (notifTime != 0 && notifTime < curTime) {
            notifTime += (long) 24 * 60 * 60 * 1000;
        }
        Log.i("2248Tiles", "notifs: early cohort Setting up Daily alarm for local notif 2 " + notifTime + " curTime " + curTime);
        d = new Date(notifTime);
        calendar.setTime(d);

        if(notifTime == 0)
            return;

        alarmManager.cancel(earlyCohort2PendingIntent);
        alarmManager.setInexactRepeating(AlarmManager.RTC,  calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, earlyCohort2PendingIntent);
        fireAlarmSetNotif(Constants.ALARM_EARLY_COHORT2, notifTime, curTime);

        try
        {
            info.put("type", Constants.ALARM_EARLY_COHORT3);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        b.putString("info", info.toString());
        intent.putExtras(b);
        PendingIntent earlyCohort3PendingIntent = PendingIntent.getBroadcast(context, Constants.ALARM_EARLY_COHORT3, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        int time3NotifTime = 2;
        if(timeArray.length>2)
            time3NotifTime = Integer.parseInt(timeArray[2]);
        // Unlike cohorts 1 and 2, this time is not advanced by whole days. The curTime in the log
        // is still the one read for cohort 2.
        notifTime = (Util.getCurrentTimestamp()+time3NotifTime*Constants.SECONDS_IN_HOUR) * 1000;
        d = new Date(notifTime);
        calendar.setTime(d);
        Log.i("2248Tiles", "notifs: early cohort Setting up Daily alarm for local notif 3 " + notifTime + " curTime " + curTime);
        if(notifTime == 0)
            return;
        alarmManager.cancel(earlyCohort3PendingIntent);
        alarmManager.setInexactRepeating(AlarmManager.RTC,  calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, earlyCohort3PendingIntent);
        fireAlarmSetNotif(Constants.ALARM_EARLY_COHORT3, notifTime, curTime);

        try
        {
            info.put("type", Constants.ALARM_EARLY_COHORT4);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        b.putString("info", info.toString());
        intent.putExtras(b);
        PendingIntent earlyCohort4PendingIntent = PendingIntent.getBroadcast(context, Constants.ALARM_EARLY_COHORT4, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        randomMin = getRandomIntInRange(0,60);
        int time4NotifTime = 19;
        if(timeArray.length> 3)
            time4NotifTime = Integer.parseInt(timeArray[3]);

        Log.i("2248Tiles", "Notifs: runtime->"+timeArray);

        // Subtracting and then adding one day cancels out, so this is (getNotifTime + t4 hours) in
        // milliseconds. With t4 19 it is getNotifTime plus 68400 seconds.
        notifTime  = ((game.getNotifTime() - 24*60*60 +  time4NotifTime*Constants.SECONDS_IN_HOUR) * 1000) + 24*60*60*1000 ;
        // The 60l literal makes the minute offset a long, so randomMin 59 adds 3,540,000 ms.
        notifTime  = notifTime + (randomMin * 60l*1000);

        d = new Date(notifTime);
        calendar.setTime(d);
        Log.i("2248Tiles", "notifs: early cohort Setting up Daily alarm for local notif 4 " + notifTime + " curTime " + curTime);
        if(notifTime == 0)
            return;
        alarmManager.cancel(earlyCohort4PendingIntent);
        alarmManager.setInexactRepeating(AlarmManager.RTC,  calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, earlyCohort4PendingIntent);
        fireAlarmSetNotif(Constants.ALARM_EARLY_COHORT4, notifTime, curTime);

    }

    /**
     * Returns the number of local calendar days between the install day and today, or 0 when no
     * install timestamp is stored.
     */
    public static long dayDiffFromInstall() {
        long installTime = Game.getInstallTimestamp();
        if (installTime == 0) return 0;
        Date installDate = new Date(installTime * 1000);
        Calendar installTimeDate = Calendar.getInstance();
        installTimeDate.setTime(installDate);
        int installTimeDateHour = installTimeDate.get(Calendar.HOUR_OF_DAY);
        int installTimeDateMin = installTimeDate.get(Calendar.MINUTE);
        int installTimeDateSec = installTimeDate.get(Calendar.SECOND);
        // Both timestamps are whole seconds, so subtracting the hour, minute and second of day
        // lands exactly on local midnight.
        long installDateStartTime = installDate.getTime() - (installTimeDateHour * Constants.SECONDS_IN_HOUR + installTimeDateMin * Constants.SECONDS_IN_MINUTE + installTimeDateSec) * 1000;

        long curTimestamp = Util.getCurrentTimestamp();
        // The Timestamp round trip keeps the same millisecond value as curTimestamp * 1000.
        Timestamp curStamp = new Timestamp(curTimestamp * 1000);
        Date curDate = new Date(curStamp.getTime());
        Calendar curDateCalendar = Calendar.getInstance();
        curDateCalendar.setTime(curDate);
        int curDateHour = curDateCalendar.get(Calendar.HOUR_OF_DAY);
        int curDateMin = curDateCalendar.get(Calendar.MINUTE);
        int curDateSec = curDateCalendar.get(Calendar.SECOND);
        long curDateStartTime = curDate.getTime() - (curDateHour * Constants.SECONDS_IN_HOUR + curDateMin * Constants.SECONDS_IN_MINUTE + curDateSec) * 1000;

        long diff = curDateStartTime - installDateStartTime;
        // Both times are cut back to local midnight before subtracting. An install at 23:00 with
        // the current time at 01:00 the next day gives 1. The difference is rounded to whole days,
        // so a daylight-saving hour in between does not cost a day.
        return Math.round((double) diff / TimeUnit.DAYS.toMillis(1));
    }

    /**
     * The cohort flags live under fixed keys in the preferences file named by s, and each getter
     * returns 0 when its key is absent.
     */
    public static int getLastNotifTriggeredType1(String s, Context context){
        SharedPreferences prefs = context.getSharedPreferences(s, Context.MODE_PRIVATE);
        return prefs.getInt("early_cohort_type1", 0);
    }

    public static void setLastNotifTriggeredType2(String s, int val, Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(s, Context.MODE_PRIVATE);
        SharedPreferences.Editor editorFlag = sharedPrefs.edit();
        editorFlag.putInt("early_cohort_type2", val);
        editorFlag.apply();
    }

    public static void setLastNotifTriggeredType3(String s, int val, Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(s, Context.MODE_PRIVATE);
        SharedPreferences.Editor editorFlag = sharedPrefs.edit();
        editorFlag.putInt("early_cohort_type3", val);
        editorFlag.apply();
    }

    public static int getLastNotifTriggeredType3(String s, Context context){
        SharedPreferences prefs = context.getSharedPreferences(s, Context.MODE_PRIVATE);
        return prefs.getInt("early_cohort_type3", 0);
    }

    public static int getLastNotifTriggeredType2(String s, Context context){
        SharedPreferences prefs = context.getSharedPreferences(s, Context.MODE_PRIVATE);
        return prefs.getInt("early_cohort_type2", 0);
    }

    /**
     * apply updates memory at once, so the log line reads the value back immediately. It reads
     * from the file named "localNotif" through Util.context, so it shows this write only when s is
     * "localNotif".
     */
    public static void setLocalNotifClicked(String s, int val, Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(s, Context.MODE_PRIVATE);
        SharedPreferences.Editor editorFlag = sharedPrefs.edit();
        editorFlag.putInt("localNotif", val);
        editorFlag.apply();
        Log.i("2248Tiles", "local notif set clicked " + getLocalNotifClicked("localNotif", Util.context));
    }

    public static int getLocalNotifClicked (String s, Context context) {
        SharedPreferences prefs = context.getSharedPreferences(s, Context.MODE_PRIVATE);
        return prefs.getInt("localNotif", 0);
    }

    public static void setLastNotifTriggeredType1(String s, int val, Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(s, Context.MODE_PRIVATE);
        SharedPreferences.Editor editorFlag = sharedPrefs.edit();
        editorFlag.putInt("early_cohort_type1", val);
        editorFlag.apply();
    }

    public static long getCurrentTimestampMs() {
        return System.currentTimeMillis();
    }

    /**
     * Truncates milliseconds to whole seconds, so 1999 ms gives 1.
     */
    public static long getCurrentTimestamp() {
        return getCurrentTimestampMs() / 1000;
    }

    /**
     * Starts an asynchronous token fetch but returns right away. The result is the token from an
     * earlier successful fetch, or an empty string if none has succeeded.
     */
    public static String getParseId () {
        getParseIdForFirebase();
        String parseId = parseIDforFirebase;
        if(parseId == null) {
            parseId = "";
        }
        return parseId;
    }

    public static void getParseIdForFirebase() {
        try {
            // Only a non-empty token is stored and passed to
            // GameSpecific.saveUpdatedFirebaseToken. Failure and cancellation are ignored, and an
            // exception thrown while starting the fetch is swallowed.
            FirebaseMessaging.getInstance().getToken().addOnSuccessListener(token -> {
                if (!TextUtils.isEmpty(token)) {
                    parseIDforFirebase = token;
                    GameSpecific.saveUpdatedFirebaseToken(token);
                }
            }).addOnFailureListener(e -> { }).addOnCanceledListener(() -> { }).addOnCompleteListener(task -> {});
        }catch(Exception e){
            return;
        }
    }

}
