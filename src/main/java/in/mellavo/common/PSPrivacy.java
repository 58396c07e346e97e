/*
 * Sends data-privacy commands from native code to the Flutter module and takes the Flutter result
 * back to the game. Each trigger method builds a JSON message with route "data_privacy" plus an
 * action name and passes it to FlutterBridge. sendDataPrivacyStatesToGame is the return path,
 * passing the received status string on to GameSpecific.
 */
package in.mellavo.common;

import android.util.Log;

import in.mellavo.GameSpecific;
import in.mellavo.common.flutter.FlutterBridge;

import org.json.JSONObject;

public class PSPrivacy {
    private static final String FLUTTER_ROUTE_NAME = "data_privacy";

    public static void triggerCancelDeleteRequestOnDart()
    {
        JSONObject msgInfo = new JSONObject();
        try
        {
            msgInfo.put("route", FLUTTER_ROUTE_NAME);
            msgInfo.put("action", "sendCancelDeletionRequest");
        }catch (Exception ignore)
        {

        }

        FlutterBridge.sendDataToFlutterModule(msgInfo.toString(), false);
    }

    public static void triggerStatusUpdateForDataPrivacyRequestsOnDart()
    {
        JSONObject msgInfo = new JSONObject();
        try
        {
            msgInfo.put("route", FLUTTER_ROUTE_NAME);
            msgInfo.put("action", "updateDataRequestStatus");
        }catch (Exception ignore)
        {

        }

        FlutterBridge.sendDataToFlutterModule(msgInfo.toString(), false);
    }

    public static void checkAndCancelDeleteRequestOnLogin(String refId, String gid)
    {
        JSONObject msgInfo = new JSONObject();
        try
        {
            msgInfo.put("route", FLUTTER_ROUTE_NAME);
            msgInfo.put("action", "checkAndSendCancelDeletionRequestOnLogin");
            // With org.json, putting a null value removes the key, so a null refId or gid simply
            // leaves that field out of the message.
            msgInfo.put("refId", refId);
            msgInfo.put("gid", gid);
        }catch (Exception ignore)
        {

        }

        FlutterBridge.sendDataToFlutterModule(msgInfo.toString(), false);
    }

    public static void sendDataPrivacyStatesToGame(String isDeleteRequestPushed)
    {
    	Log.d("2248Tiles" , "Flutter call back to native:" + isDeleteRequestPushed);
        // The status string is passed through unchanged. Interpreting it is left to GameSpecific.
        GameSpecific.updateUserPrivacyDataFromDart(isDeleteRequestPushed);
    }
}
