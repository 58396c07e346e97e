/*
 * Wraps Firebase Analytics, Crashlytics, Remote Config and the Adjust SDK behind static methods,
 * so game code can log events, set crash keys and read remote values without holding SDK objects.
 * One of the init overloads must run first: it stores the analytics and Crashlytics handles in
 * static fields and sets up Remote Config once. Many logging methods dereference those fields
 * without a null check; install, setUserProperty and the remote-config getters check for null and
 * fall back instead. The Activity overload also keeps the Activity, which the one-time Adjust
 * events backed by SharedPreferences and the async listeners use. Results of async Firebase tasks
 * flow back out through GameSpecific callbacks.
 */
package in.mellavo.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import in.mellavo.Constants;
import in.mellavo.GameSpecific;

import java.util.Map;

import org.json.JSONObject;

public class Analytics {
    /**
     * Shared by every logging method and set by either init overload; it stays null if init never
     * ran or getInstance threw.
     */
    private static FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Created lazily by initializeRemoteConfig; the null check there makes later init calls reuse
     * the first instance and its settings.
     */
    private  static FirebaseRemoteConfig mFirebaseRemoteConfig;
    private static FirebaseCrashlytics crashlytics = null;
    /**
     * Filled asynchronously by setFirebaseAppInstanceId, so it holds the empty string until the
     * app-instance-id task completes and reports a result.
     */
    public static String firebaseAppInstanceId = "";

    /**
     * Only the Activity overload of init assigns this, and installEvent and
     * triggerAdjustCustomEvent call getSharedPreferences on it directly, so they throw if only the
     * Context overload ran.
     */
    private static Activity activity = null;
    /**
     * Exceptions from the SDK getters are swallowed and may leave the fields null; activity is
     * assigned outside the try, so it is stored even when Firebase setup fails.
     */
    public static void init(Activity ctx){
        try{
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(ctx);
            crashlytics = FirebaseCrashlytics.getInstance();
            initializeRemoteConfig();
        } catch (Exception e) {

        }

        activity = ctx;
    }

    /**
     * Same setup as the Activity overload, but it leaves the stored activity untouched.
     */
    public static void init(Context ctx){
        try{
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(ctx);
            crashlytics = FirebaseCrashlytics.getInstance();
            initializeRemoteConfig();
        } catch (Exception e) {

        }
    }

    /**
     * Fetches Crashlytics again rather than using the field, so recording does not depend on init
     * having set it; any failure while recording is ignored.
     */
    public static void logException(Exception e){
        try {
            FirebaseCrashlytics  m_crashlytics = FirebaseCrashlytics.getInstance();
            m_crashlytics.recordException(e);
        } catch (Exception ex){

        }

    }

    public static void setAppOpen(){
        try{
            Bundle bundle = new Bundle();
            mFirebaseAnalytics.logEvent("app_open", bundle);
        } catch (Exception e) {
            // A failure, such as a NullPointerException when init has not set the analytics field,
            // is counted through Track under a fixed debug label instead of propagating.
            Track.trackCounterImmediate("debug", "analytics_error", "", "", "", "", "", "", "");
        }
    }

    public static void setUserId(String rid){
        crashlytics.setUserId(rid);
        crashlytics.setCustomKey("rid", rid);
    }

    /**
     * The empty-string concatenation turns a null width, height or online argument into the text
     * null, not a null value.
     */
    public static void setDeviceInfo(String arch, String width, String height, String model, String deviceId, String country, String online){
        crashlytics.setCustomKey("cpu_arch", arch);
        crashlytics.setCustomKey("device_width", ""+width);
        crashlytics.setCustomKey("device_height", ""+height);
        crashlytics.setCustomKey("device_model", model);
        crashlytics.setCustomKey("country", country);
        crashlytics.setCustomKey("online", ""+online);
    }

    /**
     * The screen name is both a Crashlytics custom key, so crash reports carry the last screen,
     * and a view_item analytics event.
     */
    public static void screenView(String name){
        crashlytics.setCustomKey("screen", name);
        Bundle bundle = new Bundle();
        bundle.putString("item_name", name);
        mFirebaseAnalytics.logEvent("view_item", bundle);
    }

    /**
     * Only a true status reports anything: revenue goes to Adjust, and a purchase event with
     * value, currency and order id goes to Firebase. The float price is widened to double for the
     * bundle, e.g. 0.99f becomes about 0.9900000095.
     */
    public static void purchase(boolean status, float price, String currency, String name, String type, String id, String orderId, String transactionId, String signature){
        if(status){
            AdjustEvent adjustEvent = new AdjustEvent("");
            adjustEvent.setRevenue(price, currency);
            Adjust.trackEvent(adjustEvent);
            Bundle bundle = new Bundle();
            bundle.putDouble(FirebaseAnalytics.Param.VALUE, price);
            bundle.putString(FirebaseAnalytics.Param.CURRENCY, currency);
            bundle.putString(FirebaseAnalytics.Param.TRANSACTION_ID, orderId);
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.PURCHASE, bundle);
        }
    }

    public static void purchaseBegin(float price, String currency, String name, String type, String id){
        Bundle bundle = new Bundle();
        bundle.putDouble(FirebaseAnalytics.Param.VALUE, price);
        bundle.putString(FirebaseAnalytics.Param.CURRENCY, currency);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.BEGIN_CHECKOUT, bundle);
    }

    public static void updateVirtualCurrency(String currencyName, int newValue, String type, String action){
        return ;
    }

    public static void share(String method, String name, String type, String id){
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.METHOD, method);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, type);
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, id);
        mFirebaseAnalytics.logEvent("share", bundle);
    }
    public static void rating(int rate, String type){
        Bundle bundle = new Bundle();
        bundle.putInt("rate", rate);
        bundle.putString("item_name", type);
        mFirebaseAnalytics.logEvent("rating", bundle);
    }

    public static void signUp(String method, String rid, boolean status){
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.METHOD, method);
        bundle.putString("rid", rid);
        bundle.putBoolean("success", status);
        mFirebaseAnalytics.logEvent("sign_up", bundle);
    }

    public static void login(String method, String screen, boolean status){
        Bundle bundle = new Bundle();
        bundle.putString("screen", screen);
        bundle.putBoolean("success", status);
        mFirebaseAnalytics.logEvent("login", bundle);
    }
    public static void invite(String source, String medium, int count){
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.METHOD, source);
        bundle.putString("screen", medium);
        bundle.putInt("count", count);
        mFirebaseAnalytics.logEvent("invite", bundle);
    }

    /**
     * Keeps the last started level as a Crashlytics key, so a crash report shows which level was
     * running; only the level goes into the analytics event.
     */
    public static void levelStart(String level, String attempts, String puzId){
        crashlytics.setCustomKey("level_start", level);
        Bundle bundle = new Bundle();
        bundle.putString("level", level);
        mFirebaseAnalytics.logEvent("level_start", bundle);
    }

    /**
     * Also overwrites a Crashlytics key with the ended level, so level_start and level_end
     * together show whether a crash happened mid-level.
     */
    public static void levelEnd(String level, String reason, String data, int score, boolean status){
        crashlytics.setCustomKey("level_end", level);
        Bundle bundle = new Bundle();
        bundle.putString("level", level);
        bundle.putInt("score", score);
        bundle.putBoolean("success", status);
        mFirebaseAnalytics.logEvent("level_end", bundle);
    }
    /**
     * Joins all ten values with semicolons in argument order, with the int in decimal, and sends
     * the line as a Crashlytics log. For example, a, b, six empty strings, 3 and z become
     * a;b;;;;;;;3;z, and a null argument becomes the text null.
     */
    public static void customEvent(String s1, String s2, String s3, String s4, String s5, String s6, String s7, String s8, int i, String s9){
        String logString = s1+";"+s2+";"+s3+";"+s4+";"+s5+";"+s6+";"+s7+";"+s8+";"+i+";"+s9;
        sendReport(logString);

    }

    /**
     * Crashlytics keeps these log lines and attaches them to later crash or non-fatal reports; a
     * failure here, such as a null field before init, is counted through Track.
     */
    public static void sendReport(String logString){
        try{
            crashlytics.log(logString);
        } catch (Exception e){
            Track.trackCounterImmediate("debug", "analytics_error_sendReport", "", "", "", "", "", "", "");
        }
    }

    /**
     * A null source drops the event. Null medium, term, content and campaign become empty strings,
     * so every bundle carries all five keys, and type is used as the Firebase event name. The
     * analytics null check lets this run before init without throwing.
     */
    public static void install(String type, String source, String medium, String term, String content, String campaign){
        if(source ==null)
            return ;
        if(medium==null)
            medium = "";
        if(term==null)
            term = "";
        if(content==null)
            content = "";
        if(campaign==null)
            campaign = "";
        try {
            if (mFirebaseAnalytics == null) {
                    Log.i("2248Tiles","Null objects while tracking installs");
                    return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("source", source);
            bundle.putString("medium", medium);
            bundle.putString("term", term);
            bundle.putString("content", content);
            bundle.putString("campaign", campaign);
            mFirebaseAnalytics.logEvent(type, bundle);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }


    public static void userSyncStart(boolean hasremoteRefId) {
        String custom = "SyncStartUser";
        Bundle bundle = new Bundle();
        bundle.putBoolean("hasRefId", hasremoteRefId);
        mFirebaseAnalytics.logEvent(custom, bundle);

    }

    /**
     * The success flag is filled from hasLocalRefId, not from a separate status argument.
     */
    public static void userSyncEnd(boolean hasremoteRefId, String action, boolean hasLocalRefId) {
        String custom = "SyncEndUser";
        Bundle bundle = new Bundle();
        bundle.putBoolean("hasRefId", hasremoteRefId);
        bundle.putString("action", action);
        bundle.putBoolean("success", hasLocalRefId);
        mFirebaseAnalytics.logEvent(custom, bundle);
    }

    /**
     * Connectivity is read at the moment of logging through PSUtil.isOnline, not passed in by the
     * caller.
     */
    public static void refIdMissing(int level) {
        String refIdMissing = "RefIdMissing";
        boolean hasNet = PSUtil.isOnline();
        Bundle bundle = new Bundle();
        bundle.putInt("level", level);
        bundle.putBoolean("online", hasNet);
        mFirebaseAnalytics.logEvent(refIdMissing, bundle);
    }

    /**
     * Sends a one-time Adjust install event for each otherMedium. The GamePrefs flag
     * install_<otherMedium> guards it and is set only after the event is sent, so a repeat call
     * with the same otherMedium only logs the first Track counter.
     */
    public static void installEvent(String source, String otherMedium) {
        SharedPreferences prefs = activity.getSharedPreferences("GamePrefs", Context.MODE_PRIVATE);
        String PREF_NAME = "install_" + otherMedium;
        String event = "install";
        Map<String, ?> keys = prefs.getAll();
        for(Map.Entry<String, ?> entry : keys.entrySet()){
            if(entry.getKey().contains("")) {
                event = "logout";
                break;
            }
        }
        // Logged on every call before the guard; the two flag values record whether prefs was
        // obtained and whether the one-time event was still pending.
        Track.trackCounterImmediate("runtime", "adjust_event", "custom_install", "native_1", (prefs != null) + "", !prefs.getBoolean(PREF_NAME, false)+"", source + "_" + otherMedium, "", "");
        if (prefs != null && !prefs.getBoolean(PREF_NAME, false)) {

            AdjustEvent adjustEvent = new AdjustEvent("");
            adjustEvent.addPartnerParameter("refid", source);
            adjustEvent.addPartnerParameter("gid", "29");
            adjustEvent.addPartnerParameter("cli", "0");
            adjustEvent.addPartnerParameter("b", "" + PSUtil.getVersionCode());
            adjustEvent.addPartnerParameter("evty", event+ "");
            adjustEvent.addPartnerParameter("syncid", otherMedium);
            adjustEvent.addPartnerParameter("dtflag", GameSpecific.getDTFlag() + "");
            Adjust.trackEvent(adjustEvent);
            Log.d("2248Tiles","Adjust: firing custom install event " + " with refid::" + source + " sync id: " + otherMedium);
            // Logged only when the event actually fired, so comparing native_1 and native_2 counts
            // shows how many calls were blocked by the flag.
            Track.trackCounterImmediate("runtime", "adjust_event", "custom_install", "native_2", "", "", source + "_" + otherMedium, "", "");
            // apply writes to disk asynchronously, but the in-memory preferences see true at once,
            // so an immediate repeat call is already blocked.
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(PREF_NAME, true);
            editor.apply();
        }
    }


    public static void incentLevelComplete(String source, String otherMedium) {
        triggerAdjustCustomEvent(source, "", otherMedium);
    }

    /**
     * Sends triggerAdjustEvent at most once per event and source pair, keyed as event_source in
     * GamePrefs; e.g. event lvl and source 42 use the key lvl_42. otherMedium is not part of the
     * key, so a later call that differs only in otherMedium is dropped.
     */
    public static void triggerAdjustCustomEvent(String source, String event, String otherMedium) {
        SharedPreferences prefs = activity.getSharedPreferences("GamePrefs", Context.MODE_PRIVATE);
        String PREF_NAME = event + "_" + source;
        // double check on preferences file
        if (prefs != null && !prefs.getBoolean(PREF_NAME, false)) {
            triggerAdjustEvent(source, event, otherMedium);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(PREF_NAME, true);
            editor.apply();
        }
    }

    /**
     * Not guarded: each call sends an event. otherMedium goes out as ts in both the callback and
     * partner parameters, next to the same constant gid and cli values and the version code b that
     * installEvent and triggerAdsAdjustEvents send.
     */
    public static void triggerAdjustEvent(String source, String event, String otherMedium) {
        AdjustEvent adjustEvent = new AdjustEvent(event);
        adjustEvent.addPartnerParameter("refid", source);
        adjustEvent.addPartnerParameter("gid", "29");
        adjustEvent.addPartnerParameter("cli", "0");
        adjustEvent.addPartnerParameter("b", "" + PSUtil.getVersionCode());
        adjustEvent.addCallbackParameter("ts", otherMedium);
        adjustEvent.addPartnerParameter("ts", otherMedium);
        Adjust.trackEvent(adjustEvent);
        Log.d("2248Tiles","Adjust: firing adjust event "  + " with refid::" + source);
    }

    public static void syncFabricEvent(String msg, String eventName) {
    }

    /**
     * Uses Track.trackCounter, not the trackCounterImmediate variant called elsewhere in this
     * class.
     */
    public static void crashEvent(String type, String text, String from) {
        Track.trackCounter("crash", type, text, from, "", "", "", "1", "");
    }

    public static void alarmErrorEvent(String type) {
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        mFirebaseAnalytics.logEvent("alarm_error", bundle);
    }

    public static void alarmEvent(String type) {
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        mFirebaseAnalytics.logEvent("alarm", bundle);
    }

    public static void alarmEventFor(String due, String type) {
        Bundle bundle = new Bundle();
        bundle.putString("day", due);
        bundle.putString("type", type);
        mFirebaseAnalytics.logEvent("alarm", bundle);
    }

    /**
     * The event name is the literal alarm_sent_ with a trailing underscore, and nothing is
     * appended to it; alarm_not_sent_ below works the same way.
     */
    public static void notifSentEventFor(String due, String type, String Notif, String txtORimage) {
        Bundle bundle = new Bundle();
        bundle.putString("day", due);
        bundle.putString("type", type);
        bundle.putString("name", Notif);
        bundle.putString("graphic", txtORimage);
        mFirebaseAnalytics.logEvent("alarm_sent_", bundle);
    }

    public static void notifNotSentEventFor(String due, String type, String Notif) {
        Bundle bundle = new Bundle();
        bundle.putString("day", due);
        bundle.putString("type", type);
        bundle.putString("reason", Notif);
        mFirebaseAnalytics.logEvent("alarm_not_sent_", bundle);
    }

    public static void bannerEventFor( String screen){
        Bundle bundle = new Bundle();
        bundle.putString("status", screen);
        mFirebaseAnalytics.logEvent("BannerAds", bundle);
    }

    public static void interstitialEventFor( String screen) {
        Bundle bundle = new Bundle();
        bundle.putString("status", screen);
        mFirebaseAnalytics.logEvent("interstitialAds", bundle);
    }

    public static void videoEventFor( String screen) {
        Bundle bundle = new Bundle();
        bundle.putString("status", screen);
        mFirebaseAnalytics.logEvent("videoAds", bundle);
    }

    public static void offerwallEventFor(String type, String screen){
        Bundle bundle = new Bundle();
        bundle.putString("status", type);
        bundle.putString("offerwallType", screen);
        mFirebaseAnalytics.logEvent("offerwallAds", bundle);
    }

    /**
     * The first argument becomes the Firebase event name itself, so each distinct error string
     * shows up as a separate event; sendFirebasePositionEvents does the same.
     */
    public static void sendFirebaseErrorEvents(String error, String spriteName){
        Bundle bundle = new Bundle();
        bundle.putString("SpriteName", spriteName);
        mFirebaseAnalytics.logEvent(error, bundle);
    }

    public static void sendFirebasePositionEvents(String error, String screenName){
        Bundle bundle = new Bundle();
        bundle.putString("ScreenName", screenName);
        mFirebaseAnalytics.logEvent(error, bundle);
    }

    public static void sendFirebaseScreenErrorEvent(String error2) {
        Bundle bundle = new Bundle();
        bundle.putString("Updating", error2);
        mFirebaseAnalytics.logEvent("ScreenUpdateError", bundle);
    }

    /**
     * Sends the same gid, cli and b fields as the Adjust methods, but here as ints rather than
     * strings, with the parameter stored under refid.
     */
    public static void sendFirebaseCustomEvent(String customEvent, String customEventPara){
        Bundle bundle = new Bundle();
        bundle.putString("refid", customEventPara);
        bundle.putInt("gid", 29);
        bundle.putInt("cli", 0);
        bundle.putInt("b", PSUtil.getVersionCode());
        mFirebaseAnalytics.logEvent(customEvent, bundle);
    }

    /**
     * Carries the same fixed partner fields as triggerAdjustEvent but no refid or ts, and it has
     * no once-only guard.
     */
    public static void triggerAdsAdjustEvents(String eventName) {
            AdjustEvent adjustEvent = new AdjustEvent(eventName);
            adjustEvent.addPartnerParameter("gid", "29");
            adjustEvent.addPartnerParameter("cli", "0");
            adjustEvent.addPartnerParameter("b", "" + PSUtil.getVersionCode());
            Adjust.trackEvent(adjustEvent);
    }

    public static void setUserProperty(String paramName , String paramValue){
        if(mFirebaseAnalytics == null){
            Log.i("2248Tiles","setUserProperty: firebase analytics not initialized");
            return;
        }
        mFirebaseAnalytics.setUserProperty(paramName , paramValue);
    }

    /**
     * Runs its setup only while the field is null, so repeated init calls keep the first settings.
     * The settings and defaults calls return Tasks that are not awaited here, and any exception is
     * sent to Crashlytics through logException.
     */
    private static void initializeRemoteConfig() {
        try{

            if(mFirebaseRemoteConfig == null) {
                mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

                FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                        .setMinimumFetchIntervalInSeconds(Constants.REMOTE_CONFIG_FETCH_INTERVAL)
                        .build();

                mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
                mFirebaseRemoteConfig.setDefaultsAsync(GameSpecific.getRemoteConfigsMapDefaults());
            }

        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Needs init to have created Remote Config, otherwise it only logs. The listener is tied to
     * the stored activity, and the outcome is passed to the GameSpecific success or failure hook.
     */
    public static void fetchAndActivateRemoteConfig(){

        if(mFirebaseRemoteConfig == null) {
            Log.i("2248Tiles","REMOTE CONFIG fetchAndActivateRemoteConfig: remote config not initialized");
            return;
        }

        try{

            mFirebaseRemoteConfig.fetchAndActivate()
                    .addOnCompleteListener(activity, new OnCompleteListener<Boolean>() {
                        @Override
                        public void onComplete(Task<Boolean> task) {
                            // A fetch can succeed with a false result when no newer values were
                            // activated, and that case still takes the success hook.
                            if (task.isSuccessful()) {
                                GameSpecific.remoteConfigFetchOnSuccess();
                            } else {
                                GameSpecific.remoteConfigFetchOnFailure();
                            }

                        }
                    });

        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Before init, each getter logs and returns a fixed fallback: empty string, false, 0 or 0.0.
     * Callers cannot tell these from a real remote value that is the same.
     */
    public static String getRemoteConfigStringValue(String key){
        if(mFirebaseRemoteConfig == null) {
            Log.i("2248Tiles","REMOTE CONFIG getRemoteConfigStringValue: remote config not initialized");
            return "";
        }
        return mFirebaseRemoteConfig.getString(key);
    }

    public static boolean getRemoteConfigBooleanValue(String key){
        if(mFirebaseRemoteConfig == null) {
            Log.i("2248Tiles","REMOTE CONFIG getRemoteConfigBooleanValue: remote config not initialized");
            return false;
        }
        return mFirebaseRemoteConfig.getBoolean(key);
    }

    public static long getRemoteConfigLongValue(String key){
        if(mFirebaseRemoteConfig == null) {
            Log.i("2248Tiles","REMOTE CONFIG getRemoteConfigLongValue: remote config not initialized");
            return 0L;
        }
        return mFirebaseRemoteConfig.getLong(key);
    }

    public static double getRemoteConfigDoubleValue(String key){
        if(mFirebaseRemoteConfig == null) {
            Log.i("2248Tiles","REMOTE CONFIG getRemoteConfigDoubleValue: remote config not initialized");
            return 0.0d;
        }
        return mFirebaseRemoteConfig.getDouble(key);
    }

    /**
     * getAppInstanceId completes asynchronously. When the task failed, getResult throws; that is
     * caught and printed, so no callback is sent and the stored id stays as it was.
     */
    public static void fetchFirebaseAppInstanceId(){
        try {
            mFirebaseAnalytics.getAppInstanceId().addOnCompleteListener(activity, new OnCompleteListener<String>() {
                @Override
                public void onComplete(Task<String> task) {
                    try {
                        setFirebaseAppInstanceId(task.getResult());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the id in the public field, then sends GameSpecific a JSON object whose route is
     * psUtil, whose action is firebaseAppInstanceId and whose data holds the id; a null id becomes
     * the text null through the concatenation.
     */
    public static void setFirebaseAppInstanceId(String firebaseAppInstanceId) {

        Analytics.firebaseAppInstanceId = firebaseAppInstanceId;

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("route", "psUtil");
            jsonObject.put("action", "firebaseAppInstanceId");
            jsonObject.put("data", ""+firebaseAppInstanceId);
            GameSpecific.sendCallBack(jsonObject.toString());
        } catch (Exception e){

        }
    }

    /**
     * Returns nothing; it starts the async fetch, and the id arrives later through
     * setFirebaseAppInstanceId and the firebaseAppInstanceId field.
     */
    public static void getFirebaseAppInstanceId(){
        fetchFirebaseAppInstanceId();
    }

    public static void setFirebaseAnalyticsUserId(String userId){
        mFirebaseAnalytics.setUserId(userId);
    }
}
