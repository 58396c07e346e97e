/*
 * Ties one host Android activity to the Flutter module and to the analytics, ad, attribution and
 * Play update SDKs, through static state only. init hands the activity to each helper, defers
 * mediation and Facebook setup by delayedInitTime milliseconds, and stores device facts in
 * Analytics; every lifecycle forwarder then tells Flutter the state under FLUTTER_ROUTE_NAME,
 * calls the mediation controller and calls GameSpecific. The device queries read the static
 * activity or context, so init or setContext must run first. handleDartCall maps a Dart action
 * string to one of these queries and returns its result as a string. forceUpdate, its install
 * listener, onResume and onActivityResult share the update fields to run soft and hard Play
 * updates and track each step.
 */
package in.mellavo.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.facebook.CallbackManager;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.Task;
import com.safedk.android.utils.Logger;

import in.mellavo.GameSpecific;
import in.mellavo.admon.src.controller.Mediation;
import in.mellavo.common.experimental.AdIntelligence;
import in.mellavo.common.flutter.FlutterBridge;
import in.mellavo.common.flutter.FlutterViewActivity;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Collection of utility methods
 */
public class PSUtil {

    /**
     * Tag that onStart through onBackPressed pass with their state name to Flutter, and the route
     * that checkAndResumeGameFlow puts in its message.
     */
    public static final String FLUTTER_ROUTE_NAME = "psUtil";

    // variables for interacting with the game engine!
    private static Activity activity = null;
    /**
     * Latest activity given to setCurrentActivity; it is kept apart from activity, which only init
     * sets and which most device queries read.
     */
    private static Activity currentActivity = null;
    /**
     * Each setCurrentActivity call appends, repeats included, and removeActivity drops one
     * occurrence per call, so an activity added twice needs two removals to leave the list.
     */
    public static ArrayList<Activity> activityList = new ArrayList<>();
    /**
     * Set by init and replaceable by setContext; file paths, connectivity, version code, memory,
     * dark mode and the update manager read it, and only some of those readers fall back to a
     * default when it is null.
     */
    private static Context context = null;
    /**
     * True from onPause until the next onResume; read through getAppPaused.
     */
    private static boolean appPaused = false;
    /**
     * Built on the first getmRequestQueue call and reused by later calls.
     */
    private static RequestQueue mRequestQueue = null;
    /**
     * Set true in onResume and false in onStop; isOnAnyAppActivity and isActualAppResume combine
     * it with FlutterViewActivity.isMovingToFlutter.
     */
    private static boolean isMovingToGame = false;
    /**
     * Milliseconds before mediation and Facebook setup; the timer reads it when init builds it, so
     * setDelayedInitTime must come before init to take effect.
     */
    private static int delayedInitTime = 1500;

    //variables for android app update
    private static AppUpdateManager appUpdateManager = null;
    /**
     * Registered by forceUpdate; unregistered by onStop and by the next forceUpdate call before a
     * new one replaces it.
     */
    private static InstallStateUpdatedListener installStateUpdatedListener = null;
    /**
     * Filled with the Play-reported available version code when forceUpdate finds an update.
     */
    private static int versionNumberToUpdate = 0;
    /**
     * Set true just before an immediate flow starts and false when a hard-mode download reaches
     * DOWNLOADED; while it is true, each onResume calls forceUpdate("2") again.
     */
    private static boolean isForcedUpdatePending = false;
    /**
     * Makes "update_click" tracked on the first DOWNLOADING state only; nothing in this class sets
     * it back to false, so later forceUpdate calls in the same process track no second click.
     */
    private static boolean updateStartTrackingFired = false;

    /**
     * One mediation controller for the life of the class; init gives it the activity and each
     * lifecycle forwarder calls into it.
     */
    private static final Mediation mediation = new Mediation();

    // sets the context and platform. Called from game code!
    public static void init(Activity act, FlutterEngine flutterEngine) {
        // Both fields get the same activity here; a later setContext changes context alone.
        activity = act;
        context = act;

        // Each helper gets the activity before any of them is read; Experiment.get and Track.get
        // below are wrapped so a failure there does not stop the rest of init.
        AdIntelligence.init(act);
        Analytics.init(activity);
        Controller.setContext(activity);
        FacebookWrapper.setActivity(activity);
        Experiment.setContext(activity);
        // A failure to load experiments goes to Analytics and init carries on.
        try {
            Experiment.get();
        } catch (Exception e) {
            Analytics.logException(e);
        }
        Track.setContext(activity);
        User.setContext(activity);
        PSRuntime.init(activity);
        PSServerTime.init(activity);

        // initializing flutter engine
        FlutterBridge.setActivity(activity, flutterEngine);

        // initialize the games global vars after psutil has been initialized
        GameSpecific.setCallsPostPSUtilInit();

        // Notification permission helper is set up after GameSpecific has its post-init calls.
        PSNotifPermAndroid.init(activity);

        //initialise the mediation controller
        mediation.setActivity(activity);
        // With interval equal to duration the timer gives one onFinish after delayedInitTime ms
        // (1500 unless changed), posted through a Handler on the thread that called init.
        new CountDownTimer(delayedInitTime, delayedInitTime) {
            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {

                // Runs after mediation.setActivity above, since the timer fires later than the
                // rest of init.
                mediation.initMediation();
                FacebookWrapper.get();
            }
        }.start();


        // A Track.get failure is only printed, unlike the Experiment failure, which is logged to
        // Analytics.
        try {
            Track.get();
        } catch (Exception e) {
            e.printStackTrace();
        }

        //This function sets device related params in analytics singleton once instead of calling everytime
        Analytics.setDeviceInfo(PSUtil.getCpuArch(),PSUtil.getDeviceWidth() + "",PSUtil.getDeviceHeight() + "",
                PSUtil.getDeviceModel(), PSUtil.getDeviceId(), PSUtil.getCountry(), PSUtil.isOnline() + "");

    }

    /**
     * Records the newest activity, appends it to activityList and passes it to GameSpecific;
     * activity and context are left as init set them.
     */
    public static void setCurrentActivity(Activity activity) {

        currentActivity = activity;
        activityList.add(activity);
        GameSpecific.setCurrentActivity(activity);

    }

    /**
     * ArrayList.remove(Object) takes out the first equal element only; an activity not in the list
     * is ignored.
     */
    public static void removeActivity( Activity activity){
        if(activityList.contains(activity)){
            activityList.remove(activity);
        }
    }

    public static Activity getCurrentActivity() {

        return currentActivity;

    }

    public static Activity getActivity(){
        return activity;
    }

    /**
     * Affects only the timer built by a later init call.
     */
    public static void setDelayedInitTime(int val) { delayedInitTime = val; }

    /**
     * savedInstanceState is not used; mediation is told first, then GameSpecific.
     */
    public static void onCreate(Bundle savedInstanceState) {
        mediation.mediationOnCreate();
        GameSpecific.onCreate();

    }

    /**
     * Same order as the other forwarders: Flutter state message, then mediation, then
     * GameSpecific.
     */
    public static void onStart() {

        Log.d("2248Tiles", "activity starting");
        FlutterBridge.sendStateToFlutterModule(PSUtil.FLUTTER_ROUTE_NAME, "onStart");
        mediation.mediationOnStart();
        GameSpecific.onStart();

    }

    /**
     * Either restarts the game or resets the recorded background time to 0, and only then notifies
     * Flutter, mediation and GameSpecific.
     */
    public static void onRestart(Context context) {

        Log.d("2248Tiles", "activity re-starting");
        if (GameSpecific.shouldGameRestart()) {
            GameSpecific.restartGame(context);
        } else {
            GameSpecific.setActivityBackgroundTime(0);
        }
        FlutterBridge.sendStateToFlutterModule(PSUtil.FLUTTER_ROUTE_NAME, "onRestart");
        mediation.mediationOnRestart();
        GameSpecific.onRestart(context);
    }

    /**
     * Both flags change before anyone is notified, so listeners already see the app as resumed;
     * the "App resumed" report and the pending-update check run on every resume, the block below
     * only on some.
     */
    public static void onResume() {

        Log.d("2248Tiles", "activity resuming");
        appPaused = false;
        isMovingToGame = true;
        FlutterBridge.sendStateToFlutterModule(PSUtil.FLUTTER_ROUTE_NAME, "onResume");
        mediation.mediationOnResume();

        // isMovingToGame was just set true, so this test turns on
        // FlutterViewActivity.isMovingToFlutter alone: app-open analytics, a server time fetch and
        // GameSpecific.onResume run only when that flag is false.
        if (isActualAppResume()) {
            Analytics.setAppOpen();
            PSServerTime.fetchServerTime();
            GameSpecific.onResume();
        }
        Analytics.sendReport("App resumed");

        // Restarts the hard update flow when one was started and has not yet reached DOWNLOADED.
        checkAndTriggerPendingUpdateFlow();
    }

    /**
     * appPaused is set before the notifications, so code they reach sees the paused state.
     */
    public static void onPause() {
        appPaused = true;
        FlutterBridge.sendStateToFlutterModule(PSUtil.FLUTTER_ROUTE_NAME, "onPause");
        mediation.mediationOnPause();
        GameSpecific.onPause();
        Analytics.sendReport("App paused");
    }

    /**
     * Unregisters the install listener, and nothing in this class registers it again except a
     * later forceUpdate call, for example the one onResume makes while a hard update is pending.
     */
    public static void onStop() {
        isMovingToGame = false;
        FlutterBridge.sendStateToFlutterModule(PSUtil.FLUTTER_ROUTE_NAME, "onStop");
        mediation.mediationOnStop();
        GameSpecific.onStop();

        // unregister user for store listener
        if (appUpdateManager != null && installStateUpdatedListener != null)
            appUpdateManager.unregisterListener(installStateUpdatedListener);

    }

    /**
     * Same forwarding order as the other lifecycle methods; no update or network state is cleared
     * here.
     */
    public static void onDestroy() {
        FlutterBridge.sendStateToFlutterModule(PSUtil.FLUTTER_ROUTE_NAME, "onDestroy");
        mediation.mediationOnDestroy();
        GameSpecific.onDestroy();
    }

    /**
     * Back presses are only forwarded; this method does not decide whether the activity finishes.
     */
    public static void onBackPressed() {
        FlutterBridge.sendStateToFlutterModule(PSUtil.FLUTTER_ROUTE_NAME, "onBackPressed");
        mediation.mediationOnBackPressed();
        GameSpecific.onBackPressed();
    }

    /**
     * Offers the result in turn to GameSpecific, the Facebook callback manager and the speech
     * check, and only a result none of them took can be tracked as an update dialog close.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("2248Tiles", "force update: on activity result: requestCode " + requestCode + " resultCode" + resultCode);

        // try to handle the activity result via games
        boolean isActivityResultHandled = GameSpecific.onActivityResult(requestCode, resultCode, data);
        // Fetched before the check; if it is null the speech branch below cannot run either.
        CallbackManager fbCallbackManager = FacebookWrapper.getCallbackManager();
        // The speech branch needs all of these: a Facebook manager that declines the result, the
        // speech request code, RESULT_OK and non-null data; its text is only logged.
        if (isActivityResultHandled == false) {
            // if the facebook callback manager did not handle it, check for a speech input result
            if (fbCallbackManager != null && !fbCallbackManager.onActivityResult(requestCode, resultCode, data)
                    && requestCode == PSConstants.REQ_CODE_SPEECH_INPUT && resultCode == Activity.RESULT_OK && data != null) {
                ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                Log.i("2248Tiles", "Result of speech input:" + result.get(0));
                isActivityResultHandled = true;
            }
        }

        // REQ_CODE_FORCE_UPDATE_SOFT and REQ_CODE_FORCE_UPDATE_HARD are the request codes
        // forceUpdate passes for flexible and immediate flows. A user cancel is tracked as "close".
        if (isActivityResultHandled == false && (requestCode == PSConstants.REQ_CODE_FORCE_UPDATE_SOFT || requestCode == PSConstants.REQ_CODE_FORCE_UPDATE_HARD) && resultCode == Activity.RESULT_CANCELED) {
            // A cancel with the soft request code is tracked as "soft", and one with the hard code
            // as "hard".
            String updateType = (requestCode == PSConstants.REQ_CODE_FORCE_UPDATE_SOFT) ? "soft" : "hard";
            Track.trackCounterNative("dialog", "force_update", "close", updateType, PSUtil.getVersionCode() + "", "", "", "", "");
        }

    }

    /**
     * Only context changes; methods that read activity keep using the one from init.
     */
    public static void setContext(Context con) {
        context = con;
    }

    // handle a notification clicks
    public static void handleNotifClick(Bundle b) {
        GameSpecific.handleNotifClick(b);
    }

    /**
     * Internal files directory, from context; context must be set.
     */
    public static String getFilesDirPath() {
        return context.getFilesDir().getAbsolutePath();

    }

    /**
     * Parent of the cache directory, which is the app's private data directory.
     */
    public static String getBaseDirPath() {
        return context.getCacheDir().getParent();
    }

    public static String getCacheDirPath() {
        return context.getCacheDir().getAbsolutePath();
    }

    /**
     * getExternalCacheDir can return null when shared storage is unavailable; the resulting
     * exception is caught and the method returns null.
     */
    public static String getExternalBaseDirPath() {
        try {
            return context.getExternalCacheDir().getParent();
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean getAppPaused() {
        return appPaused;
    }

    /**
     * On API 21+ the percentage comes straight from BatteryManager; older versions read the last
     * sticky battery broadcast (a null receiver registers nothing) and scale it, e.g. level 45 and
     * scale 50 give 45*100/50 = 90.
     */
    public static int getBatteryLevel() {
        int level;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {

            BatteryManager bm = (BatteryManager) activity.getSystemService(Context.BATTERY_SERVICE);
            level = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        } else {

            Intent intent = new ContextWrapper(activity.getApplicationContext()).
                    registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            level = (intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) * 100) /
                    intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        }
        return level;
    }

    /**
     * Same Settings value as getDeviceId, read through activity instead of context and written to
     * the log.
     */
    public static String getAndroidId() {
        String androidId = Settings.Secure.getString(activity.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        Log.i("2248Tiles", "Android id for user:" + androidId);
        return androidId;
    }

    /**
     * Width and height become whole inches by integer division before the diagonal: 1080x1920 at
     * 420 dpi gives 2 and 4, diagonal about 4.47, so false; 1600x2560 at 320 dpi gives 5 and 8,
     * about 9.43, so true.
     */
    public static boolean isTablet() {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int widthInches = metrics.widthPixels / metrics.densityDpi;
        int heightInches = metrics.heightPixels / metrics.densityDpi;
        double diagonalInches = Math.sqrt((widthInches * widthInches) + (heightInches * heightInches));
        if (diagonalInches >= 5.7) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Built once from the application context with HurlStack, which sends requests over
     * HttpURLConnection; later calls return the same queue.
     */
    public static RequestQueue getmRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(activity.getApplicationContext(),
                    new HurlStack());
        }
        return mRequestQueue;
    }


    /**
     * Passes the intent's data URI to Adjust so it can attribute deep links.
     */
    public static void handleNewIntent(Intent intent) {
        String str = intent.getDataString();

        Log.d("2248Tiles", "Adjust log: the deeplinkg parameters: " + str);
        Uri uri = intent.getData();
        Adjust.appWillOpenUrl(uri, context);
    }

    /**
     * Same as hasNetworkConnectivity, so it shares that method's cached result.
     */
    public static boolean isOnline() {
        if (hasNetworkConnectivity())
            return true;
        return false;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * Build.CPU_ABI holds the device's primary ABI name.
     */
    public static String getCpuArch() {
        return Build.CPU_ABI;
    }


    // variables that track network connectivity
    private static long lastNetworkCheck = 0;
    /**
     * Last connectivity result, returned unchanged while a new check is not yet due.
     */
    private static boolean userIsNetworkConnected = true;
    /**
     * Set by setInstallerNetwork and returned to Dart for the "installNetwork" action.
     */
    public static String networkName="";
    /**
     * Filled by setInstallerNetworkFromAdjust with the Adjust network name.
     */
    public static String networkNameFromAdjust= "";


    /**
     * Times are in seconds; if NETWORK_CHECK_INTERVAL were 30, a check at 100 would be reused by a
     * call at 120 and redone at 131; with no context it returns false and leaves lastNetworkCheck
     * alone, so the next call tries again.
     */
    public static boolean hasNetworkConnectivity() {
        long curTimestamp = getCurrentTimestamp();
        if (curTimestamp - lastNetworkCheck < PSConstants.NETWORK_CHECK_INTERVAL)
            return userIsNetworkConnected;

        if (context == null) {
            Log.i("2248Tiles", "Context not set in hasNetworkConnectivity");
            return false;
        }
        lastNetworkCheck = curTimestamp;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo ni = cm.getActiveNetworkInfo();
        // Checks only whether an active network exists, not whether it reaches the internet.
        if (ni == null) {
            // There are no active networks.
            userIsNetworkConnected = false;
        } else
            userIsNetworkConnected = true;

        return userIsNetworkConnected;
    }

    /**
     * min is inclusive and max exclusive: min 3 and max 7 scale Math.random by 4, truncate to 0..3
     * and add 3, giving 3..6; min equal to max always returns min.
     */
    public static int getRandomIntInRange(int min, int max) {
        return (int) (Math.random() * (max - min)) + min;
    }

    /**
     * Wall-clock milliseconds, which change if the user sets the device clock.
     */
    public static long getCurrentTimestampMs() {
        return System.currentTimeMillis();
    }

    /**
     * Whole seconds, truncated; hasNetworkConnectivity compares these.
     */
    public static long getCurrentTimestamp() {
        return getCurrentTimestampMs() / 1000;
    }

    /**
     * Seconds since boot, counting deep sleep, so setting the clock does not change it.
     */
    public static int getSystemUpTime() {
        return (int) (SystemClock.elapsedRealtime() / 1000);
    }

    // PRINTING THE AUDIO STATE - IT IS SILENT/VIBRATE OR NORMAL (SOUND)
    public static boolean isSoundPlayable() {
        // Starts true, so a ringer mode not listed below, or an exception from the service, gives
        // true.
        boolean isSoundPlayable = true;
        try {
            AudioManager am = (AudioManager) activity.getSystemService(activity.AUDIO_SERVICE);
            switch (am.getRingerMode()) {
                case AudioManager.RINGER_MODE_SILENT:
                    isSoundPlayable = false;
                    break;
                case AudioManager.RINGER_MODE_NORMAL:
                    isSoundPlayable = true;
                    break;
                case AudioManager.RINGER_MODE_VIBRATE:
                    isSoundPlayable = false;
                    break;
            }
        }catch (Exception e){
            Analytics.logException(e);
        }

        return isSoundPlayable;
    }

    // to check whether an app is already installed on user's phone or not
    // to pass status (true/false) to game and launch accordingly
    public static boolean isAppInstalled(String pkgName) {
        // getApplicationInfo throws when the package is absent; any exception here yields false.
        boolean result = true;
        try {
            PackageManager pm = context.getPackageManager();
            pm.getApplicationInfo(pkgName, 0);
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    /**
     * Posted to the UI thread so it can be called from any thread; with no activity, or one that
     * is finishing, only a log line is written.
     */
    public static void showMessage(final String msg) {
        if (activity != null && !activity.isFinishing()) {

            activity.runOnUiThread(() -> {
                Toast toast = Toast.makeText(activity, msg, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            });

        } else {
            Log.i("2248Tiles", "Activity not set in showMessage");
        }
    }

    /**
     * Returns "" when context is not set, otherwise the ANDROID_ID setting.
     */
    public static String getDeviceId() {
        if (context == null) {
            Log.i("2248Tiles", "Context not set in getDeviceId");
            return "";
        }
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Package versionCode as an int; 0 when context is missing or the lookup fails.
     */
    public static int getVersionCode() {
        if (context == null) {
            Log.i("2248Tiles", "Context not set in getVersionCode");
            return 0;
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
        }

        return 0;
    }

    /**
     * Null until a fetchAdvId background run succeeds.
     */
    private static String advertiserId;

    public static String getAdvertiserId() {
        return advertiserId;
    }

    /**
     * False until a fetchAdvId background run succeeds.
     */
    private static boolean isLimitAdTracking;

    public static boolean getLimitAdTracking() {
        return isLimitAdTracking;
    }

    /**
     * Attribution id exactly as the Adjust SDK returns it.
     */
    public static String getAdjustId() {
        return Adjust.getAdid();
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static int getOsCode() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Pixel width of the default display from the init activity; 0 with no activity.
     */
    public static int getDeviceWidth() {
        if (activity == null) {
            Log.i("2248Tiles", "Activity not set in getDeviceWidth");
            return 0;
        }
        final DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * Pixel height of the default display from the init activity; 0 with no activity.
     */
    public static int getDeviceHeight() {
        if (activity == null) {
            Log.i("2248Tiles", "Activity not set in getDeviceHeight");
            return 0;
        }
        final DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * versionName from the package; "0" when no activity is set or the lookup fails.
     */
    public static String getBuildVersion() {
        String version = "0";
        if (activity == null) {
            Log.i("2248Tiles", "Activity not set in contactUs");
            return version;
        }
        try {
            version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (Exception e) {
        }
        return version;
    }

    /**
     * Built on the UI thread; OK dismisses, the back button can cancel it, but a touch outside
     * does not.
     */
    public static void showAlert(final String title, final String msg) {
        if (activity != null && !activity.isFinishing()) {
            Log.i("2248Tiles", "Showing Alert " + title + msg);
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setMessage(msg).setTitle(title).setCancelable(true);
                    builder.setPositiveButton("OK", (dialogInterface, i) -> dialogInterface.dismiss());
                    AlertDialog dialog = builder.create();
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }
            });
        } else {
            Log.i("2248Tiles", "Activity not set in showAlert");
        }
    }

    /**
     * SIM country code from TelephonyManager; stays "" with no activity or on an exception, which
     * goes to Analytics.
     */
    public static String getCountry() {
        String countryIso = "";
        if (activity == null) {
            Log.i("2248Tiles", "Activity not set in getCountry");
            return countryIso;
        }
        try {
            TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(
                    Context.TELEPHONY_SERVICE);
            countryIso = telephonyManager.getSimCountryIso();
        } catch (Exception e) {
            Analytics.logException(e);
        }
        return countryIso;
    }

    /**
     * Refresh rate of the default display in Hz; 0 if reading it throws.
     */
    public static float getDeviceRefreshRate(){
        float refreshRate = 0f;
        try {
            Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            refreshRate = display.getRefreshRate();
        }catch (Exception e){
            Analytics.logException(e);
        }

        return refreshRate;
    }

    /**
     * totalMem is in bytes and 0x100000 is 1,048,576, so the result is in MiB: 4,294,967,296 bytes
     * give 4096.
     */
    public static long getTotalMemory() {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        return mi.totalMem / 0x100000L;
    }

    // returns whether we switched to flutter interface
    public static boolean isOnAnyAppActivity(){
        return isMovingToGame||FlutterViewActivity.isMovingToFlutter;
    }

    // returns whether the app was resumed from some other app activity, not flutter interface
    public static boolean isActualAppResume(){
        // False only when both isMovingToGame and FlutterViewActivity.isMovingToFlutter are true.
        return !isMovingToGame||!FlutterViewActivity.isMovingToFlutter;
    }

    /**
     * getLaunchIntentForPackage returns null when the package is absent or has no launcher
     * activity, and then this returns false without starting anything.
     */
    public static boolean launchAnotherGame(String pkgName) {
        Intent LaunchIntent = context.getPackageManager()
                .getLaunchIntentForPackage(pkgName);
        if (LaunchIntent != null) {
            safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(context, LaunchIntent);
            return true;
        }
        return false;

    }

    // To set installer network
    public static void setInstallerNetwork(String installNetwork){

        // Stored as given, null included.
        networkName=installNetwork;
    }

    public static String getInstallNetwork(){
        return networkName;
    }

   //To track adjust network and to set installer network
    public static void setInstallerNetworkFromAdjust(AdjustAttribution userAttribution){

        // A null attribution is ignored, and networkNameFromAdjust keeps its value.
        if (userAttribution==null){
            return;
        }

        try {
            // The assignment inside the call below both stores this name in networkNameFromAdjust
            // and passes it to tracking; networkName is not changed here.
            String network=userAttribution.network;
            Track.trackCounterNative("dialog", "","","install","adjust",networkNameFromAdjust=network,"","","");
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds the help-center payload and sends it to Flutter; when User.get fails, user stays null
     * and trackingRefId stays "".
     */
    public static void contactUs(String refId, String issueTag, String subjectIssue, String theme, String isPayer, String puzzlesSolved) {
        User user = null;
        String trackingRefId = "";
        try {
            user = User.get();
            trackingRefId = user.getTrackingRefId();
        } catch (Exception e){
        }

        JSONObject helpBotInfo = new JSONObject();
        // An exception from any getter or put stops filling at that field, and the fields added
        // before it are still sent.
        try {
            helpBotInfo.put("route", "helpCenter");
            helpBotInfo.put("theme", theme);
            helpBotInfo.put("r", refId);
            helpBotInfo.put("pi", user.getPsId());
            helpBotInfo.put("tr", trackingRefId);
            helpBotInfo.put("g", "29");
            helpBotInfo.put("c", "0");
            helpBotInfo.put("v", "" + PSUtil.getVersionCode());
            helpBotInfo.put("o", "" + PSUtil.getOsVersion());
            helpBotInfo.put("a", "");
            helpBotInfo.put("cc", PSUtil.getCountry());
            helpBotInfo.put("m", PSUtil.getDeviceModel());
            helpBotInfo.put("cn", user.getChosenName());
            helpBotInfo.put("ce", user.getChosenEmail());
            helpBotInfo.put("issue", issueTag);
            helpBotInfo.put("t", Track.getLastNJsTracking());
            helpBotInfo.put("gi", user.getGameUserInfoHash());
            helpBotInfo.put("createdAt", user.getCreated());
            helpBotInfo.put("email", user.getEmail());
            helpBotInfo.put("pnp", isPayer);
            helpBotInfo.put("p", "PuzzlesSolved^" + puzzlesSolved);
        } catch (Exception e){}
        FlutterBridge.sendDataToFlutterModule(helpBotInfo.toString(), true);
    }

    /**
     * Opens the URL with ACTION_VIEW through the activity; exceptions, such as no app handling the
     * URI, are only printed.
     */
    public static void openUrl(String url) {
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(activity, intent);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * AdvertisingIdClient blocks and must not run on the main thread, so the lookup runs in
     * doInBackground and onPostExecute sends the result to Flutter on the UI thread.
     */
    public static void fetchAdvId() {

        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

            // Task-local copies: on failure they stay "" and false and are still sent, while the
            // static fields keep their earlier values.
            String advertiserId = "";
            boolean isLimitAdTracking = false;

            @Override
            protected Void doInBackground(Void... params) {
                Log.i("2248Tiles", "advid: trying to retrieve adv id:");
                try {
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    advertiserId = adInfo.getId();
                    isLimitAdTracking = adInfo.isLimitAdTrackingEnabled();
                    // The statics are written from the background thread, so getAdvertiserId can
                    // return null until this line has run.
                    PSUtil.advertiserId = advertiserId;
                    PSUtil.isLimitAdTracking = isLimitAdTracking;

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {

                try {
                    JSONObject jsonObject = new JSONObject();
                    // Message routed to "native" with action "blockingCalls", carrying both ad
                    // values and the device id.
                    jsonObject.put("route", "native");
                    jsonObject.put("action", "blockingCalls");
                    jsonObject.put("advertiserId", advertiserId);
                    jsonObject.put("isLimitAdTracking", isLimitAdTracking);
                    jsonObject.put("deviceId", PSUtil.getDeviceId());
                    FlutterBridge.sendDataToFlutterModule(jsonObject.toString(), false, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        task.execute();

    }

    // DART REQUEST HANDLER!
    public static String handleDartCall(MethodCall call) {
        // Dart passes the action under key "a"; each case turns its answer into a string and an
        // unknown action returns null.
        String action = call.argument("a");
        String ret = null;
        Log.i("2248Tiles", "flutter handle Dart Call - action:" + action);
        switch (action) {
            case "getDeviceId":
                ret = PSUtil.getDeviceId();
                break;
            case "getAdvertiserId":
                ret = PSUtil.getAdvertiserId();
                break;
            case "getAdjustId":
                ret = PSUtil.getAdjustId();
                break;
            case "getCountry":
                ret = PSUtil.getCountry();
                break;
            case "getDeviceWidth":
                ret = "" + PSUtil.getDeviceWidth();
                break;
            case "getDeviceHeight":
                ret = "" + PSUtil.getDeviceHeight();
                break;
            case "getOsVersion":
                ret = PSUtil.getOsVersion();
                break;
            case "getDeviceModel":
                ret = PSUtil.getDeviceModel();
                break;
            case "isOnline":
                ret = PSUtil.isOnline() + "";
                break;
            case "versionCode":
                ret = "" + PSUtil.getVersionCode();
                break;
            // The "type" argument goes to forceUpdate as is; "true" is returned at once, before
            // any Play request finishes.
            case "forceUpdate":
                String type = call.argument("type");
                PSUtil.forceUpdate(type);
                ret = "true";
                break;
            // Returns "true" at once; the pending-install check finishes later, on its own.
            case "updateInfraCheckPendingInstall":
                PSUtil.checkForPendingInstall();
                ret = "true";
                break;
            case "getDeviceRefreshRate":
                ret = "" + getDeviceRefreshRate();
                break;
            case "getTotalMemory":
                ret = "" + getTotalMemory();
                break;
            case "isDarkMode":
                ret = "" + isDarkTheme();
                break;
            case "getShortCutClickType":
                ret = getShortCutClickType();
                break;
            case "installNetwork":
                ret = getInstallNetwork();
                break;
            default:
                break;
        }

        return ret;

    }

    /**
     * Keeps only the night bits of uiMode and compares them with UI_MODE_NIGHT_YES.
     */
    public static boolean isDarkTheme() {
        return (context.getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    public static String getShortCutClickType() {
        return GameSpecific.getShortCutClickType();
    }

    /**
     * "0" returns at once, "1" means soft and any other value is tracked as hard; only "2" can
     * start an immediate flow, so "3" is tracked as hard, starts no flow, and
     * checkAndResumeGameFlow does nothing for it.
     */
    public static void forceUpdate(final String s) {

        Log.d("2248Tiles", "got call in native force update function");
        if (s.equals("0")) return;
        String trackForceOrSoft = "";
        if (s.equals("1")) {
            trackForceOrSoft = "soft";
        } else {
            trackForceOrSoft = "hard";
        }

        // A new manager replaces the static one on every call, and the listener of the one before
        // is unregistered. onStop and popupSnackbarForCompleteUpdate use whichever was created last.
        if (appUpdateManager != null && installStateUpdatedListener != null)
            appUpdateManager.unregisterListener(installStateUpdatedListener);
        // A fresh manager on each call; the listener below and the info request both use it.
        appUpdateManager = AppUpdateManagerFactory.create(context);
        final String trackType = trackForceOrSoft;
        // Create a listener to track request state updates.
        installStateUpdatedListener = new InstallStateUpdatedListener() {
            @Override
            public void onStateUpdate(InstallState state) {
                appUpdateManager.getAppUpdateInfo();
                Log.i("2248Tiles", "force update install start");

                // On DOWNLOADED, completeUpdate starts the install; hard mode clears
                // isForcedUpdatePending first, so the next onResume does not restart the flow.
                if (state.installStatus() == InstallStatus.DOWNLOADED) {

                    // the update is downloaded, so complete the install
                    if (!s.equals("0")) {
                        try {

                            if (s.equals("1")) {
                                appUpdateManager.completeUpdate();
                                Track.trackCounterNative("dialog", "force_update", "install_success", "soft", PSUtil.getVersionCode() + "", "", "", "", "");
                            } else {
                                // since it is a force update, no need to toast
                                isForcedUpdatePending = false;
                                appUpdateManager.completeUpdate();
                                Track.trackCounterNative("dialog", "force_update", "install_success", "hard", PSUtil.getVersionCode() + "", "", "", "", "");
                            }
                        } catch (Exception ex) {

                            ex.printStackTrace();
                        }
                    }
                } else if (state.installStatus() == InstallStatus.INSTALLED) {

                } else if (state.installStatus() == InstallStatus.DOWNLOADING) {

                    // Only the first DOWNLOADING state in the process is tracked, as
                    // "update_click".
                    if (!updateStartTrackingFired) {
                        Track.trackCounterNative("dialog", "force_update", "update_click", trackType, PSUtil.getVersionCode() + "", "", "", "", "");
                        updateStartTrackingFired = true;
                    }

                } else if (state.installStatus() == InstallStatus.PENDING) {


                } else if (state.installStatus() == InstallStatus.FAILED) {
                    // Failure and cancel states are tracked with the type fixed at the start of
                    // this call.
                    Track.trackCounterNative("dialog", "force_update", "fail", trackType, PSUtil.getVersionCode() + "", "", "", "", "");
                } else if (state.installStatus() == InstallStatus.CANCELED) {
                    Track.trackCounterNative("dialog", "force_update", "cancel", trackType, PSUtil.getVersionCode() + "", "", "", "", "");
                }

            }
        };

        Log.i("2248Tiles", "this is force update v " + s);
        // Registered before the info request, so download states from the flow started below reach
        // the listener.
        appUpdateManager.registerListener(installStateUpdatedListener);
        final String forceUpdate = s;
        // adding on success listener - here to handle whether we are handling hard or soft updates
        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
        // An available update starts a flow only when Play allows the type that matches the mode;
        // every other outcome calls checkAndResumeGameFlow, which acts only in hard mode.
        appUpdateInfoTask.addOnSuccessListener(appUpdateInfo -> {
            try {
                Log.i("2248Tiles", "force update start " + appUpdateInfo.updateAvailability());
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                    Log.i("2248Tiles", "force update available");
                    // Play's available version code is stored before the mode is checked.
                    versionNumberToUpdate = appUpdateInfo.availableVersionCode();
                    if (!forceUpdate.equals("0")) {
                        if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE) && forceUpdate.equals("1")) {
                            Log.i("2248Tiles", "force update flexible");
                            // Soft request code; onActivityResult matches it to track a cancel as
                            // "soft".
                            appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.FLEXIBLE, activity, PSConstants.REQ_CODE_FORCE_UPDATE_SOFT);

                            Track.trackCounterNative("dialog", "force_update", "view", "soft", PSUtil.getVersionCode() + "", "", "", "", "");
                        } else if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE) && forceUpdate.equals("2")) {
                            Log.i("2248Tiles", "force update immediate");
                            // Set before the flow starts, so an onResume after the update screen
                            // closes without a finished download calls forceUpdate("2") again.
                            isForcedUpdatePending = true;
                            appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, activity, PSConstants.REQ_CODE_FORCE_UPDATE_HARD);

                            Track.trackCounterNative("dialog", "force_update", "view", "hard", PSUtil.getVersionCode() + "", "", "", "", "");
                        } else {

                            checkAndResumeGameFlow(forceUpdate);
                        }
                    } else {

                        Log.i("2248Tiles", "force update not starting:" + forceUpdate);
                        checkAndResumeGameFlow(forceUpdate);
                    }
                } else {
                    // the update has been not available, so resume the game flow here!
                    Log.i("2248Tiles", "force update no update available:" + forceUpdate);
                    checkAndResumeGameFlow(forceUpdate);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                checkAndResumeGameFlow(forceUpdate);
            }
        }).addOnFailureListener(e -> {
            Log.i("2248Tiles", "force update failed");
            e.printStackTrace();
            checkAndResumeGameFlow(forceUpdate);
        });
    }

    // this function checks whether we need to trigger the resume flow in the dart app, and if so, triggers it
    public static void checkAndResumeGameFlow(String updateFlowType) {
        // if it is hard update, and if after checking for update, the update is not available,
        // 1 - have the resume flow to continue the game flow
        if (updateFlowType.equals("2")) {

            // Message with route FLUTTER_ROUTE_NAME and action "updateInfraResumeGameFlow"; a
            // failure while building it is ignored and nothing is sent.
            JSONObject msgInfo = new JSONObject();
            try {
                msgInfo.put("route", PSUtil.FLUTTER_ROUTE_NAME);
                msgInfo.put("action", "updateInfraResumeGameFlow");

                FlutterBridge.sendDataToFlutterModule(msgInfo.toString(), false);
            } catch (Exception ex) {

            }

        }

    }


    /**
     * when updates can be handled in sequence, use this function to check for any pending installs
     * when a new update is available, at the start of game, call force update, which takes care of showing dialogs, etc
     */
    public static void checkForPendingInstall() {

        // Replaces the shared manager that onStop and popupSnackbarForCompleteUpdate use; no
        // install listener is registered on this one.
        appUpdateManager = AppUpdateManagerFactory.create(context);
        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
        appUpdateInfoTask.addOnSuccessListener(appUpdateInfo -> {
            // A downloaded update is installed at once, with no prompt.
            if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {

                // the update is already downloaded, so complete the install
                appUpdateManager.completeUpdate();
            }

            // An in-progress in-app update is reopened as immediate; exceptions from starting it
            // are ignored.
            if (appUpdateInfo.updateAvailability()
                    == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {

                // if an in-app (immediate) update is already running, resume it as immediate.
                try {

                    appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, activity, 1);
                } catch (Exception ex) {

                }
            }

        });

    }

    /**
     * this function will show a dialog to the user to install the forced update
     */
    public static void popupSnackbarForCompleteUpdate() {

        // Shows a platform AlertDialog on the UI thread; Install calls completeUpdate on the most
        // recently created manager, if one exists.
        activity.runOnUiThread(() -> {
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
            builder.setMessage("New update is ready!").setTitle("Download Completed");
            builder.setPositiveButton("Install", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    if (appUpdateManager != null) {
                        appUpdateManager.completeUpdate();
                    }
                }

            });
            android.app.AlertDialog dialog = builder.create();
            dialog.show();
        });

    }

    /**
     * this function will be called on app resume always
     * this function just checks whether a forced update is pending
     * if so, restarts the hard update flow
     */
    public static void checkAndTriggerPendingUpdateFlow() {

        // Called from every onResume; with a hard update pending, the full forceUpdate("2") check
        // runs again.
        if (isForcedUpdatePending) {
            PSUtil.forceUpdate("2");
        }
    }

    /**
     * Server time as PSServerTime reports it.
     */
    public static long getCurrentServerTime() {
        return PSServerTime.getCurrentTime();
    }

    // SafeDK wrapper around Activity.startActivity
    public static void safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(Activity act, Intent intent) {
        // Logs the call, returns quietly on a null intent and otherwise calls
        // Activity.startActivity.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        act.startActivity(intent);
    }

    // SafeDK wrapper around Context.startActivity
    public static void safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(Context con, Intent intent) {
        // Logs the call, returns quietly on a null intent and otherwise calls
        // Context.startActivity.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        con.startActivity(intent);
    }
}
