/*
 * Glue between the Android host activity, the Flutter module and the game's native helpers, kept
 * entirely in static state. setActivity must run first: it hands the activity and context to the
 * helper classes and initialises the game, and later calls read the stored activity, context and
 * push token. Lifecycle hooks send quest-sharing messages to Dart through FlutterBridge and record
 * when the app went to the background, so shouldGameRestart can decide whether restartGame should
 * relaunch the process. Dart reaches native features through handleDartCall, and local storage
 * reads and writes files under the path that Util.getFlutterFilePath gives.
 */
package in.mellavo;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.applovin.mediation.ads.MaxAdView;
import com.ralrito.linked2248.tile.numberpuzzle2048.MainActivity;
import com.ralrito.linked2248.tile.numberpuzzle2048.R;

import in.mellavo.common.Analytics;
import in.mellavo.common.Controller;
import in.mellavo.common.PSUtil;
import in.mellavo.common.Track;
import in.mellavo.common.flutter.FlutterBridge;
import in.mellavo.pspn.XPromoUtil;

import io.flutter.plugin.common.MethodCall;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GameSpecific {
    private static Context context = null;
    private static MainActivity activity = null;
    private static Game game;
    /**
     * Shortcut marker read back by getShortCutClickType; handleIntent resets it to "PP" on every
     * intent and replaces it when a launcher shortcut type is present.
     */
    private static String shortcutType = "WW";
    /**
     * Last push token handed to Adjust, so the same token is not sent twice.
     */
    public static String pushToken = "";


    private static final String GOOGLE_OAUTH_CLIENT_ID = "";

    /**
     * Stores the activity as both context and activity and shares it with the helpers before
     * Game.get and Util.init, which run after those setters; a failure in Game.get is only logged,
     * so game keeps its earlier value (null on the first call).
     */
    public static void setActivity(MainActivity act) {
        context = act;
        activity = act;
        XPromoUtil.setActivity(activity);
        Controller.setContext(context);
        Game.setContext(context);
        Util.setContext(context);
        AlarmReceiver.setAppLive(true);
        try {
            game = Game.get();
        } catch (Exception e) {
            Log.d("2248Tiles", "game: exception while getting: " + e.getMessage());
        }

        Util.init();
        Game.init(activity);
    }

    public static MainActivity getActivity() {
        return activity;
    }

    public static void setContext(Context c) {
        context = c;
    }

    /**
     * Parses a server reply as JSON; a missing "s", "c", "a" or "d" field, or malformed JSON,
     * throws and is sent to Analytics.logException, and any controller other than "track" is only
     * logged.
     */
    public static void processResponse(String response) {
        try {
            Log.i("2248Tiles", "Got response:" + response);
            JSONObject res = new JSONObject(response);
            res.getBoolean("s");
            String controller = res.getString("c");
            res.getString("a");
            res.getJSONObject("d");
            if (!controller.equals("track")) {
                Log.i("2248Tiles", "Unknown controller received from server:" + response);
            }
        } catch (Exception e) {
            Analytics.logException(e);
        }
    }

    /**
     * Returns 0 whether the small or the large layout is asked for.
     */
    public static int getPushNotifLayout(boolean isSmall) {
        if (isSmall)
            return 0;
        return 0;
    }

    public static int getPushNotifImage(boolean isSmall) {
        if (isSmall)
            return 0;
        return 0;
    }

    public static String getPushNotifChannelName() {
        return null;
    }

    // for saving updated firebase for flutter
    public static void saveUpdatedFirebaseToken(String token) {
        JSONObject obj = new JSONObject();

        try {
            obj.put("token",token);
            obj.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        updateAdjustPushToken(token);

    }
    public static String getGoogleSignInClient(){
        return GOOGLE_OAUTH_CLIENT_ID;
    }

    /**
     * The game's files live where the Dart side keeps them: Util.getFlutterFilePath(key).
     */
    public static boolean initLocalStorage(Context c) {
        // The directory is derived from the path for an empty key, and the method is true if it
        // already exists or mkdirs creates it.
        Util.setContext(c);
        File dir = new File(Util.getFlutterFilePath("")).getParentFile();
        return dir.isDirectory() || dir.mkdirs();
    }
    public static String loadFromLocalStorage(String key) {
        try {
            // Any failure, such as a missing file for the key, yields null rather than an
            // exception.
            return Util.convertStreamToString(new FileInputStream(Util.getFlutterFilePath(key)));
        } catch (Exception e) {
            return null;
        }
    }
    public static boolean saveToLocalStorage(String key, String value) {
        File file = new File(Util.getFlutterFilePath(key));
        // Creates the parent folders first so a first write for a new key does not fail; an
        // existing file is overwritten with the UTF-8 bytes of value.
        file.getParentFile().mkdirs();
        try (FileOutputStream fout = new FileOutputStream(file)) {
            fout.write(value.getBytes("UTF-8"));
            return true;
        } catch (Exception e) {
            Analytics.logException(e);
            return false;
        }
    }
    public static boolean sendCallBack(String functionName, String msg) {
        // functionName is not used; both overloads forward msg to Flutter with forceToSend set and
        // always report true.
        FlutterBridge.sendDataToFlutterModule(msg,false,true);
        return true;
    }
    public static boolean sendCallBack(String msg) {
        FlutterBridge.sendDataToFlutterModule(msg,false,true);
        return true;
    }
    public static void downloadFile(String saveAs, String webSite, String fileName, String callBackName, String callBackKey) { }

    public static void setupDailyAlarm() {
        // Refreshes Util's context from the stored one before scheduling, because Util may have
        // been given a different context through initLocalStorage.
        Util.setContext(context);
        Util.setupDailyAlarm();
    }
    public static boolean platformInitCompleted() {
        return FlutterBridge.isChannelsInitialized();
    }
    public static void onCreate() { }
    public static void onStart() { }
    public static void onPause() {

        // Asks the Dart quests controller to publish this game's data for other games before the
        // app leaves the foreground.
        JSONObject msgInfo = new JSONObject();
        try {
            msgInfo.put("route", "pspn");
            msgInfo.put("controller", "quests");
            msgInfo.put("action", "shareDataBetweenGames");
        }catch (Exception e){}
        FlutterBridge.sendDataToFlutterModule(msgInfo.toString(), false);
    }
    public static void onResume() {
        // Marks the app as not paused and re-sends the push token from Util.getParseId if it
        // changed while away, then asks Dart to load data other games shared.
        AlarmReceiver.setAppPaused(false);
        setAdjustPushToken();


        JSONObject msgInfo = new JSONObject();
        try {
            msgInfo.put("route", "pspn");
            msgInfo.put("controller", "quests");
            msgInfo.put("action", "gettingSharedData");

        }catch (Exception e){}

        FlutterBridge.sendDataToFlutterModule(msgInfo.toString(), false);

    }
    public static void onRestart(Context context) { }
    public static void onStop() {
        // The background timestamp recorded here is what shouldGameRestart later compares against.
        setActivityBackgroundTime(PSUtil.getCurrentTimestamp());
        AlarmReceiver.setAppPaused(true);
    }
    public static void onDestroy() { }
    public static void onBackPressed() { }
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) { return false; }
    public static void handleIntent(Intent intent) {
        shortcutType = "PP";

        Bundle b = intent.getExtras();
        if (b != null) {
            String from = b.getString("from");
            // A notification click is tracked only when the extras carry from equal to "local".
            if (from != null && from.equals("local")) {
                handleNotifClick(b);
            }
           String shortCutItem  = b.getString("shortcutIconType");
            if (shortCutItem != null) {
                shortcutType = shortCutItem;
                // A shortcut launch marks the Flutter channels as not initialised, so
                // platformInitCompleted reports false until they are set up again.
                FlutterBridge.setChannelsInitialized(false);
                Log.d("2248Tiles", "click shortcut type "+shortcutType);
            }

        }
    }
    public static String getShortCutClickType(){
        Log.d("2248Tiles", "click shortcut type 1.1"+shortcutType);

        return shortcutType;
    }
    public static void handleNotifClick(Bundle b) {
        String from = b.getString("from");
        String trackDay = b.getString("day");
        String notifTrackingName = b.getString("notifName");
        String textOrImage = b.getString("textOrImage");

        String userType = b.getString("UserType");
        String timeType = b.getString("timeType");
        // keep retrying until game load completes
        new CountDownTimer(20000, 2000) {
            boolean trackingDone = false;
            @Override
            public void onTick(long millisUntilFinished) {
                tryToTrack();
            }

            @Override
            public void onFinish() {
                tryToTrack();
            }

            private void tryToTrack() {
                if (!trackingDone && FlutterBridge.isChannelsInitialized()) {
                    Log.i("2248Tiles", "notif: Tracking notif click:" + notifTrackingName);
                    Track.trackCounter(from, "click", trackDay, notifTrackingName,userType,textOrImage,timeType,"1","");
                    // The flag and cancel() together ensure one tracking call even if a tick and
                    // onFinish both see the channels ready.
                    trackingDone = true;
                    cancel();
                }
            }
        }.start();
    }
    public static void chatMessageReceived(String fromJID, String message, String stanzaId) {
        Log.i("2248Tiles", "chat: message received - " + fromJID + " - " + message + " - " + stanzaId);
    }
    public static void chatUserConnectedCallback(boolean status) {
        Log.i("2248Tiles", "chat: user connected - " + status);
    }

    public static void setActivityBackgroundTime(long time){
        MainActivity.setBackGroundTime(time);
    }

    public static long getActivityBackgroundTime(){
      return   MainActivity.getBackGroundTime();
    }
    public static boolean shouldGameRestart(){
        long currentTime = PSUtil.getCurrentTimestamp();
        long oldTime = getActivityBackgroundTime();
        // Restart needs a recorded time (0 means none) and a gap strictly larger than
        // DURATION_FOR_RESTART times SECONDS_IN_MINUTE; if that product were 900, a gap of 900
        // gives false and 901 gives true.
        if(oldTime!=0 && (currentTime - oldTime)>(Constants.DURATION_FOR_RESTART*Constants.SECONDS_IN_MINUTE)){// activity is in  a background for more than 15 mins
            return true;
        }
        return false;
    }

    public static void restartGame(Context context){
        int interval = 100;
        // Relaunches by scheduling the app's launch intent 100 ms ahead with AlarmManager and then
        // ending the process with exit status 2; the alarm must be set before System.exit, since
        // nothing runs after it.
        Intent mStartActivity = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        PendingIntent pendingIntent = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingIntent = PendingIntent.getActivity(context, 0, mStartActivity,  PendingIntent.FLAG_IMMUTABLE|PendingIntent.FLAG_UPDATE_CURRENT);

        }else{
            pendingIntent = PendingIntent.getActivity(context, 0, mStartActivity,  PendingIntent.FLAG_MUTABLE|PendingIntent.FLAG_UPDATE_CURRENT);

        }

        AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, PSUtil.getCurrentTimestampMs() + interval, pendingIntent);
        System.exit(2);
    }
    public static void updateUserPrivacyDataFromDart(String userPrivacyData){
        Util.sendJSCallBack("gameSpecificObj.updateUserPrivacyDataFromDart",userPrivacyData);
    }
    public static int getRemoteConfigsXMLDefaults() {
        return -1;
    }
    public static Map<String, Object> getRemoteConfigsMapDefaults() {
        return new HashMap<>();
    }
    public static void remoteConfigFetchOnSuccess() {}
    public static void remoteConfigFetchOnFailure() {}
    public static void updateUserChosenConsentStatusToGame(boolean hasUserOptOut, String optOutReason) {
        Log.d("2248Tiles", "CCPA: DATA_PRIVACY: CONSENT: sending consent data to game " + hasUserOptOut + ":" + optOutReason);
        // The boolean is sent as 1 or 0 before the reason, so true with reason "x" becomes "1:x".
        Util.sendJSCallBack("psPrivacyObj.updateUserChosenConsentStatusToGame", ((hasUserOptOut ? 1 : 0) + ":" + optOutReason));
    }
    public static void updateCurrentConsentStatusToGame(boolean hasUserOptedOut) {
        Log.d("2248Tiles", "CCPA: DATA_PRIVACY: CONSENT: sending consent status to game" + hasUserOptedOut);
        Util.sendJSCallBack("psPrivacyObj.setCurrentConsentStatus", (hasUserOptedOut ? 1 : 0) + "");
    }
    public static String handleDartCall(MethodCall methodCall) {
        String result = null;
        // Dispatches on the "a" argument; each of the four known actions returns "true" and any
        // other name returns null.
        String actionName = (String) methodCall.argument("a");
        Log.i("2248Tiles", "flutter GameSpecific handle Dart Call - action:" + actionName);
        switch(actionName) {
            case "sendTestNotif":
                Util.sendTestNotif();
                result = "true";
                break;
            case "setupDailyAlarm":
                Util.setupDailyAlarm();
                result = "true";
                break;
            case "shareOnMail":
                String refId = (String)methodCall.argument("r");
                String subject = (String)methodCall.argument("s");
                String body = (String)methodCall.argument("b");
                // The "r", "s" and "b" arguments are passed as refId, body and subject, in that
                // order.
                shareOnMail(refId, body, subject);
                result = "true";
                break;
            case "setFirebaseAnalyticsUserId":
                String userId = (String)methodCall.argument("r");
                Analytics.setFirebaseAnalyticsUserId(userId);
                result = "true";
                break;
        }
        return result;
    }

    public static boolean getIsFlutterGame(){
        return true;
    }

    public static  String getForceUpdateString(){
        return "2";
    }

    public  static  void setCallsPostPSUtilInit(){
        // fetch advertising ID
        PSUtil.fetchAdvId();
        // fetch Firebase app instance ID
        Analytics.fetchFirebaseAppInstanceId();
    }

    /**
     * The caller supplies both status strings, and status picks which one goes into permStatus;
     * any failure while sending is logged to Analytics.
     */
    public static void callBackOnRequestPermissionResult(Boolean status,String PERMISSION_GRANTED,String PERMISSION_DENIED){
        try {
            JSONObject msgInfo = new JSONObject();
            try {
                msgInfo.put("route", "notifPermission");
                msgInfo.put("action", "callBackOnRequestPermissionResult");
                msgInfo.put("permStatus", status? PERMISSION_GRANTED:PERMISSION_DENIED);
            }catch (Exception e){
                Log.d("2248Tiles", "call back request permission issue -> "+e);
            }

            FlutterBridge.sendDataToFlutterModule(msgInfo.toString(), false);

        } catch (Exception e) {
            Analytics.logException(e);
        }
    }


    public static boolean shareOnMail(String refId, String body, String subject) {
        // Without a stored activity no mail is composed and false is returned.
        if (activity == null) {
            Log.i("2248Tiles", "Activity not set in contactUs");
            return false;
        }
        // Falls back to "0" if the package version lookup throws.
        String version = "0";
        try {
            PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            version = pInfo.versionName;
        } catch (Exception e) {
        }
        Intent i = new Intent(Intent.ACTION_SENDTO);
        i.setData(Uri.parse("mailto:"));
        i.putExtra(Intent.EXTRA_SUBJECT, subject);
        // The mail body is built here from refId, app version, device id, OS release, model and
        // country, followed by a divider under which the user writes.
        body = "UserId: "+refId+", Version: "+version+", GameId: 29\n";
        body += "DeviceId: "+PSUtil.getDeviceId()+",OS:"+Build.VERSION.RELEASE+",Model: "+PSUtil.getDeviceModel()+",ClientId: 0, Country:"+PSUtil.getCountry()+"\n";
        body += "-------------------------------------\nPlease write below this line\n-------------------------------------\n";
        i.putExtra(Intent.EXTRA_TEXT, body);
        i.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
        // ACTION_SENDTO with a mailto URI limits the chooser to mail apps.
        Intent selector = Intent.createChooser(i, null);
        activity.startActivity(selector);
        return true;
    }

    public static void setAdjustPushToken() {
        String pTkn = Util.getParseId();
        // Sends the token only when it differs from the last one sent; the context form of
        // Adjust.setPushToken is used when a context is stored.
        if (!pTkn.equals(pushToken)) {
            pushToken = pTkn;
            if (context != null) {
                Adjust.setPushToken(pTkn, context);
            }
            else {
                Adjust.setPushToken(pTkn);
            }
        }
    }
    public static void updateAdjustPushToken(String tkn) {
        if (!tkn.equals(pushToken)) {
            pushToken = tkn;
            if (context != null) {
                Adjust.setPushToken(tkn, context);
            }
            else {
                Adjust.setPushToken(tkn);
            }
        }
    }
    public static boolean getDTFlag() {
        return false;
    }
    public static int getBuildNum(){
        return PSUtil.getVersionCode();
    }
    public static void setFlutterBannerBackgroundColor(MaxAdView flutterBannerView){
        // Relies on setActivity having stored the activity, as the colour resource is read from
        // it.
        flutterBannerView.setBackgroundColor(activity.getResources().getColor(R.color.transparent));
    }

    public static void setCurrentActivity(Activity activity) {
    }
}
