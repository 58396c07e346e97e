/*
 * Links the game's script layer and the Flutter module for cross-promotion ads. The script layer
 * supplies init data and eligibility, and this class forwards init, showPlacement and onAppResume
 * messages to Flutter under the "PSXpromoAds" route. Flutter replies through handleDartCall:
 * initComplete records whether creatives are available, and the other replies are relayed to
 * script callbacks. canShowPSXpromoAds combines the eligibility set from the script layer with the
 * creatives flag set from Flutter, so both sides must report before ads can show.
 */
package in.mellavo.common;

import android.net.Uri;

import in.mellavo.GameSpecific;
import in.mellavo.Util;
import in.mellavo.admon.src.controller.Mediation;
import in.mellavo.admon.src.model.AdUnit;
import in.mellavo.common.flutter.FlutterBridge;

import io.flutter.plugin.common.MethodCall;

import org.json.JSONObject;

public class PSXpromoAds {
    public static String PS_XPROMO_ADS_FLUTTER_CONTROLLER = "PSXpromoAds";
    public static String PS_XPROMO_ADS_FLUTTER_ACTION_INIT = "init";
    public static String PS_XPROMO_ADS_FLUTTER_ACTION_SHOW_PLACEMENT = "showPlacement";
    public static String PS_XPROMO_ADS_FLUTTER_ACTION_ON_APP_RESUME = "onAppResume";
    /**
     * Filled by setEligibleForPSXpromoAdsVariables and sent with every showPlacement message. It
     * stays "" until set.
     */
    public static String phylumForTracking = "";
    public static boolean eligibleForPSXpromoAds = false;
    /**
     * Updated only by the initComplete reply from Flutter.
     */
    public static boolean arePSXpromoAdsCreativesAvailable = false;

    public static void initialisePSXpromoAds(String initialiseDataString){

        JSONObject initialiseAdsJson = new JSONObject();
        try {
            JSONObject paramsFromJs = new JSONObject(initialiseDataString);
            // Any missing key or unparseable input throws before "route" is put, so the message
            // sent is an empty "{}".
            boolean isStaging = paramsFromJs.getBoolean("isStaging");
            boolean isLAT = paramsFromJs.getBoolean("isLAT");
            String adId = paramsFromJs.getString("adId");

            initialiseAdsJson.put("route", PS_XPROMO_ADS_FLUTTER_CONTROLLER);
            initialiseAdsJson.put("action", PS_XPROMO_ADS_FLUTTER_ACTION_INIT);
            initialiseAdsJson.put("platform", 0);
            initialiseAdsJson.put("isTablet", PSUtil.isTablet()); //is device type is tablet
            initialiseAdsJson.put("hostGameId", String.valueOf(29));
            initialiseAdsJson.put("isStaging", isStaging);
            initialiseAdsJson.put("isLAT", isLAT);
            initialiseAdsJson.put("adId", adId);
        }catch (Exception ignore){}

        FlutterBridge.sendDataToFlutterModule(initialiseAdsJson.toString(), false);
    }

    public static void setEligibleForPSXpromoAdsVariables(String dataString){
    	try{
	    	JSONObject paramsFromJs = new JSONObject(dataString);
	        // If parsing fails, both fields keep their old values. If only phylumForTracking is
	        // missing, the eligibility flag is still updated.
	        eligibleForPSXpromoAds = paramsFromJs.getBoolean("eligibleForPSXpromoAds");
	        phylumForTracking = paramsFromJs.getString("phylumForTracking");
	    }catch(Exception e){}
    }

    public static boolean canShowPSXpromoAds(){
    	// Both flags must be true. For example, eligibility true but creatives not yet reported
    	// gives false.
    	return (eligibleForPSXpromoAds && arePSXpromoAdsCreativesAvailable);
    }

    public static void handleDartCall(MethodCall call){
        String method = "";

        // Without a "method" argument the empty string matches no case, and the call does nothing.
        if(call.hasArgument("method")){
            method = call.argument("method");
        }

        JSONObject argument = null;
        if(call.hasArgument("args")){
            String argsString = call.argument("args");
            // The args are URL-decoded before being parsed as JSON. A parse failure leaves
            // argument null, so the cases that need it fall back to defaults.
            argsString = Uri.decode(argsString);
        	try{
        		argument = new JSONObject(argsString);
        	}catch(Exception e){}
        }

        switch (method){
            case "redirectToStore":
                String gameIdToRedirectTo = "";
                // When the id is absent or unreadable, the callback still fires with an empty
                // string.
                if(argument != null && argument.has("gameIdToRedirectTo")) {
                    try{
                        gameIdToRedirectTo = argument.getString("gameIdToRedirectTo");
                    }catch (Exception e){}
                }
                GameSpecific.sendCallBack("psXpromoAdsObj.redirectToStoreUsingGameId", gameIdToRedirectTo);
                break;

            case "grantVideoReward":
                grantVideoReward();
                break;

            case "initComplete":
                // A missing key leaves the flag unchanged. A value that cannot be read as a
                // boolean sets it to false.
                if(argument != null && argument.has("creativesAvailable")){
                    try {
                        arePSXpromoAdsCreativesAvailable =  argument.getBoolean("creativesAvailable");
                    } catch (Exception e){
                        arePSXpromoAdsCreativesAvailable = false;
                    }
                }
                break;

            case "closeRewardedVideo":
                rewardedVideoClosed();
                break;
        }
    }

    /**
     * Returns true only if every placement resolves to an ad unit of rewarded type. An unknown
     * placement returns false at once, and an empty array returns true.
     */
    public static boolean checkIfOnlyRewardedVideosReq(String[] placementNames){
        Mediation mediationObj;
        for(int i=0;i<placementNames.length;i++)
        {
            String placementName = placementNames[i];
            mediationObj = new Mediation();
            AdUnit adUnit = mediationObj.getAdUnitForPlacementName(placementName);
            if (adUnit == null) return false;
            else if (adUnit.getPsAdType() != Mediation.PS_AD_TYPE_REWARDED) return false;
        }
        return true;
    }

    public static void grantVideoReward(){
        // The mediation callback is sent before the cross-promotion reward callback.
        Util.sendJSCallBack("mediationObj.afterSuccessfulViewOfPSXpromoAds", "");
        Util.sendJSCallBack("psXpromoAdsObj.grantVideoReward", "");
    }

    public static void rewardedVideoClosed(){
        Util.sendJSCallBack("psXpromoAdsObj.rewardedVideoClosed", "");
    }

    public static void showPlacement(){
        JSONObject showAdsJSON = new JSONObject();
        try {
            showAdsJSON.put("route", PS_XPROMO_ADS_FLUTTER_CONTROLLER);
            showAdsJSON.put("action", PS_XPROMO_ADS_FLUTTER_ACTION_SHOW_PLACEMENT);
            showAdsJSON.put("phylumString", phylumForTracking);
        }catch (Exception ignore){}

        // Uses the three-argument send, unlike the init and privacy messages, which use the
        // two-argument form.
        FlutterBridge.sendDataToFlutterModule(showAdsJSON.toString(), false, false);
    }

    public static void onAppResume(){
        JSONObject onAppResumeJSON = new JSONObject();
        try {
            onAppResumeJSON.put("route", PS_XPROMO_ADS_FLUTTER_CONTROLLER);
            onAppResumeJSON.put("action", PS_XPROMO_ADS_FLUTTER_ACTION_ON_APP_RESUME);
        }catch (Exception ignore){}

        FlutterBridge.sendDataToFlutterModule(onAppResumeJSON.toString(), false, false);
    }
}
