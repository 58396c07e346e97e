/*
 * Dispatches method-channel calls from Dart by name to native helpers, unpacking string, integer
 * and boolean arguments from each call. A handled name replies through result and returns true. An
 * unknown name returns false without replying, leaving the result for the caller to answer. Calls
 * named xPromoDTIS are handed whole to XPromoIgniteHandler, which sends the reply itself.
 */
package in.mellavo.common.flutter;

import in.mellavo.GameSpecific;
import in.mellavo.PSPNGameSpecific;
import in.mellavo.common.PSUtil;
import in.mellavo.pspn.XPromoIgniteHandler;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.List;

public class PSPNFlutterBridge{

  public static boolean handleDartCall(MethodCall call, MethodChannel.Result result) {
    switch (call.method) {
      case "onPspnModuleInteracted":
        String m = call.argument("method");
        String args = call.argument("args");
        GameSpecific.sendCallBack(m,args);
        result.success(null);
        return true;

      case "gettingSharedData":
        String androidBundleIds = call.argument("androidBundleIds");
        String androidGameIds = call.argument("androidGameIds");
        PSPNGameSpecific.gettingSharedData(androidBundleIds,androidGameIds);
        result.success(null);
        return true;

      case "shareDataBetweenGames":
        String allGamesData = call.argument("allGamesData");
        String crossGameProgress = call.argument("crossGameProgress");
        PSPNGameSpecific.shareDataBetweenGames(allGamesData,crossGameProgress);
        result.success(null);
        return true;

      case "getInstalledApps":
        String ids = call.argument("bundleIds");
        // bundleIds and gameIds are parallel comma lists matched by position, and the -1 limit
        // keeps trailing empty entries so positions stay aligned. For bundleIds "a,b" and gameIds
        // "7,9" with only b installed, the reply is ["9"].
        String [] bundleIds = ids.split(",",-1);
        String gamesids = call.argument("gameIds");
        String [] gameIds = gamesids.split(",",-1);
        List<String> installedGames = new ArrayList<String>();
        for(int i=0;i<bundleIds.length;i++){
          if(PSUtil.isAppInstalled(bundleIds[i])){
            installedGames.add(gameIds[i]);
          }
        }
        result.success(installedGames);
        return true;

      case "updateQuestNotifs":
    	// The channel delivers these as boxed Integer and Boolean values, which are unboxed on
    	// assignment.
    	int dailyQuestUnlockTime = call.argument("dailyQuestUnlockTime");
	    boolean shouldShowDailyQuestNotif = call.argument("shouldShowDailyQuestNotif");
	    boolean isDailyQuestCompleted = call.argument("isDailyQuestCompleted");
	    PSPNGameSpecific.saveNotifData(dailyQuestUnlockTime, shouldShowDailyQuestNotif, isDailyQuestCompleted);
        result.success(null);
        return true;

      case "launchAnotherApp":
        String bundleId = call.argument("bundleId");
        PSUtil.launchAnotherGame(bundleId);
        result.success(null);
        return true;
      
      case "areAnyOfTheAppsAvailable":
        String listOfApps = call.argument("listOfApps");
        // Replies with the boolean from areAnyOfTheAppsAvailable, passing the list string through
        // unparsed.
        boolean appsInstalled = PSPNGameSpecific.areAnyOfTheAppsAvailable(listOfApps);
        result.success(appsInstalled);
        return true;

      case "launchUrl":
        String url = call.argument("url");
        PSUtil.openUrl(url);
        result.success(null);
        return true;

      case "xPromoDTIS":
        XPromoIgniteHandler.handleDartCall(call,result);
        return true;

      default:
        return false;
    }
  }
}
