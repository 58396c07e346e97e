/*
 * Robolectric tests that drive MainActivity only through host.Dart. Each test calls named handlers
 * on the method channel with JSON arguments, then checks the answers, the messages sent back to
 * Dart, or the state of framework shadows and the Play and Firebase classes. Device values are set
 * on shadows before the calls that read them. Most tests start with startReady, so the Dart
 * handshake has run and the startup work has had time to finish.
 */
package com.ralrito.linked2248.tile.numberpuzzle2048;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import host.Dart;
import in.mellavo.common.PSConstants;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Device values, in-app update, advertiser id, analytics, notification permission, PSPN calls. */
@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {
    /**
     * JUnit builds a new test instance for each test method, so recorded messages never carry over
     * from one test to another.
     */
    private final Dart dart = new Dart();
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Sends a psutil call whose only argument is the action under "a".
     */
    private Object psutil(String action) throws Exception {
        return dart.call("psutil", "{\"a\":\"" + action + "\"}");
    }

    @Test
    public void psutilAnswersTheDevicesValues() throws Exception {
        // Set before the activity starts, so anything that reads the id at startup sees this
        // value.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        MainActivity activity = dart.startReady();
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("de");
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 4L * 1024 * 1024 * 1024;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);

        assertEquals("a1b2c3d4", psutil("getDeviceId"));
        assertEquals("de", psutil("getCountry"));
        // 4 × 1024³ bytes divided by 1024² gives 4096, so the total is expected in MiB.
        assertEquals("4096", psutil("getTotalMemory"));
        assertEquals("" + app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode, psutil("versionCode"));
        // Without a shortcut extra the answer is "PP". After the new intent below it follows the
        // extra, which relies on onNewIntent calling setIntent.
        assertEquals("PP", psutil("getShortCutClickType"));
        // An unknown action answers null instead of an error.
        assertNull(psutil("noSuchAction"));
        assertNull(dart.lastError);

        dart.controller.newIntent(new Intent().putExtra("shortcutIconType", "NG"));
        assertEquals("NG", psutil("getShortCutClickType"));
    }

    @Test
    public void forceUpdateRunsTheStoresUpdateFlow() throws Exception {
        int versionCode = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        MainActivity activity = dart.startReady();
        // One version above the installed one, so an update is on offer.
        AppUpdateManagerFactory.setAvailableVersionCode(versionCode + 1);
        int flows = AppUpdateManagerFactory.getStartedFlows().size();
        dart.call("psutil", "{\"a\":\"forceUpdate\",\"type\":\"0\"}");
        // Type "0" must not start any update flow.
        assertEquals(flows, AppUpdateManagerFactory.getStartedFlows().size());

        dart.call("psutil", "{\"a\":\"forceUpdate\",\"type\":\"2\"}");
        Dart.idle(0.5);
        for (String step : new String[]{"view", "update_click", "install_success"}) {
            // A hard update expects exactly one message for each dialog step, in any order, and
            // ends installed.
            assertEquals(step, 1, dart.messagesWith("dialog:force_update:" + step + ":hard").size());
        }
        assertEquals(InstallStatus.INSTALLED, AppUpdateManagerFactory.getInstallStatus());

        // Installed now, so a hard update finds none and the game resumes.
        dart.call("psutil", "{\"a\":\"forceUpdate\",\"type\":\"2\"}");
        // The resume request must appear exactly once across every message recorded so far.
        assertEquals(1, dart.messagesWith("\"action\":\"updateInfraResumeGameFlow\"").size());

        // A cancelled result under the soft request code is reported to Dart as the soft dialog
        // closing.
        activity.onActivityResult(PSConstants.REQ_CODE_FORCE_UPDATE_SOFT, Activity.RESULT_CANCELED, null);
        Dart.idle(0.5);
        assertEquals(1, dart.messagesWith("dialog:force_update:close:soft").size());

        // A flexible update downloaded in an earlier session is completed on request.
        AppUpdateManagerFactory.setAvailableVersionCode(versionCode + 2);
        // Started by the test itself rather than by the app, so a downloaded flexible update is
        // waiting when the pending-install check runs.
        AppUpdateManagerFactory.create(app).getAppUpdateInfo().addOnSuccessListener(info ->
                AppUpdateManagerFactory.create(app).startUpdateFlowForResult(info, AppUpdateType.FLEXIBLE, activity, PSConstants.REQ_CODE_FORCE_UPDATE_SOFT));
        Dart.idle(0.5);
        assertEquals(InstallStatus.DOWNLOADED, AppUpdateManagerFactory.getInstallStatus());
        psutil("updateInfraCheckPendingInstall");
        assertEquals(InstallStatus.INSTALLED, AppUpdateManagerFactory.getInstallStatus());
    }

    @Test
    public void advertiserIdReachesDartAndAnswersGetAdvertiserId() throws Exception {
        // Turned off again after startup, so a true flag in the message shows the value was read
        // during startup.
        AdvertisingIdClient.setLimitAdTrackingEnabled(true);
        dart.startReady();
        AdvertisingIdClient.setLimitAdTrackingEnabled(false);
        String id = AdvertisingIdClient.getAdvertisingIdInfo(app).getId();
        List<String> sent = dart.messagesWith("\"action\":\"blockingCalls\"");
        // Exactly one blockingCalls message is expected, carrying both the id and the flag.
        assertEquals(1, sent.size());
        JSONObject message = new JSONObject(sent.get(0));
        assertEquals(id, message.getString("advertiserId"));
        assertTrue(message.getBoolean("isLimitAdTracking"));
        assertEquals(id, psutil("getAdvertiserId"));
    }

    @Test
    public void analyticsKeepsInstanceIdUserIdAndDartExceptions() throws Exception {
        dart.startReady();
        String instanceId = FirebaseAnalytics.getInstance(app).getAppInstanceId().getResult();
        assertEquals(1, dart.messagesWith("\"action\":\"firebaseAppInstanceId\"", instanceId).size());

        // The "r" argument becomes the Firebase Analytics user id.
        dart.call("gameSpecific", "{\"a\":\"setFirebaseAnalyticsUserId\",\"r\":\"ref-42\"}");
        assertEquals("ref-42", FirebaseAnalytics.getUserIdSet());

        Object answer = dart.call("logFlutterException", "{\"e\":\"Bad state: boom\",\"s\":"
                + "\"#0      GameModel.merge (package:linked/game_model.dart:120:7)\\n#1      main (package:linked/main.dart:5:3)\"}");
        // The handler answers 1 once the exception is recorded.
        assertEquals(1, answer);
        List<Throwable> recorded = FirebaseCrashlytics.getRecordedExceptions();
        Throwable last = recorded.get(recorded.size() - 1);
        assertEquals("Bad state: boom", last.getMessage());
        assertEquals(new StackTraceElement("GameModel", "merge", "linked/game_model.dart", 120), last.getStackTrace()[0]);
    }

    @Test
    public void notificationPermissionAnswerReachesDart() throws Exception {
        MainActivity activity = dart.startReady();
        String[] permission = {Manifest.permission.POST_NOTIFICATIONS};
        // Nothing is granted at the start, yet notifications count as enabled, and a popup request
        // answers "true".
        assertEquals("false", dart.call("PSNotifPermAndroid", "{\"a\":\"isNotifPermGrantedAndroid\"}"));
        assertEquals("true", dart.call("PSNotifPermAndroid", "{\"a\":\"areNotificationsEnabled\"}"));
        assertEquals("true", dart.call("PSNotifPermAndroid", "{\"a\":\"requestNotifPermissionPopup\"}"));
        // -1 is a denial, so Dart must receive permStatus "0".
        activity.onRequestPermissionsResult(PSConstants.NOTIF_PERM_GRANT_CODE, permission, new int[]{-1});
        Dart.idle(0.3);
        assertEquals(1, dart.messagesWith("\"route\":\"notifPermission\"", "\"permStatus\":\"0\"").size());

        // With a rationale to show, the once-denied check answers "true".
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission[0], true);
        assertEquals("true", dart.call("PSNotifPermAndroid", "{\"a\":\"tappedOnDontAllowOnce\"}"));

        // The permission is granted on the shadow before the result arrives, so later granted
        // checks agree with the answer.
        shadowOf(app).grantPermissions(permission);
        activity.onRequestPermissionsResult(PSConstants.NOTIF_PERM_GRANT_CODE, permission, new int[]{0});
        Dart.idle(0.3);
        assertEquals(1, dart.messagesWith("\"route\":\"notifPermission\"", "\"permStatus\":\"1\"").size());
        assertEquals("true", dart.call("PSNotifPermAndroid", "{\"a\":\"isNotifPermGrantedAndroid\"}"));
    }

    @Test
    public void batteryAndXPromoInstallsAnswerDart() throws Exception {
        dart.startReady();
        // This device does not report its battery capacity.
        dart.call("getBatteryLevel", "{}");
        // lastError joins the code and the message, so the code expected here is UNAVAILABLE.
        assertEquals("UNAVAILABLE Battery level not available.", dart.lastError);

        String self = app.getPackageName();
        // Entries take the form package:name, separated by commas. The test app's own package is
        // installed and com.missing.game is not.
        dart.call("xPromoDTIS", "{\"method\":\"updateBlacklist\",\"args\":\"" + self + ":linked,com.missing.game:missing\"}");
        // For an installed package, startInstall launches that package; for one that is not
        // installed, it opens its store page.
        dart.call("xPromoDTIS", "{\"method\":\"startInstall\",\"args\":\"" + self + ",home,10,true,true\"}");
        assertEquals(self, shadowOf(app).getNextStartedActivity().getPackage());
        dart.call("xPromoDTIS", "{\"method\":\"startInstall\",\"args\":\"com.missing.game,home,10,false,true\"}");
        assertEquals("market://details?id=com.missing.game", shadowOf(app).getNextStartedActivity().getDataString());

        // Too few fields: answered, nothing starts.
        assertEquals(true, dart.call("xPromoDTIS", "{\"method\":\"startInstall\",\"args\":\"com.new.game,home\"}"));
        // A full request sent before initModalView must send nothing yet.
        dart.call("xPromoDTIS", "{\"method\":\"startInstall\",\"args\":\"com.new.game,home,10,true,true\"}");
        Dart.idle(0.3);
        assertEquals(0, dart.messagesWith("\"controller\":\"dtignite\"").size());
        dart.call("xPromoDTIS", "{\"method\":\"initModalView\",\"args\":\"prod,5\"}");
        assertTrue(dart.answered);
        Dart.idle(0.3);
        assertEquals(1, dart.messagesWith("\"controller\":\"dtignite\"", "\"action\":\"init\"", "\"env\":\"prod\"").size());
        dart.call("xPromoDTIS", "{\"method\":\"initStatus\",\"args\":\"1\"}");
        Dart.idle(0.3);
        // After init and a status of "1", the view for the earlier com.new.game request appears
        // with reward 10, so the request was kept until init.
        assertEquals(1, dart.messagesWith("\"action\":\"view\"", "\"packageName\":\"com.new.game\"", "\"reward\":10").size());
    }
}
