/*
 * One lazily created User holds the profile as a JSONObject. get() refuses to run until a context
 * is set, then reloads the file into that object. The update methods change the in-memory object
 * and write the whole of it through GameSpecific.saveToLocalStorage, throwing when that reports
 * failure. The getters use opt lookups, so a missing key gives "" or 0. getBaseMap reads whatever
 * the last load left behind.
 */
package in.mellavo.common;

import android.content.Context;
import android.util.Log;

import in.mellavo.Constants;
import in.mellavo.GameSpecific;
import in.mellavo.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * The player's profile, kept in the Flutter files folder as mg_user.json. Like Game, there is one
 * shared instance and every get() reads the file again.
 */
public class User {
    private static User user = null;
    /**
     * The context is only checked for null here; the file path comes from Util.getFlutterFilePath.
     */
    private static Context context = null;
    /**
     * Only load sets this, and only when the data file does not exist.
     */
    public static boolean isFirstLaunch = false;

    /**
     * Starts empty, so getters return "" or 0 until a load succeeds.
     */
    private JSONObject data = new JSONObject();

    public static void setContext(Context c) {
        context = c;
    }

    public static boolean isContextSet() {
        return context != null;
    }

    public static User get() throws Exception {
        if (context == null) throw new Exception("user: context must be initialized before asking for user object.");

        if (user == null) {
            user = new User();
        }

        // Reloading on every call picks up changes the Dart side wrote to the file. A file that
        // fails to parse keeps the previous data.
        user.load();
        return user;
    }

    /**
     * The ids Friends needs; a missing user or key gives "".
     */
    public static HashMap<String, String> getBaseMap() {
        // Does not load, so the map reflects the last get(). Before any get(), all three values
        // are "". The "tr" key is reported under the name refId.
        HashMap<String, String> map = new HashMap<>();
        JSONObject d = user == null ? new JSONObject() : user.data;
        map.put("fbAccessToken", d.optString("fbAccessToken"));
        map.put("refId", d.optString("tr"));
        map.put("fbid", d.optString("fbid"));
        return map;
    }

    /**
     * A file that is not JSON is logged and leaves the values as they were.
     */
    private void load() {
        try {
            FileInputStream fin = new FileInputStream(new File(Util.getFlutterFilePath(Constants.USER_DATA_FILE)));
            data = new JSONObject(Util.convertStreamToString(fin));
        } catch (FileNotFoundException e) {
            // Nothing here sets the flag back to false, so once a missing file is seen it stays
            // true for the process.
            isFirstLaunch = true;
            Log.i(Constants.TAG, "user: load exception file not found " + e.getMessage());
        } catch (Exception e) {
            Log.i(Constants.TAG, "user: load exception " + e.getMessage());
        }
    }

    private void save() throws Exception {
        // The data has already changed in memory when this throws, so a failed save leaves the
        // object ahead of storage.
        if (!GameSpecific.saveToLocalStorage(Constants.USER_DATA_FILE, data.toString())) {
            throw new Exception("user: could not save " + Constants.USER_DATA_FILE);
        }
    }

    public void updateNameEmail(String name, String email) throws Exception {
        // Both keys change before a single save, so they are written together.
        data.put("chosenName", name);
        data.put("chosenEmail", email);
        save();
    }

    public void updateChosenCountry(String chosenCountry) throws Exception {
        data.put("chosenCountry", chosenCountry);
        save();
    }

    public void updateAgeRange(String cmin, String cmax) throws Exception {
        data.put("ageMin", cmin);
        data.put("ageMax", cmax);
        save();
    }

    public void acceptPrivacyPolicy() throws Exception {
        data.put("privacyPolicyAccepted", true);
        save();
    }

    /**
     * optString returns "" for a missing key, and getCreated returns 0 when "createdAt" is absent.
     */
    public String getPsId() { return data.optString("pi"); }

    public String getSyncId() { return data.optString("sid"); }

    public String getTrackingRefId() { return data.optString("tr"); }

    public String getEmail() { return data.optString("email"); }

    public long getCreated() { return data.optLong("createdAt"); }

    public String getGameUserInfoHash() { return data.optString("gi"); }

    public String getChosenName() { return data.optString("chosenName"); }

    public String getChosenEmail() { return data.optString("chosenEmail"); }
}
