/*
 * Relays mini game traffic between the native game and an embedded Flutter module. Outbound
 * methods split colon-separated strings and build a JSONObject whose route names the game and
 * whose action names the step. They pass its text to FlutterBridge.sendDataToFlutterModule.
 * Inbound, handleDartCall gathers a MethodCall's known arguments into a JSONObject and dispatches
 * on argument a to Util.sendJSCallBack or GameSpecific.sendCallBack under psMiniGamesObj names.
 * Every member is static and every field final, so no state is shared between calls.
 */
package in.mellavo.common;

import android.util.Log;

import in.mellavo.GameSpecific;
import in.mellavo.Util;
import in.mellavo.common.flutter.FlutterBridge;

import io.flutter.plugin.common.MethodCall;

import org.json.JSONArray;
import org.json.JSONObject;

public class PSMiniGames {

    /**
     * These values are sent as route. BOGGLE, WORD_SEARCH and LETTER_RUSH are also matched by
     * setFlutterBannerPosition and getContentNameFromGameName, so renaming one changes those
     * mappings too.
     */
    public static final  String BOGGLE = "Boggle";
    public static final  String WORD_SEARCH = "WordSearch";
    public static final  String LETTER_HUNT = "LetterHunt";
    public static final  String LETTER_RUSH = "LetterRush";
    public static final  String SHOW_TOASTER = "showToaster";
    public static final  String LB_LITE = "lbLite";
    public static final  String PSCONTENT = "PSContent";
    public static final  String ACTION_REFRESH_REQUEST = "refreshRequest";
    public static final  String ACTION_FETCH_REQUEST = "fetchRequest";

    //For new Content
    public static final  String BOGGLE_FOR_CONTENT = "boggle";
    public static final  String WORD_SEARCH_FOR_CONTENT = "word_search";
    public static final  String ANAGRAM = "anagram";

    /**
     * Maps LetterRush to anagram, Boggle to boggle and WordSearch to word_search; any other name,
     * such as LetterHunt, comes back unchanged. A switch on a String calls hashCode, so gameName
     * must not be null.
     */
    public static String getContentNameFromGameName(String gameName){
        switch (gameName) {
            case LETTER_RUSH:
                return ANAGRAM;
            case BOGGLE:
                return BOGGLE_FOR_CONTENT;
            case WORD_SEARCH:
                return WORD_SEARCH_FOR_CONTENT;
            default:
                return gameName;
        }
    }
    /**
     * Sends a separate init message for each colon-separated name; Boggle:WordSearch yields two
     * messages, with routes Boggle and WordSearch.
     */
    public static void initMiniGames (String param) {
        Log.d("2248Tiles","PSMiniGames -> control reached on Native side and calling initMiniGames");
        // An empty param splits to one empty string, so a single message with an empty route still
        // goes out. split drops trailing empty parts, so Boggle: gives one message.
        String[] names = param.split(":");
        for(int i=0;i<names.length;i++) {
            JSONObject miniGamesJson = new JSONObject();
            try {
                miniGamesJson.put("route", names[i]);
                miniGamesJson.put("action", "init");
            } catch (Exception e) {
                Log.d("2248Tiles", "PSMiniGames -> control reached on Native side and calling initMiniGames catch");
            }
            // The send sits outside the try, so the object goes out even after a failed put,
            // holding only the keys added before the failure; most senders below follow this
            // pattern.
            FlutterBridge.sendDataToFlutterModule(miniGamesJson.toString(),false);
        }
    }

    /**
     * Returns the part after the first dash: 0-3 gives 3 and 2-10-5 gives 10. Text with no dash
     * throws ArrayIndexOutOfBoundsException and a non-numeric part throws NumberFormatException,
     * both to the caller.
     */
    public static int getRequiredTicketCount(String tickets){
        String[] ticketInfos = tickets.split("-");
       return Integer.parseInt(ticketInfos[1]);
    }
    /**
     * Builds one message for all names, with route PSContent and a key set to 1 for each content
     * name. For Boggle:LetterRush it sends {route: PSContent, action: init, boggle: 1, anagram:
     * 1}; a repeated name just overwrites the same key.
     */
    public static void initPSContent (String param) {

        Log.d("2248Tiles","PSMiniGames -> control reached on Native side initPSContent");
        String[] names = param.split(":");
            JSONObject miniGamesJson = new JSONObject();
            try {
                miniGamesJson.put("route", PSCONTENT);
                miniGamesJson.put("action", "init");
                // A name equal to route or action would overwrite that field, since content keys
                // share the object with them.
                for (int i=0;i<names.length;i++){
                    miniGamesJson.put(getContentNameFromGameName(names[i]),1);
                }
            } catch (Exception e) {
                Log.d("2248Tiles", "PSMiniGames -> control reached on Native side and calling initPSContent catch");
            }
            FlutterBridge.sendDataToFlutterModule(miniGamesJson.toString(),false);
    }

    /**
     * For LetterHunt the whole split list goes out as a JSON array of strings. Other games need
     * five fields in order: ticket text, tournament name, coins, event time and ftuePlayDelay.
     */
    public static void configData (String gameName ,String param) {
        Log.d("2248Tiles","PSMiniGames -> control reached on Native side and calling configData "+param);
        String[] data = param.split(":");
        JSONObject miniGamesJson = new JSONObject();
        try {
            miniGamesJson.put("route", gameName);
            miniGamesJson.put("action", "config");
            if (gameName.equals(LETTER_HUNT)){
                miniGamesJson.put("config",new JSONArray(data));
            } else {
                // Example: 0-3:Weekly:50:3600:10 gives ticketsRequiredToPlay 3, tournamentName
                // Weekly, coinsRequiredToPlay 50, eventTime 3600 and ftuePlayDelay 10. A bad or
                // missing field throws there, and the keys after it are left out.
                miniGamesJson.put("ticketsRequiredToPlay", getRequiredTicketCount(data[0]));
                miniGamesJson.put("tournamentName", data[1]);
                miniGamesJson.put("coinsRequiredToPlay", Integer.parseInt(data[2]));
                miniGamesJson.put("eventTime", Integer.parseInt(data[3]));
                miniGamesJson.put("ftuePlayDelay", Integer.parseInt(data[4]));
            }

        } catch (Exception e) {
            Log.d("2248Tiles","PSMiniGames -> control reached on Native side and calling configData catch");
        }
        FlutterBridge.sendDataToFlutterModule(miniGamesJson.toString(),false);
    }

    /**
     * Expects route:icon:coins with both numbers as ints; WordSearch:2:150 sends route WordSearch,
     * icon 2 and curCoins 150.
     */
    public static void sendIconForOutro (String param) {
        Log.d("2248Tiles","PSMiniGames -> control reached on Native side and calling sendIconForOutro "+param);
        String[] data = param.split(":");
        JSONObject miniGamesJson = new JSONObject();
        try {
            miniGamesJson.put("route", data[0]);
            miniGamesJson.put("action", "update_data");
            miniGamesJson.put("icon",Integer.parseInt(data[1]));
            miniGamesJson.put("curCoins",Integer.parseInt(data[2]));
        } catch (Exception e) {
            Log.d("2248Tiles","PSMiniGames -> control reached on Native side and calling sendIconForOutro catch");
        }
        FlutterBridge.sendDataToFlutterModule(miniGamesJson.toString(),false);
    }

    public static void onRewardVideoComplete (String route) {
        Log.d("2248Tiles","PSMiniGames -> control reached on Native side and calling onRewardVideoComplete");
        JSONObject miniGamesJson = new JSONObject();
        try {
            miniGamesJson.put("route", route);
            miniGamesJson.put("action","onreward_complete");
        } catch (Exception e) {
            Log.d("2248Tiles","PSMiniGames -> control reached on Native side and calling sendIconForOutro catch");
        }
        FlutterBridge.sendDataToFlutterModule(miniGamesJson.toString(),false);
    }

    /**
     * For LetterHunt the raw param goes out unsplit as info. Other routes expect
     * currentTickets:endTimeStamp:miniEventID:puzzleTheme, e.g. 5:3600:ev1:forest. Both numbers go
     * through Integer.parseInt, so an endTimeStamp above 2147483647 throws and the fields from it
     * onward are omitted.
     */
    public static void playGame (String route,String param) {
        Log.d("2248Tiles","PSMiniGames -> control reached on Native side and calling playGame "+route+param);
        JSONObject miniGamesJson = new JSONObject();
        String[] data = param.split(":");
        try {
            miniGamesJson.put("route", route);
            miniGamesJson.put("action","open");
            if (route.equals(LETTER_HUNT)) {
                miniGamesJson.put("info",param);
            } else {
                miniGamesJson.put("currentTickets",Integer.parseInt(data[0]));
                miniGamesJson.put("endTimeStamp",Integer.parseInt(data[1]));
                miniGamesJson.put("miniEventID",data[2]);
                miniGamesJson.put("puzzleTheme",data[3]);
            }
        } catch (Exception e) {
            Log.d("2248Tiles","PSMiniGames -> control reached on Native side and calling playGame catch");
        }
        setFlutterBannerPosition(route);
        // Only this sender uses the four-argument overload; the others pass two arguments.
        FlutterBridge.sendDataToFlutterModule(miniGamesJson.toString(),true,false,false);
    }

    public static void updatePlayAnotherStatus (String gameName,String param) {
        Log.d("2248Tiles","PSMiniGames -> control reached on Native side and calling updatePlayAnotherStatus");
        JSONObject miniGamesJson = new JSONObject();
        String[] data = param.split(":");
        try {
            miniGamesJson.put("route", gameName);
            miniGamesJson.put("action","updatePlayAnotherStatus");
            // Boolean.parseBoolean never throws: only true, in any letter case, gives true, and
            // anything else, including an empty string, gives false.
            miniGamesJson.put("enablePlayAnother",Boolean.parseBoolean(data[0]));
        } catch (Exception e) {
            Log.d("2248Tiles","PSMiniGames -> control reached on Native side and calling updatePlayAnotherStatus catch");
        }
        FlutterBridge.sendDataToFlutterModule(miniGamesJson.toString(),false);
    }

    /**
     * The route is fixed to LETTER_RUSH. data is put as a plain string, so JSON text arrives as an
     * escaped string value, not a nested object.
     */
    public static void sendRequestDataToFlutterForFetch (String data) {
        Log.d("2248Tiles","PSMiniGames -> control reached on Native side and sendRequestDataToFlutterForFetch" +data);
        JSONObject miniGamesJson = new JSONObject();
        try {
            miniGamesJson.put("route", LETTER_RUSH);
            miniGamesJson.put("action",ACTION_FETCH_REQUEST);
            miniGamesJson.put("data",data);
        } catch (Exception e) {
            Log.d("2248Tiles","PSMiniGames -> control reached on Native side and calling sendRequestDataToFlutterForFetch catch");
        }
        FlutterBridge.sendDataToFlutterModule(miniGamesJson.toString(),false);
    }

    /**
     * Adds refreshEndPoint to the fetch shape; a null value drops that key, because JSONObject.put
     * with null removes the mapping.
     */
    public static void sendRequestDataToFlutterForRefresh (String data,String refreshEndPoint) {
        Log.d("2248Tiles","PSMiniGames -> control reached on Native side and sendRequestDataToFlutterForRefresh" +data);
        JSONObject miniGamesJson = new JSONObject();
        try {
            miniGamesJson.put("route", LETTER_RUSH);
            miniGamesJson.put("action",ACTION_REFRESH_REQUEST);
            miniGamesJson.put("data",data);
            miniGamesJson.put("refreshEndPoint",refreshEndPoint);
        } catch (Exception e) {
            Log.d("2248Tiles","PSMiniGames -> control reached on Native side and calling sendRequestDataToFlutterForRefresh catch");
        }
        FlutterBridge.sendDataToFlutterModule(miniGamesJson.toString(),false);
    }

    /**
     * Shares its shape with showTicketGrantToasterOnFlutter: route from gameName, a fixed action
     * (lbLite or showToaster), and data passed as a string.
     */
    public static void checkAndShowLBLiteOnFlutter(String gameName,String data) {
        Log.d("2248Tiles","PSMiniGames -> control reached on Native side and checkAndShowLBLiteOnFlutter" +data);
        JSONObject miniGamesJson = new JSONObject();
        try {
            miniGamesJson.put("route", gameName);
            miniGamesJson.put("action",LB_LITE);
            miniGamesJson.put("data",data);
        } catch (Exception e) {
            Log.d("2248Tiles","PSMiniGames -> control reached on Native side and calling checkAndShowLBLiteOnFlutter catch");
        }
        FlutterBridge.sendDataToFlutterModule(miniGamesJson.toString(),false);
    }

    public static void showTicketGrantToasterOnFlutter(String gameName,String data) {
        Log.d("2248Tiles","PSMiniGames -> control reached on Native side and showTicketGrantToasterOnFlutter" +data);
        JSONObject miniGamesJson = new JSONObject();
        try {
            miniGamesJson.put("route", gameName);
            miniGamesJson.put("action",SHOW_TOASTER);
            miniGamesJson.put("data",data);
        } catch (Exception e) {
            Log.d("2248Tiles","PSMiniGames -> control reached on Native side and calling showTicketGrantToasterOnFlutter catch");
        }
        FlutterBridge.sendDataToFlutterModule(miniGamesJson.toString(),false);
    }

    /**
     * handleMiniGamesData and closeGame forward a JSONObject as its toString text. The forwarders
     * below pass a raw string, or an empty string when they have no payload.
     */
    public static void handleMiniGamesData (JSONObject data) {
        Log.i("2248Tiles","PSMiniGames -> control reached on Native side and calling handleMiniGamesData");
        Util.sendJSCallBack("psMiniGamesObj.handleMiniGamesData",data.toString());
    }

    public static void closeGame(JSONObject resp) {
        Log.i("2248Tiles","PSMiniGames -> control reached on Native side and calling closeGame");
        Util.sendJSCallBack("psMiniGamesObj.closeGame",resp.toString());
    }

    public static void startRewardedVideo(String msg) {
        Log.i("2248Tiles","PSMiniGames -> control reached on Native side and calling startRewardedVideo");
        Util.sendJSCallBack("psMiniGamesObj.startRewardedVideo",msg);
    }

    public static void initComplete(String data) {
        Util.sendJSCallBack("psMiniGamesObj.miniGameInitComplete",data);
    }

    public static void updatePSContentCheckAndDownloadStatus() {
        Util.sendJSCallBack("psMiniGamesObj.updatePSContentCheckAndDownloadStatus","");
    }

    public static void onPlayAnotherAction() {
        Util.sendJSCallBack("psMiniGamesObj.onPlayAnotherAction","");
    }

    public static void playInterstitial() {
        Util.sendJSCallBack("psMiniGamesObj.playInterstitial","");
    }

    public static void respHandler(String data) {
        // Doubles every backslash, so a\b becomes a\\b; a backslash that is already doubled
        // becomes four.
        data = data.replace("\\","\\\\");
        Log.d("2248Tiles","PSMiniGames -> control reached on Native side and calling respHandler "+data);
        // Among the Util.sendJSCallBack forwarders, only this one wraps the send in a try, so an
        // exception there is logged instead of reaching the caller.
        try {
            Util.sendJSCallBack("psMiniGamesObj.respHandler",data);
        } catch (Exception e) {
            Log.d("2248Tiles","PSMiniGames -> control reached on Native side and calling respHandler catch "+e.toString());
        }
    }

    /**
     * Always returns true, even for an unknown or unmatched action. Argument a picks the action,
     * and the known arguments are gathered into objData first, though only some actions use it.
     */
    public static boolean handleDartCall(MethodCall call){
        boolean isResult = true;
        String param =  call.argument("a");
        JSONObject objData = new JSONObject();
        try {
            // Each key is copied only when present. One try wraps every put, so an exception on
            // one key, such as a NaN double that JSONObject rejects, silently skips all later
            // keys.
            if (call.hasArgument("eventType")) {
                objData.put("eventType",call.argument("eventType"));
            }
            if (call.hasArgument("ticketsLeft")) {
                objData.put("ticketsLeft",call.argument("ticketsLeft"));
            }
            if (call.hasArgument("score")) {
                objData.put("score",call.argument("score"));
            }
            if (call.hasArgument("wordsSolved")) {
                objData.put("wordsSolved",call.argument("wordsSolved"));
            }
            if (call.hasArgument("longestWordFound")) {
                objData.put("longestWordFound",call.argument("longestWordFound"));
            }
            if (call.hasArgument("invalidWordsCount")) {
                objData.put("invalidWordsCount",call.argument("invalidWordsCount"));
            }
            if (call.hasArgument("objectIndex")) {
                objData.put("objectIndex",call.argument("objectIndex"));
            }
            if (call.hasArgument("objectsRevealedInSceneCount")) {
                objData.put("objectsRevealedInSceneCount",call.argument("objectsRevealedInSceneCount"));
            }
            if (call.hasArgument("objectsRevealedInStageCount")) {
                objData.put("objectsRevealedInStageCount",call.argument("objectsRevealedInStageCount"));
            }
        }catch (Exception e){}
        // handleMiniGamesData and closeGame send objData. initComplete and respHandler read their
        // own gameName and resp arguments. objectRevealed and assetsDownloaded send objData
        // through GameSpecific.sendCallBack, not Util.
        switch (param) {
            case "handleMiniGamesData":
                handleMiniGamesData(objData);
                break;
            case "initComplete":
                String gameName = call.argument("gameName");
                initComplete(gameName);
                break;
            case "updatePSContentCheckAndDownloadStatus":
                updatePSContentCheckAndDownloadStatus();
                break;
            case "objectRevealed":
                GameSpecific.sendCallBack("psMiniGamesObj.letterHuntObjectRevealed",objData.toString());
                break;
            case "startRewardedVideo":
                // Passes call.method, the name of the call itself, not an argument.
                startRewardedVideo(call.method);
                break;
            case "onPlayAnotherAction":
                onPlayAnotherAction();
                break;
            case "playInterstitial":
                playInterstitial();
                break;
            case "closeGame":
                closeGame(objData);
                break;
            case "assetsDownloaded":
                GameSpecific.sendCallBack("psMiniGamesObj.letterHuntAssetsDownloaded",objData.toString());
                break;
            case "respHandler":
                String data = call.argument("resp");
                respHandler(data);
                break;
            default:
                break;
        }
        return isResult;
    }

    /**
     * Passes true for LetterRush, Boggle and WordSearch. Every other route, including LetterHunt,
     * keeps the initial false, since the switch has no default.
     */
    public static void setFlutterBannerPosition(String gameRoute) {
        boolean isTop = false;
        switch (gameRoute){
            case LETTER_RUSH:
            case BOGGLE:
            case WORD_SEARCH:
                isTop = true;
                break;
        }
        FlutterBridge.setFlutterBannerPositionTop(isTop);
    }

    /**
     * Unlike configData for LetterHunt, sends the config as one string, not split into an array.
     * The send is inside the try, so a failure while building skips the send and is swallowed.
     */
    public static void initLetterHunt(String configValues) {
        try {
            String gameRoute = LETTER_HUNT;
            JSONObject miniGamesJson = new JSONObject();
            miniGamesJson.put("route",gameRoute);
            miniGamesJson.put("action","init");
            miniGamesJson.put("config",configValues);
            Log.d("2248Tiles", "initLetterHunt init call ");
            FlutterBridge.sendDataToFlutterModule(miniGamesJson.toString(),false);
        } catch (Exception e){}
    }

    /**
     * Sends caller-built JSON text unchanged, adding no route or action, with the boolean passed
     * straight through.
     */
    public static void passMinigamesDataToFlutter(String jsonObjectString, boolean hasAppLinkCall) {
        FlutterBridge.sendDataToFlutterModule(jsonObjectString,hasAppLinkCall);
    }
}
