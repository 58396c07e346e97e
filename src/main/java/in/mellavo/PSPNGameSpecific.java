/*
 * A thin static facade through which the shared quests and cross-promotion code reaches this
 * game's platform services. Nearly every method delegates directly to Track, Util, PSUtil,
 * Analytics, XPromoUtil, Quests, FlutterBridge or GameSpecific, so storage and Flutter messaging
 * behave exactly like GameSpecific's. The one method with logic of its own,
 * sendXpromoNotifTracking, turns a numeric notification status into tracking labels.
 */
package in.mellavo;

import android.content.Context;

import in.mellavo.common.Analytics;
import in.mellavo.common.PSUtil;
import in.mellavo.common.Track;
import in.mellavo.common.flutter.FlutterBridge;
import in.mellavo.pspn.Quests;
import in.mellavo.pspn.XPromoUtil;

public class PSPNGameSpecific {

    //PS PN Game Specific
    public static final String TAG = "2248Tiles";
    /**
     * Game identifier used by the shared module; the support mail body in GameSpecific writes the
     * same number.
     */
    public static final int GAME_ID = 29;

    //Files
    public static final String QUESTS_DATA = "wordle_quests.json";
    /**
     * File names of the quest data kept through local storage.
     */
    public static final String QUESTS_COME_BACK_NOTIF = "come_back_notif_wordle_quests.json";
    public static final String QUESTS_NOTIF_DATA = "notif_wordle_quests.json";



    public static void setContext(Context context){
       // Only the tracking helper receives the context here.
       Track.setContext(context);

    }

    public static void  sendJSCallBack(String functionString, String messageString){
        Util.sendJSCallBack(functionString,messageString);
    }
    public static void saveFileAs(String directoryPath, byte[] pdfAsBytes) {
    }
    public static void showMessage(String message) {
        PSUtil.showMessage(message);
    }
    public static void logException(Exception e) {
        Analytics.logException(e);

    }
    public static void gettingSharedData(String group, String appId) {
        XPromoUtil.gettingSharedData(group,appId);
    }

    public static void shareDataBetweenGames(String gameData, String appId){
        XPromoUtil.shareDataBetweenGames(gameData,appId);
    }
    public static void saveNotifData(int id, boolean isSent, boolean isClicked){
        Quests.saveNotifData(id,isSent,isClicked);
    }
    public static String loadFromLocalStorage(String key) {
        return GameSpecific.loadFromLocalStorage(key);
    }
    public static boolean saveToLocalStorage(String key, String value) {
        return GameSpecific.saveToLocalStorage(key,value);
    }
    public static void sendDataToFlutterModule(String methodName, boolean callAllActivities){
        FlutterBridge.sendDataToFlutterModule( methodName,  callAllActivities);
    }
    public static long getCurrentServerTime() {
        return PSUtil.getCurrentServerTime();
    }
    public static void sendDataToFlutterModule(String methodName, boolean callAllActivities, boolean forceToSend){
        FlutterBridge.sendDataToFlutterModule( methodName,  callAllActivities,  forceToSend);
    }
    public static void sendXpromoNotifTracking(String installedInfoString, String notSentInfoString, Integer notifSentStatus, Integer notifNotSentReason) {
        String notifSentStatusString = "";
        String notifNotSentReasonString = "";
        // Unboxes notifSentStatus, so a null status would throw; 0 gives "not_sent" together with
        // the reason text, so status 0 and reason 3 produce "not_sent" and "3", 1 gives "sent", 2
        // gives "click", and any other value leaves both labels empty.
        switch (notifSentStatus) {
            case 0: // not sent
                notifSentStatusString = "not_sent";
                // The reason is read only for the not-sent case, where it must not be null.
                notifNotSentReasonString = notifNotSentReason.toString();
            break;
            case 1: // sent
                notifSentStatusString = "sent";
            break;
            case 2: // clicked
                notifSentStatusString = "click";
            break;
            default:
        }
        Track.trackCounterNative("XPROMO", installedInfoString, notSentInfoString, "xpromo_notif", notifSentStatusString, notifNotSentReasonString, "", "1", "");
    }

    public static boolean areAnyOfTheAppsAvailable(String apps) {
        // Returns true when XPromoUtil finds at least one of the listed apps installed.
        return XPromoUtil.areAnyOfTheAppsInstalled(apps);
    }
}
