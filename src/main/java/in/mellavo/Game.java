/*
 * Keeps game state read from a JSON data file and exposes it through getters. setContext must run
 * before get(). get() builds one shared instance on first use and reloads the file on every call,
 * so the getters reflect the file as of the latest get(). If load finds no file, it sets
 * isFirstLaunch, and init later uses that flag to set the Controller context and send a
 * first-launch tracking event. Some fields are static and some belong to the instance, but with
 * only one instance they act as a single shared store.
 */
package in.mellavo;

import android.content.Context;
import android.util.Log;

import com.ralrito.linked2248.tile.numberpuzzle2048.MainActivity;

import in.mellavo.common.Controller;
import in.mellavo.common.PSUtil;
import in.mellavo.common.Track;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import org.json.JSONObject;

public class Game {
    private static Game game = null;
    // CONTEXT VARS
    static Context context;
    /**
     * Only load's FileNotFoundException branch sets this to true, and nothing here clears it. A
     * repeated init in the same process would therefore send the first-launch event again.
     */
    static boolean isFirstLaunch = false;
    // GAME STATE VARS
    private static long installTimeStamp = 0;
    private static boolean outroViewed = false;
    private static boolean themPackViewed = false;
    private static boolean streakCompleted = false;

    private static String notifRuntime = "";

    private static int streakStatus = 0;

    private int lastLogin = 0;

    private int consLogin = 0;
    private String psId = "";
    private String syncId = "";
    private String trackingRefId = "";
    private long notifTime = 0;

    private String apsBNEligibleVariants = "";
    private String apsITEligibleVariants = "";
    private String apsRVEligibleVariants = "";

    private String gameEnv = "";



    // set game specific context
    public static void setContext(Context c) {
        context = c;
    }

    public static boolean isContextSet() {
        return context != null;
    }

    /**
     * Throws if no context was set. Otherwise it returns the one instance after re-reading the
     * file, so each call costs a file read and picks up anything written since the previous call.
     */
    public static Game get() throws Exception {
        if (context == null) throw new Exception("game: context must be initialized before asking for game object.");

        if (game == null) {
            game = new Game();
        }

        game.load();
        return game;
    }

    /**
     * Acts only if an earlier load hit FileNotFoundException, so get() must run before init for
     * the event to go out. The event is a "first_launch"/"start" counter carrying the current
     * timestamp and the OS version.
     */
    public static void init(MainActivity activity) {
        if (isFirstLaunch) {
            Controller.setContext(activity);
            Track.trackCounterImmediate("first_launch",
                    "start", "", "", "" + PSUtil.getCurrentTimestamp(),
                    PSUtil.getOsVersion(), "", "", "");
        }
    }

    // methods
    public void load() {
        File file = new File(Util.getFlutterFilePath(Constants.NATIVE_DATA_FILE));

        try {
            FileInputStream fin = new FileInputStream(file);

            String jsonString = Util.convertStreamToString(fin);


            // An empty file returns early. It leaves every field as the previous load set it and
            // does not count as a first launch.
            if (jsonString.isEmpty()) {
                Log.d(Constants.TAG, "game: native json is empty ");

                return;
            }

            JSONObject jsonObject = new JSONObject(jsonString);

            // Each key is copied only when present, so an absent key keeps its earlier value or
            // the initial default. "pi", "sid" and "tr" fill psId, syncId and trackingRefId.
            if (jsonObject.has("pi")) {
                this.psId = jsonObject.getString("pi");
            }
            if (jsonObject.has("sid")) {
                this.syncId = jsonObject.getString("sid");
            }
            if (jsonObject.has("tr")) {
                this.trackingRefId = jsonObject.getString("tr");
            }
            if (jsonObject.has("outroViewed")) {
                outroViewed = jsonObject.getBoolean("outroViewed");
            }
            if (jsonObject.has("streakCompleted")) {
                streakCompleted = jsonObject.getBoolean("streakCompleted");
            }

            // The "packOpened" key feeds getThemedPackViewed. In the same way, "outroViewed" feeds
            // getPuzzleViewed and "streakMaintainDay" feeds getStreakStatus.
            if (jsonObject.has("packOpened")) {
                themPackViewed = jsonObject.getBoolean("packOpened");
            }

            // The value is read with getInt and then widened into the long notifTime field.
            if( jsonObject.has("nextNotif")){
                notifTime = jsonObject.getInt("nextNotif");
            }

            if( jsonObject.has("notifRuntime")){
                notifRuntime = jsonObject.getString("notifRuntime");
            }

            if( jsonObject.has("streakMaintainDay")){
                streakStatus = jsonObject.getInt("streakMaintainDay");
            }

            // These three values come back from getRawRuntime when it is called with the same key
            // names.
            if( jsonObject.has("aapsev_bn")){
                apsBNEligibleVariants = jsonObject.getString("aapsev_bn");
                Log.d(Constants.TAG, "game: adsss aapsev_bn in load ->>> " + apsBNEligibleVariants);
            }

            if( jsonObject.has("aapsev_it")){
                apsITEligibleVariants = jsonObject.getString("aapsev_it");

            }
            if( jsonObject.has("aapsev_rv")){
                apsRVEligibleVariants = jsonObject.getString("aapsev_rv");

            }

            if (jsonObject.has("gameEnv")){
                gameEnv = jsonObject.getString("gameEnv");
            }


        } catch (FileNotFoundException e) {
            // A missing file is the only signal for a first launch.
            isFirstLaunch = true;
            Log.i(Constants.TAG, "game: load exception file not found " + e.getMessage());
        } catch (Exception e) {
            // Any other failure, such as bad JSON or a wrong type for a key, is only logged. Keys
            // copied before the failing one keep their new values, so a failed load can leave a
            // partial update.
            Log.i(Constants.TAG, "game: load exception " + e.getMessage());
        }
    }

    public int getLastLogin() {
        return this.lastLogin;
    }

    public int getConsecutiveLogins() {
        return this.consLogin;
    }

    public String getPsId() {
        return this.psId;
    }

    public String getSyncId() {
        return this.syncId;
    }
    public String getTrackingRefId() { return this.trackingRefId; }

    public static long getInstallTimestamp() {
        return installTimeStamp;
    }

    public static boolean getPuzzleViewed() {
        return outroViewed;
    }

    public static boolean getThemedPackViewed() {
        return themPackViewed;
    }

    public long getNotifTime() {
        return notifTime;
    }

    public static int getStreakStatus() {
        return streakStatus;
    }

    public static boolean getStreakCompleted() {
        return streakCompleted;
    }

    public static String getNotifRuntime(){ return notifRuntime;}
    /**
     * Maps each known JSON key to its loaded value; for example "aapsev_it" returns whatever load
     * read under that key, or "" if the key was never present. Any other key returns null, and a
     * null argument makes the String switch throw NullPointerException.
     */
    public String getRawRuntime(String runtime){
        switch (runtime){
            case "aapsev_bn": return  apsBNEligibleVariants;
            case "aapsev_it": return  apsITEligibleVariants;
            case "aapsev_rv": return  apsRVEligibleVariants;
        }
        return  null;
    }

    public String getGameEnv(){ return gameEnv;}

}
