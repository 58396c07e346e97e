/*
 * Provides a clock based on the server's time instead of the device's. fetchServerTime sends a
 * "user"/"ping" request, and the response handler stores the server timestamp "ts" together with
 * SystemClock.elapsedRealtime, both in static fields and in SharedPreferences. getCurrentTime
 * loads these on first use, discards them if the device has rebooted since, and returns the server
 * time plus the seconds elapsed since the sync. init must set the context before any method that
 * reads preferences or sends a request.
 */
package in.mellavo.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.util.Log;

import com.android.volley.VolleyError;

import java.util.HashMap;

import org.json.JSONObject;

public class PSServerTime {

    private static Context context = null;

    /**
     * -1 means the values have not been read from preferences yet. 0 means no usable sync, and
     * getCurrentTime then falls back to the device clock.
     */
    private static long lastServerSyncTime = -1;

    private static long lastSyncedElapseTime = -1;

    /**
     * Set only on a successful response, so calls after a failure retry, and once a sync succeeds
     * later calls do nothing for the rest of the process.
     */
    private static boolean fetched = false;

    public static void init(Context act) {
        context = act;
    }


    public static void fetchServerTime() {

        if(!fetched)
        {
            try{

                final String controller = "user";
                final String action = "ping";

                HashMap<String, String> map = new HashMap<String, String>();

                JSONObject data = new JSONObject();

                data.put("c", controller);
                data.put("a", action);
                map.put("data", data.toString());

                Controller syncController = new Controller(System.getProperty("game.server.url", "https://api.game-backend.example/login/rest"));

                // The static Controller context is set before sending, because the request itself
                // relies on it.
                Controller.setContext(context);

                PSServerTimeResponseHandler responseHandler = new PSServerTimeResponseHandler();
                syncController.setServerRespHandlerObject(responseHandler);

                syncController.sendHttpRequest(controller, action, map);
            }catch (Exception e){
                e.printStackTrace();
                Log.e("2248Tiles", "Server Time Error Logs: "+e.toString());
            }
        }
    }

    public static long getCurrentTime(){
        if(lastServerSyncTime == -1 || lastSyncedElapseTime == -1){
            SharedPreferences syncTimePreferences = context
                    .getSharedPreferences("com.ralrito.linked2248.tile.numberpuzzle2048.serverTimePrefs", Context.MODE_PRIVATE);

            // Both values default to 0 when nothing has been saved, which sends getCurrentTime to
            // the device-clock fallback.
            lastServerSyncTime = syncTimePreferences.getLong("last_synced_server_time", 0);
            lastSyncedElapseTime = syncTimePreferences.getLong("last_synced_elapsed_time", 0);
            sanitizeServerTime();
        }

        // 0 means we got nothing from the server so far. Maybe fetchServerTime() has not been called yet or the server sent back 0 time somehow
        if(lastServerSyncTime == 0){
            return PSUtil.getCurrentTimestamp();
        }

        //convert to seconds
        long diff = (SystemClock.elapsedRealtime()/1000) - (lastSyncedElapseTime/1000);
        return lastServerSyncTime + diff;
    }

    /**
     * resetTime()
     * clears the shared Preferences
     */
    public static void resetTime(){

        // Sets the values to 0 rather than -1, so getCurrentTime does not reload preferences and
        // uses the device clock until the next successful sync.
        lastServerSyncTime = 0;
        lastSyncedElapseTime = 0;

        SharedPreferences syncTimePreferences =
                context.getSharedPreferences(
                        "com.ralrito.linked2248.tile.numberpuzzle2048.serverTimePrefs",
                        Context.MODE_PRIVATE);

        SharedPreferences.Editor preferencesEditor = syncTimePreferences.edit();
        // Clearing first removes any other keys in this preferences file before the two zeroed
        // values are written.
        preferencesEditor.clear();
        preferencesEditor.putLong("last_synced_server_time", lastServerSyncTime);
        preferencesEditor.putLong("last_synced_elapsed_time", lastSyncedElapseTime);
        preferencesEditor.apply();
    }

    /**
     * sanitizeServerTime()
     * Assumption: elapsed time starts again at 0 each time the phone is restarted
     * Resets the stored sync if the saved elapsed time is ahead of the current elapsed time
     */

    private static void sanitizeServerTime(){
        // nothing loaded yet
        if(lastServerSyncTime == -1 || lastSyncedElapseTime == -1) return;

        long currentElapsedTime  = SystemClock.elapsedRealtime();

        // saved elapsed time should never be greater than the current elapsed time
        if(lastSyncedElapseTime > currentElapsedTime){
            resetTime();
        }
    }

    public static class PSServerTimeResponseHandler extends Controller.ServerResponseHandler {

        @Override
        void onSuccess(String getResponse) {
            try {
                // get server time and current elapsed time
                JSONObject response = new JSONObject(getResponse);
                // ts is read as a string and parsed to a long. A missing or non-numeric value
                // throws, nothing is stored, and fetched stays false.
                lastServerSyncTime = Long.parseLong(response.getString("ts"));
                // Captured right after the response so the offset measures time since this server
                // reading.
                lastSyncedElapseTime = SystemClock.elapsedRealtime();

                // put it in shared preferences
                SharedPreferences syncTimePreferences =
                        context.getSharedPreferences(
                                "com.ralrito.linked2248.tile.numberpuzzle2048.serverTimePrefs",
                                Context.MODE_PRIVATE);

                SharedPreferences.Editor preferencesEditor = syncTimePreferences.edit();
                preferencesEditor.clear();
                preferencesEditor.putLong("last_synced_server_time", lastServerSyncTime);
                preferencesEditor.putLong("last_synced_elapsed_time", lastSyncedElapseTime);
                preferencesEditor.apply();

                // Marked only after both values are stored, so a failed save leaves fetching
                // enabled.
                fetched = true;

            } catch (Exception err){
                err.printStackTrace();
                Log.e("2248Tiles", "Server Time Error Logs: "+err.toString());
            }
        }

        @Override
        void onFailure(VolleyError error) {
        }
    }
}
