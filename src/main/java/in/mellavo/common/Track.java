/*
 * Loads tracking entries from a local-storage JSON file into a singleton and can write them back,
 * and turns nine string fields into colon-joined tracking messages through static entry points.
 * trackCounter and trackLatency hand the message to the game through GameSpecific.sendCallBack
 * once platform init has completed, or after a 20000 ms timer otherwise. trackCounterImmediate
 * posts straight to the tracking server through a Controller HTTP request. Engine log lines enter
 * through trackCounterCpp, which drops known noise before calling trackCounter. All three send
 * paths share the static trackingMap for duplicate suppression. setContext must run before get(),
 * which creates the singleton and loads the stored data once.
 */
package in.mellavo.common;

import android.content.Context;
import android.util.Log;

import in.mellavo.Game;
import in.mellavo.GameSpecific;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Singleton class that keeps the tracking data persisted in local storage and forwards
 * tracking events either to the game or directly to the tracking server.
 */
public class Track{


    /**
     * Created by the first get() call that finds a context set; later calls return the same
     * object.
     */
    public static Track track = null;
    /**
     * Replaced by a new Controller each time trackCounterImmediate reaches its send step.
     */
    public static Controller trackController = null;
    public static final String TRACKID = "trackId";
    public static final String DATA = "data";
    /**
     * Stays 0 until trackCounterCpp sees its first "Uniform not found: depth" warning, then
     * becomes 1, so every later warning of that kind is filtered out.
     */
    public static int uniformError = 0;
    private static User user;
    private static Game game;

    // flag to tell if an immediate sync with the server is needed.
    private static boolean attemptImmediateSync = false;

    /**
     * Tracking entries loaded from local storage
     */
    private static CopyOnWriteArrayList<JSONObject> trackingData = null;

    /**
     * Filled by loadJsTracking from mg_track.json; left unchanged when the file or the key is
     * missing.
     */
    static int lastNJSTrackingCount = 0;

    static String lastNJSTracking = "";

    /**
     * index used to generate the next tracking id
     */
    private static int trackingIndex = 0;

    /**
     * Read from and written back to mg_native_track.json by load and save.
     */
    private long lastSync = 0;

    /**
     * Persisted in the native tracking file; a new random value from PSUtil.getRandomIntInRange(1,
     * TRACK_ORIGIN_MAX) is drawn only when the file has none or cannot be read.
     */
    private int origin = 0;

    /**
     * Keyed by the message plus ":" plus the current timestamp, so an identical message seen again
     * with the same timestamp value is dropped by any of the three send paths.
     */
    private static HashMap<String, Boolean> trackingMap = new HashMap<String, Boolean>();

    /**
     * Private instance initialized by the very first call to static class
     */
    private Track() {
        // A failure here is only logged, and user stays null; trackCounterImmediate fetches the
        // user again on its own.
        try {
            user = User.get();
        } catch(Exception e) {
            Log.i("2248Tiles","No tracking data yet");
        }
    }

    /**
     * Method to allow other classes to access the singleton instance of class
     * @return
     */
    public static Track get() throws Exception{
        // Context is required first because load and getVersionCode read local storage and package
        // info through it.
        if (context == null) {
            throw new Exception("Tracking context needs to be set before getting tracking object.");
        }

        if (track == null) {
            // Assigned before load() runs, and load() runs only on this first call, so the stored
            // data is read once per process.
            track = new Track();

            //load the tracking data after constructing the singleton object
            track.load();
        }


        return track;
    }

    public static Context context = null;

    public static void setContext(Context cntxt) {
        context = cntxt;
    }

    public static boolean attemptSync() {
        return attemptImmediateSync;
    }

    private static void setAttemptSync(boolean value){
        attemptImmediateSync = value;
    }

    public long getLastSync() {
        return lastSync;
    }

    /**
     * Returns the live list, not a copy; being copy-on-write, it can be iterated while entries are
     * added.
     */
    public CopyOnWriteArrayList<JSONObject> getTrackingData(){
        return trackingData;
    }

    public int getNumEntries() {
        // trackingData is non-null once get() has run load(), whose two branches both create the
        // list.
        return trackingData.size();
    }


    private void load(){
        // Any exception in this block goes to the catch, which replaces the list with an empty
        // one, so entries parsed before a failure (for example a missing lastSync key) are
        // discarded.
        try{
            String trackData = GameSpecific.loadFromLocalStorage("mg_native_track.json");
            JSONObject trackingInfo = new JSONObject(trackData);
            JSONArray arr = trackingInfo.getJSONArray(DATA);
            trackingData = new CopyOnWriteArrayList<JSONObject>();
            //setting up the tracking data in the tracking array
            for(int ix = 0; ix < arr.length(); ix++) {
                // Each stored entry is wrapped as {trackId, data}; the id comes from the in-memory
                // index, which is replaced by the stored trackingIndex only after the loop.
                // Example: 3 stored entries, stored index 10, in-memory index 0 gives ids 1, 2, 3,
                // and the next id after load is 11.
                JSONObject jObj = new JSONObject()
                                        .put(TRACKID, getNextTrackingIndex() + "")
                                        .put(DATA, arr.getJSONObject(ix));
                trackingData.add(jObj);
            }
            //getting the last sync id.
            lastSync = trackingInfo.getLong("lastSync");
            if (trackingInfo.has("origin")) {
                this.origin = trackingInfo.getInt("origin");
            } else {
                this.origin = PSUtil.getRandomIntInRange(1, PSConstants.TRACK_ORIGIN_MAX);
                Log.i("2248Tiles", "Creating new origin:" + this.origin);
            }
            if (trackingInfo.has("trackingIndex")) {
                this.trackingIndex = trackingInfo.getInt("trackingIndex");
            }
            // Warms the cached version code while the context is known to be set.
            getVersionCode();
        } catch(Exception e) {
            Log.i("2248Tiles", "No tracking data yet.");

            //create the array list to store the tracking inputs
            trackingData = new CopyOnWriteArrayList<JSONObject>();
            this.origin = PSUtil.getRandomIntInRange(1, PSConstants.TRACK_ORIGIN_MAX);
            Log.i("2248Tiles", "Creating new origin:"+ this.origin);
        }
    }

    private int versionCode = 0;
    /**
     * 0 means not yet read; a failed lookup leaves it 0, so the next call tries again.
     */
    public int getVersionCode() {
        if (this.versionCode == 0) {
            try {
                this.versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            } catch (Exception e) {
                this.versionCode = 0;
            }
        }
        return this.versionCode;
    }

    /**
     * Method to commit tracking data to flash memory
     * @return
     */
    public boolean save() {
        // Unwraps each entry's data object and drops its trackId, since ids are regenerated on
        // load; an entry without a data key throws, is logged, and makes save return false without
        // writing.
        try {
            JSONObject trackingInfo = new JSONObject();
            Iterator<JSONObject> iter = trackingData.iterator();
            JSONArray arr = new JSONArray();
            while(iter.hasNext()){
                arr.put(iter.next().getJSONObject(DATA));
            }

            //setting the tracking data array to the json
            trackingInfo.put(DATA, arr);

            //setting the last sync id
            trackingInfo.put("lastSync",lastSync);

            //setting origin
            trackingInfo.put("origin", this.origin);

            trackingInfo.put("trackingIndex", this.trackingIndex);

            GameSpecific.saveToLocalStorage("mg_native_track.json", trackingInfo.toString());
            return true;
        } catch(Exception e) {
            Analytics.logException(e);
            return false;
        }
    }

    /**
     * Filters out engine log noise; the remaining messages are tracked as JS errors
     */
    public static void trackCounterCpp(String k, String p, String c, String o, String f, String g, String s, String co, String oppId) {
        // A message starting with any listed prefix is dropped; the depth-uniform warning is
        // dropped only once uniformError is 1.
        if (c.startsWith("cocos2d: fullPathForFilename:") ||
            c.startsWith("DEBUG::") || c.startsWith("TRACE::") ||
            c.startsWith("INFO::") || c.startsWith("WARNING::") ||
            c.startsWith("ERROR::") || c.startsWith("\n") ||
            c.startsWith("Inner ") || c.startsWith("Evaluating ") ||
            c.startsWith("offest ") || c.startsWith("ScriptingCore:: evaluateScript fail:") ||
            c.startsWith("In the constructor of") || c.startsWith("Number of") ||
            c.startsWith("cocos2d: SpriteBatchNode:") || c.startsWith("jsbindings: finalizing JS") ||
            c.startsWith("debug info:") || c.startsWith("basic_object_finalize") ||
            c.startsWith("[WebSocket::init]") || c.startsWith("In the") ||
            c.startsWith("create rendererRecreatedListener for GLProgramState") ||
            (c.startsWith("cocos2d: warning: Uniform not found: depth") && uniformError == 1) ||
            c.startsWith("cocos2d: ERROR: Failed to link program") || c.startsWith("cocos2d: QuadCommand: resizing index") ||
            c.startsWith("Cocos2d-JS v3.") || c.startsWith("JS: <no filename=\"filename\">") ||
            c.startsWith("reload all texture") || c.startsWith("Dirty Uniform and Attributes of GLProgramState") ||
            c.startsWith("Response failed, error buffer") || c.startsWith("if the index doesn") ||
            c.startsWith("touchesBegan") || c.startsWith("touchesEnded") ||
            c.startsWith("OpenGL") || c.startsWith("debug server") || c.startsWith("cocos_audioengine_focus_change") || c.startsWith("cocos2d: SpriteFrameCache:")
                || c.startsWith("touchesMoved") || c.startsWith("cocos2d: unsupported image format!")
                ) {
            // This one dropped message also tells the game to stop its syncs.
            if (c.startsWith("Response failed, error buffer")) {
                GameSpecific.sendCallBack("utilObj.stopSyncs", "");
            }
            return;
        }

        // only the first missing depth uniform warning is tracked
        if (c.startsWith("cocos2d: warning: Uniform not found: depth")) {
            uniformError = 1;
        }

        // Cuts everything up to and including "assets/", whose length is 7. Example:
        // "x/assets/src/a.js: err" becomes "src/a.js: err".
        int index = c.indexOf("assets/");
        if (index != -1) {
            c = c.substring(index + 7);
        }
        // The engine message travels in the third field, where sanitizing later turns its colons
        // into dashes.
        trackCounter(k, p, c, o, f, g, s, co, oppId);
        int versionCode = PSUtil.getVersionCode();
        // Even version codes report under jsError and odd ones under jsErrorStaging, each carrying
        // the build version and the trimmed message.
        if (versionCode % 2 == 0) {
            Analytics.syncFabricEvent("jsError", PSUtil.getBuildVersion() + " " + c);
        } else {
            Analytics.syncFabricEvent("jsErrorStaging", PSUtil.getBuildVersion() + " " + c);
        }
        try {
            // A missing or non-numeric variant throws and is ignored, so the alert shows only when
            // the variant parses to 1.
            int shouldShowDebugOptions = Integer.parseInt(Experiment.getChosenVariant("showJSPopup"));
            if (shouldShowDebugOptions == 1) {
                PSUtil.showAlert("JS Error", c);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Colons become dashes so that a field cannot add delimiters to the message, and newlines are
     * removed. Example: "a:b\n" becomes "a-b".
     */
    private static String sanitizeTrackingFields(String field) {
        return field.replace(":", "-").replace("\n", "");
    }

    /**
     * Sends a tracking message back to the game
     */
    public static void trackCounter(String key, String n, String c, String t, String r, String p,String  ts,String pr,String opponentId) {

        // An empty or null key drops the call; null pr becomes "0" and every other null field
        // becomes "".
        if(key == null || key.isEmpty()) {
            return;
        }
        if(n == null) {
            n = "";
        }
        if(c == null) {
            c = "";
        }
        if(t == null) {
            t = "";
        }
        if(r == null) {
            r = "";
        }
        if(p == null) {
            p = "";
        }
        if(ts== null) {
            ts = "";
        }
        if(pr== null) {
            pr ="0";
        }
        if(opponentId== null) {
            opponentId ="";
        }


        try {
            //sanitize data
            n = sanitizeTrackingFields(n);
            c = sanitizeTrackingFields(c);
            t = sanitizeTrackingFields(t);
            r = sanitizeTrackingFields(r);
            p = sanitizeTrackingFields(p);
            ts = sanitizeTrackingFields(ts);
            pr = sanitizeTrackingFields(pr);
            opponentId = sanitizeTrackingFields(opponentId);


            String delimiter = ":";
            // Nine fields joined by ":". Example: key "lvl", n "start", pr defaulted to "0" and
            // the rest empty gives "lvl:start::::::0:".
            String msg = key+ delimiter+ n+ delimiter+ c + delimiter + t + delimiter+ r+ delimiter+ p + delimiter + ts+ delimiter + pr + delimiter + opponentId;
            long timestamp = PSUtil.getCurrentTimestamp();
            String msgWithTs = msg + delimiter + timestamp;
            // The timestamp takes part only in the duplicate key and is not sent to the game.
            if(trackingMap.get(msgWithTs) != null ){
                Log.i("2248Tiles","Not Sending back:" + msg);

                return ;
            }
            trackingMap.put(msgWithTs,true);
            Log.i("2248Tiles","Sending back:" + msg);

            //checking whether the game is initialised .. in android if game initialised then send back data to js
            // if game not initialised then call this function after 20second
            if(GameSpecific.platformInitCompleted()) {
                try {
                    JSONObject object = new JSONObject();
                    object.put("route", "psUtil");
                    object.put("action", "tracking");
                    object.put("data", msg);
                    GameSpecific.sendCallBack(object.toString());
                } catch (Exception e) {

                }
            } else {
                // The message is built now but delivered after 20000 ms, whether or not init has
                // finished by then. Each deferred message gets its own Timer, stopped once it ran.
                final String data = msg;
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        try {
                            JSONObject object = new JSONObject();
                            object.put("route", "psUtil");
                            object.put("action", "tracking");
                            object.put("data", data);
                            GameSpecific.sendCallBack(object.toString());
                        } catch (Exception e) {

                        }
                        timer.cancel();
                    }
                }, 20000);
            }
        } catch (Exception e) {
            // Failures while sanitizing or building the message are logged, and nothing is sent.
            Analytics.logException(e);
        }
    }

    /**
     * Works like trackCounter but sends the action latencyTracking; because the shared duplicate
     * key ignores the action, a latency message equal to a counter message with the same timestamp
     * is dropped.
     */
    public static void trackLatency(String key, String n, String c, String t, String r, String p,String  ts,String pr,String opponentId) {

        //checks for null and initializing it to ""
        if(key == null || key.isEmpty()) {
            return;
        }
        if(n == null) {
            n = "";
        }
        if(c == null) {
            c = "";
        }
        if(t == null) {
            t = "";
        }
        if(r == null) {
            r = "";
        }
        if(p == null) {
            p = "";
        }
        if(ts== null) {
            ts = "";
        }
        if(pr== null) {
            pr ="0";
        }
        if(opponentId== null) {
            opponentId ="";
        }

        try {
            //sanitize data
            n = sanitizeTrackingFields(n);
            c = sanitizeTrackingFields(c);
            t = sanitizeTrackingFields(t);
            r = sanitizeTrackingFields(r);
            p = sanitizeTrackingFields(p);
            ts = sanitizeTrackingFields(ts);
            pr = sanitizeTrackingFields(pr);
            opponentId = sanitizeTrackingFields(opponentId);


            String delimiter = ":";
            String msg = key+ delimiter+ n+ delimiter+ c + delimiter + t + delimiter+ r+ delimiter+ p + delimiter + ts+ delimiter + pr + delimiter + opponentId;
            long timestamp = PSUtil.getCurrentTimestamp();
            String msgWithTs = msg + delimiter + timestamp;
            if(trackingMap.get(msgWithTs) != null ){
                Log.i("2248Tiles","Not Sending back:" + msg);

                return ;
            }
            trackingMap.put(msgWithTs,true);
            Log.i("2248Tiles","Sending back:" + msg);

            //checking whether the game is initialised .. in android if game initialised then send back data to js
            // if game not initialised then call this function after 20second
            if(GameSpecific.platformInitCompleted()) {
                try {
                    JSONObject object = new JSONObject();
                    object.put("route", "psUtil");
                    object.put("action", "latencyTracking");
                    object.put("data", msg);
                    GameSpecific.sendCallBack(object.toString());
                } catch (Exception e) {

                }
            } else {
                // Like trackCounter, the message is fixed now and sent after 20000 ms by a timer
                // that cancels itself once it has run.
                final String data = msg;
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        try {
                            JSONObject object = new JSONObject();
                            object.put("route", "psUtil");
                            object.put("action", "latencyTracking");
                            object.put("data", data);
                            GameSpecific.sendCallBack(object.toString());
                        } catch (Exception e) {

                        }
                        timer.cancel();
                    }
                }, 20000);
            }
        } catch (Exception e) {
            Analytics.logException(e);
        }


    }

    /**
     * Method to save counter; sends directly to the server while the platform is not initialised
     */
    public static void trackCounterNative(String key, String param1, String param2, String param3,String param4,String param5,String param6,String param7,String param8) {
        // Logs all nine parameters before choosing a route.
        Log.i("2248Tiles","this is force update tracking " + key + " " + param1 + " " + param2 + " " + param3 + " " + param4 + " " + param5 + " " + param6 + " " + param7 + " " + param8);
        // After init the message goes to the game; before it, trackCounterImmediate sends it
        // straight to the server.
        if(GameSpecific.platformInitCompleted()) {
            trackCounter(key, param1, param2, param3,param4,param5,param6,param7,param8);
        } else {
            trackCounterImmediate(key, param1, param2, param3,param4,param5,param6,param7,param8);
        }
    }

    /**
     * Applies the same null defaults, sanitizing and duplicate check as trackCounter, then builds
     * a server request instead of a game callback.
     */
    public static void trackCounterImmediate(String key, String n, String c, String t, String r, String p,String  ts,String pr,String opponentId) {
        if(key == null || key.isEmpty()) {
            return;
        }
        if(n == null) {
            n = "";
        }
        if(c == null) {
            c = "";
        }
        if(t == null) {
            t = "";
        }
        if(r == null) {
            r = "";
        }
        if(p == null) {
            p = "";
        }
        if(ts== null) {
            ts = "";
        }
        if(pr== null) {
            pr ="0";
        }
        if(opponentId== null) {
            opponentId ="";
        }

        try {
            //sanitize data
            n = sanitizeTrackingFields(n);
            c = sanitizeTrackingFields(c);
            t = sanitizeTrackingFields(t);
            r = sanitizeTrackingFields(r);
            p = sanitizeTrackingFields(p);
            ts = sanitizeTrackingFields(ts);
            pr = sanitizeTrackingFields(pr);
            opponentId = sanitizeTrackingFields(opponentId);


            String delimiter = ":";
            String msg = key+ delimiter+ n+ delimiter+ c + delimiter + t + delimiter+ r+ delimiter+ p + delimiter + ts+ delimiter + pr + delimiter + opponentId;
            long timestamp = PSUtil.getCurrentTimestamp();
            String msgWithTs = msg + delimiter + timestamp;
            if(trackingMap.get(msgWithTs) != null ){
                Log.i("2248Tiles","Not Sending back:" + msg);

                return ;
            }
            trackingMap.put(msgWithTs,true);

            // adding data to the json
            String ctrl = "track";
            String action = "sync";

            // The request's single form field "data" carries the JSON string {c: track, a: sync,
            // d: payload}.
            HashMap<String,String>map = new HashMap<String,String>();
            JSONObject data = new JSONObject();
            data.put("c",ctrl);
            data.put("a",action);

            String mgpsId = "";
            String refId = "";
            JSONObject lastKnownObj = new JSONObject();


            try {
                // Flutter games take the ids from Game, others from User; a failure prints the
                // stack trace and carries on with empty ids, returning only if the printing itself
                // throws.
                if(GameSpecific.getIsFlutterGame()) {
                    game = Game.get();
                    refId = "" + game.getTrackingRefId();
                    mgpsId = "" + game.getPsId();
                } else {
                    user = User.get();
                    refId = "" + user.getTrackingRefId();
                    mgpsId = "" + user.getPsId();
                }
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                } catch (Exception e1) {
                    Analytics.logException(e1);
                    return;
                }
            }

            // Without a ref id, only first_launch is sent, with the placeholder "dummy_refid"; any
            // other key is dropped, though it is already recorded in trackingMap.
            if(key.equals("first_launch") && refId.isEmpty()) {
                refId = "dummy_refid";
            } else if (refId.isEmpty()) {
                return;
            }
            String delim = ":";
            String trackingSep = "^";
            // These four fields are sent as fixed values.
            lastKnownObj.put("tid","1");
            lastKnownObj.put("gid","29");
            lastKnownObj.put("cli","0");
            lastKnownObj.put("or", "1");
            lastKnownObj.put("rid",refId);
            lastKnownObj.put("gps",mgpsId);
            // The tr field orders its parts differently from msg: refId, key, n, c, t, r, p, ts,
            // version code, timestamp, opponentId, pr, then a trailing ":^".
            lastKnownObj.put("tr",refId+ delim+key+ delim+ n+ delim+ c + delim + t + delim+ r+ delim+ p + delim + ts + delim + PSUtil.getVersionCode() + delim + timestamp + delim + opponentId+ delim + pr + delim + trackingSep);
            data.put("d",lastKnownObj);
            map.put("data",data.toString());

            // The server URL comes from the system property tracking.server.url, falling back to a
            // built-in default.
            trackController = new Controller(System.getProperty("tracking.server.url", "https://track.gamestudio.example/tracking/rest"));
            trackController.sendHttpRequest(ctrl,action,map);


        } catch (Exception e) {
            Analytics.logException(e);
        }
    }
    private static int getNextTrackingIndex() {
        // Increments, wraps with the modulus, and stores the result, so ids stay in 0 to
        // TRACK_MOD_VAL - 1. Example: if TRACK_MOD_VAL were 100, index 99 would become 0.
        return trackingIndex = ++trackingIndex % PSConstants.TRACK_MOD_VAL;
    }

    /**
     * Method to send tracking for the very first time user opens the app
     */
    public static void gameLoadTracking() {
        // Sent through the immediate path, with the current timestamp in the r field and the OS
        // version in the p field.
        if(User.isFirstLaunch == true){
            Track.trackCounterImmediate("first_launch","screen_loaded","","",PSUtil.getCurrentTimestamp()+"",PSUtil.getOsVersion(),"","","");
        }
    }

    public static void respHandler(String action, JSONObject respObject,boolean res){
        // Only actions other than sync are logged; a sync response needs no further handling.
        if(!action.equals("sync")){
            Log.i("2248Tiles","Unknown action received from server.Action:"+action+";Data:"+respObject);
        }
    }

    public void syncPendingTracking(boolean fromServerAck, boolean force) {
    }

    public void syncTracking() {
        // Both flags false mark a regular sync that is neither a server acknowledgement nor
        // forced.
        syncPendingTracking(false, false);
    }


    public static void loadJsTracking(){
        // Read errors are only logged, and both cached fields keep their previous values.
        try{
            String trackData = GameSpecific.loadFromLocalStorage("mg_track.json");
            JSONObject trackingInfo = new JSONObject(trackData);
            if(trackingInfo.has("lastNTracking")) {
                lastNJSTracking = trackingInfo.getString("lastNTracking");
            }
            if(trackingInfo.has("lastNTrackingCount")) {
                lastNJSTrackingCount = trackingInfo.getInt("lastNTrackingCount");
            }

        } catch (Exception e) {
            Log.i("2248Tiles", "No tracking data yet - js.");
        }
    }

    public static String getLastNJsTracking() {
        // Rereads the file on each call, so the result follows the latest stored value, or the
        // previous one if the read fails.
        loadJsTracking();
        return lastNJSTracking;
    }


}
