/*
 * Checks and requests the Android notification permission and reports whether notifications can
 * actually appear, for callers on the Dart side. init must run first: the permission methods work
 * only through the stored activity and return false while it is null. areNotificationsEnabled
 * instead reads Track.context. handleDartCall picks a method from the "a" argument and returns its
 * boolean as a string, and the permission-dialog outcome is passed on to GameSpecific through
 * callBackOnRequestPermissionResult.
 */
package in.mellavo.common;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import in.mellavo.GameSpecific;

import io.flutter.plugin.common.MethodCall;

import java.util.List;

public class PSNotifPermAndroid extends AppCompatActivity {

    /**
     * These string codes are handed to GameSpecific along with each permission result, so the game
     * side can encode the outcome as "1" or "0".
     */
    private static final String PERMISSION_DENIED = "0";
    private static final String PERMISSION_GRANTED = "1";

    /**
     * Shared by every permission method; until init stores an activity, each of them returns false
     * without calling Android.
     */
    private static Activity activity = null;

    public static void init(Activity in)
    {
        try
        {
            activity = in;
        }
        catch (Exception e)
        {
            Analytics.logException(e);
        }
    }

    public static boolean isNotifPermGrantedAndroid()
    {
        try
        {
            if(activity != null)
            {
                // Permission state is read from the stored activity, so the result reflects this
                // app's runtime grant only, not per-channel settings.
                int hasNotificationPermissionGranted = ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS);
                if (hasNotificationPermissionGranted == PackageManager.PERMISSION_GRANTED) {
                    return true;
                }
            }
        }catch (Exception e)
        {
            Analytics.logException(e);
        }

        return false;
    }

    public static boolean requestNotifPermissionPopup()
    {
        // When the permission is already held no dialog is shown and false is returned, so false
        // can mean either "already granted" or "request could not be made".
        if(isNotifPermGrantedAndroid())
        {
            Log.d("2248Tiles" , "notif permission: requestNotifPermissionPopup: permission already granted");
            return false;
        }

        try
        {
            if(activity != null)
            {
                // The user's answer arrives asynchronously in the activity's permission-result
                // callback. True only means the request was issued.
                ActivityCompat.requestPermissions( activity, new String[] { Manifest.permission.POST_NOTIFICATIONS }, PSConstants.NOTIF_PERM_GRANT_CODE);
                Log.d("2248Tiles" , "notif permission: requestNotifPermissionPopup: requesting permission");
                return true;
            }
        }catch (Exception e)
        {
            Log.d("2248Tiles" , "notif permission: requestNotifPermissionPopup: exception "+e.getMessage());
            Analytics.logException(e);
        }
        Log.d("2248Tiles" , "notif permission: requestNotifPermissionPopup: in general false");
        return false;
    }

    public static boolean tappedOnDontAllowOnce() {
        try
        {
            if(activity != null)
            {
                // Android returns true here after the user has denied the permission but may still
                // be asked again. It returns false before the first request and after a permanent
                // denial.
                return ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.POST_NOTIFICATIONS);
            }
        }catch (Exception e)
        {
            Analytics.logException(e);
        }
        return false;
    }

    public static void callBackOnRequestPermissionResult(boolean isGranted)
    {
        // Forwards the dialog outcome together with the two string codes so GameSpecific can
        // decide which code to use.
        GameSpecific.callBackOnRequestPermissionResult(isGranted, PERMISSION_GRANTED, PERMISSION_DENIED);
    }

    public static boolean areNotificationsEnabled()
    {
        // From API 26 notifications can be blocked per channel, so the app-level switch alone is
        // not enough.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) Track.context.getSystemService(Context.NOTIFICATION_SERVICE);

            if (notificationManager.areNotificationsEnabled()) {
                /**i.e.- Notifications are enabled */
                List<NotificationChannel> channels = notificationManager.getNotificationChannels();
                for (NotificationChannel channel : channels) {
                    int importance = channel.getImportance();
                    // A single blocked channel makes the whole answer false. For example, three
                    // channels with one set to IMPORTANCE_NONE returns false, while an empty
                    // channel list returns true.
                    if (importance == NotificationManager.IMPORTANCE_NONE){
                        return false;
                    }
                }

                return true; /** as no channel(s) has importance set as 0 i.e. none */

            } else {
                /** i.e.- Notifications are not enabled */
                return false;
            }
        } else {
            // Below API 26 there are no channels, so the compat app-level check is the whole
            // answer.
            return NotificationManagerCompat.from(Track.context).areNotificationsEnabled();
        }
    }


    /*************************************** Flutter Route Handler *******************************/

    public static String handleDartCall(MethodCall call){
        // The method name arrives in the "a" argument of the MethodCall.
        String action = call.argument("a");
        Log.d("2248Tiles" , "flutter handle Dart Call PSNotifPermAndroid - action:" + action);
        String resp = null;
        switch (action) {
            case "isNotifPermGrantedAndroid":
                // Each boolean is turned into "true" or "false". An action that matches no case
                // leaves resp null, and null is returned.
                resp = isNotifPermGrantedAndroid() + "";
                break;

            case "requestNotifPermissionPopup":
                resp = requestNotifPermissionPopup() + "";
                break;

            case "tappedOnDontAllowOnce":
                resp = tappedOnDontAllowOnce() + "";
                break;

            case "areNotificationsEnabled":
                resp = areNotificationsEnabled() + "";
                break;
        }
        return resp;
    }
}
