/*
 * Keeps runtime configuration available to native code. init stores the context and loads a JSON
 * string from game local storage into the static rawRuntime cache. getRawRuntimeInt reads from
 * that cache, while getRawRuntimeString asks the Game instance and does not touch rawRuntime.
 */
package in.mellavo.common;

import android.content.Context;
import android.util.Log;

import in.mellavo.Game;
import in.mellavo.GameSpecific;

import org.json.JSONObject;

public class PSRuntime {
    private static Context context = null;
    /**
     * Starts as an empty object, so an int lookup before a successful load finds no key and yields
     * 0.
     */
    private static JSONObject rawRuntime = new JSONObject();

    public static void init(Context c) {
        setContext(c);
        load();
    }

    public static void setContext(Context mContext) {
        context = mContext;
    }

    public static boolean load(){
        try {
            String runtimeData = GameSpecific.loadFromLocalStorage("29-staging-PSRuntime.json");
            Log.d("2248Tiles" , runtimeData);
            // If parsing throws, rawRuntime keeps its previous contents, and load reports false.
            rawRuntime = new JSONObject(runtimeData);

            return true;


        }catch (Exception e)
        {
            Log.i("2248Tiles", "No data for PSRuntime yet.");
            return false;

        }
    }


    public static String getRawRuntimeString(String key){
        Log.d("2248Tiles" , "calling getRawRuntime PSRuntime" + key);
        String val = null;
        try{
            Game game = Game.get();
            // String values come from Game.get(), not from the rawRuntime cache. Any exception is
            // logged and null is returned.
            val = game.getRawRuntime(key);

            Log.d("2248Tiles" , "value getRawRuntime PSRuntime"+val);
        }catch (Exception e){
            Analytics.logException(e);
        }
        return val;
    }

    public static int getRawRuntimeInt(String key){
        Log.d("2248Tiles" , "calling getRawRuntime PSRuntime" + key);
        int val = 0;
        try{
            // A missing or non-numeric key throws, so 0 is returned and logged. A stored 0 cannot
            // be told apart from a missing key.
            val = rawRuntime.getInt(key);

            Log.d("2248Tiles" , "value getRawRuntime PSRuntime"+val);
        }catch (Exception e){
            Analytics.logException(e);
        }
        return val;
    }

}
