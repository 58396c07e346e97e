/*
 * Keeps a static map from experiment name to chosen variant, read from mg_experiments.json through
 * GameSpecific. get() throws until setContext has run, and it reloads the file on every call.
 * Loaded entries are added to the map and never removed. getChosenVariant is static and does not
 * load, so it returns "0" for every name until get() has run.
 */
package in.mellavo.common;

import android.content.Context;
import android.util.Log;

import in.mellavo.GameSpecific;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Experiment {
    private static Context context = null;
    private static Experiment experiment = null;
    private static HashMap<String, String> map = new HashMap<>();

    private String chosenVariant = null;
    private String chosenExp = null;


    private Experiment() {
        super();
    }

    public static Experiment get() throws Exception {
        if (context == null) {
            throw new Exception("Experiment context must be initialized before asking for Experiment object.");
        }
        if (experiment == null) {
            experiment = new Experiment();
        }
        // Runs on every call, so changes to the file show up in the map.
        experiment.load();
        return experiment;
    }

    public static void setContext(Context context) {
        Experiment.context = context;
    }


    /**
     * Reads the chosen variant of each experiment from local storage into the shared map.
     */

    private boolean load() {
        try {
            String expData = GameSpecific.loadFromLocalStorage("mg_experiments.json");
            // The file is expected to hold {"arr":[{"expName":...,"chosenVariant":...}]}; a
            // missing file or a different shape ends in the catch.
            JSONObject jsonObj = new JSONObject(expData);

            JSONArray jsonArray = jsonObj.getJSONArray("arr");
            // If parsing fails partway, entries read before the failure stay in the map.
            for (int itr = 0; itr < jsonArray.length(); itr++) {
                JSONObject child = jsonArray.getJSONObject(itr);
                map.put(child.getString("expName"), child.getString("chosenVariant"));
            }
            return true;
        } catch (Exception e) {
            Log.i("2248Tiles", "No data for Experiment yet.");
            return false;
        }
    }

    public static String getChosenVariant(String experimentName) {
        // "0" is the default variant for any unknown or not-yet-loaded experiment.
        if (map.containsKey(experimentName))
            return map.get(experimentName);
        else
            return "0";
    }

    public static HashMap getExpMap() {
        return map;
    }
}
