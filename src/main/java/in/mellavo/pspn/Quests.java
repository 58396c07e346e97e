/*
 * Holds daily-quest notification settings and cross-promotion notification settings in one shared
 * instance filled from JSON in local storage. setContext must run before get, which creates the
 * instance once and reloads it on every call, so callers see the latest saved files. saveNotifData
 * and saveXpromoNotifData write those files. load reads the daily-quest file, falling back to a
 * second file, then reads the cross-promotion block either from its own file or from the same
 * quest JSON. Getters expose the parsed values, and the per-type lookups index into lists filled
 * from JSON arrays.
 */
package in.mellavo.pspn;

import android.content.Context;
import android.util.Log;

import in.mellavo.PSPNGameSpecific;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Quests {
  /**
   * Only checked for null here; get refuses to run until it is set.
   */
  private static Context context = null;
  private static Quests quests = null;

  /**
   * The instance is reused, so a field whose key is absent on a later load keeps its earlier value
   * rather than resetting to these defaults.
   */
  private boolean shouldShowDailyQuestNotif = false;
  private boolean isDailyQuestCompleted = false;
  private long dailyQuestUnlockTime = 0;

  // Xpromo notif changes
  private boolean shouldObeyGlobalNotifCap = true;
  private int xpromoNotifCap = 0;
  private JSONObject xpromoNotifInformation = new JSONObject();
  private JSONArray xpromoNotifAlarmsInformation = new JSONArray();
  private boolean shouldSetXpromoAlarm = false;
  private ArrayList<String> xpromoNotifStrings = new ArrayList<String>();
  private ArrayList<Double> xpromoNotifRewards = new ArrayList<Double>();
  private ArrayList<Integer> xpromoNotifRewardType = new ArrayList<Integer>();

  private Quests() {
  }

  public static Quests get() throws Exception {
    if (context == null) {
      throw new Exception(
          "Quest context must be initialized before asking for game object.");
    }
    if (quests == null) {
      quests = new Quests();
    }
    // The result of load is ignored, so on failure get still returns the instance with whatever
    // values it already held.
    quests.load();
    return quests;
  }

  // must be set before get() is called
  public static void setContext(Context context) {
    Quests.context = context;
  }

  public static boolean isContextSet() {
    return context != null;
  }


  public static void saveNotifData(int dailyQuestUnlockTime, boolean shouldShowDailyQuestNotif, boolean isDailyQuestCompleted) {
	try {
		JSONObject notifInfo = new JSONObject();
		notifInfo.put("shouldShowDailyQuestNotif", shouldShowDailyQuestNotif);
		notifInfo.put("isDailyQuestCompleted", isDailyQuestCompleted);
		notifInfo.put("dailyQuestUnlockTime", dailyQuestUnlockTime);
		// The values are stored under the same keys load reads, so the next get picks them up.
		PSPNGameSpecific.saveToLocalStorage("notif_wordle_quests.json", notifInfo.toString());
	} catch (Exception e) {
		PSPNGameSpecific.logException(e);
	}
  }

  public static void saveXpromoNotifData(String xpromoNotifJsonString) {
	try {
		// Parsing the string first means only valid JSON reaches saveToLocalStorage; a parse
		// failure is logged and nothing is written.
		PSPNGameSpecific.saveToLocalStorage("come_back_notif_wordle_quests.json", new JSONObject(xpromoNotifJsonString).toString());
	} catch (Exception e) {
		PSPNGameSpecific.logException(e);
	}
  }


  // load quest data from local storage, falling back to wordle_quests.json
  private boolean load() {
    try {
        String questData = PSPNGameSpecific.loadFromLocalStorage("notif_wordle_quests.json");
        // An empty or missing notif file falls back to the base quest file. Only a null from that
        // file returns false; an empty string fails parsing and lands in the catch.
        if (questData == null || questData.equals("")) {
            questData = PSPNGameSpecific.loadFromLocalStorage("wordle_quests.json");
            if (questData == null) return false;
        }
        JSONObject questsObj = new JSONObject(questData);
        // isNull is true for both an absent key and a JSON null, so either case leaves the current
        // value untouched.
        if (!questsObj.isNull("shouldShowDailyQuestNotif")) {
          shouldShowDailyQuestNotif = questsObj.getBoolean("shouldShowDailyQuestNotif");
        }

        if (!questsObj.isNull("isDailyQuestCompleted")) {
          isDailyQuestCompleted = questsObj.getBoolean("isDailyQuestCompleted");
        }

        if (!questsObj.isNull("dailyQuestUnlockTime")) {
          dailyQuestUnlockTime = questsObj.getLong("dailyQuestUnlockTime");
        }

        String xpromoComebackNotifQuestData = PSPNGameSpecific.loadFromLocalStorage("come_back_notif_wordle_quests.json");
        // A non-empty come-back file takes precedence; otherwise the xpromoNotifs block is read
        // from the quest JSON itself.
        if(xpromoComebackNotifQuestData != null && !xpromoComebackNotifQuestData.equals("")) {
            JSONObject xpromoComebackNotifJSON = new JSONObject(xpromoComebackNotifQuestData);
            setUpXpromoNotifInformation(xpromoComebackNotifJSON);
        }
        else {
            setUpXpromoNotifInformation(questsObj);
        }
          return true;
    } catch (Exception e) {
    	PSPNGameSpecific.logException(e);
        Log.i("2248Tiles","No data for quest yet.");
        return false;
    }
  }

  //@returns boolean shouldShowDailyQuestNotif indicates whether we need to show dailyQuest notif or not
  public boolean getShouldShowDailyQuestNotif() {
    return shouldShowDailyQuestNotif;
  }

  //@returns boolean isDailyQuestCompleted indicates whether the daily quest is completed
  public boolean getIsDailyQuestCompleted() {
    return isDailyQuestCompleted;
  }

  //@returns long dailyQuestUnlockTime the unlock time of the daily quest
  public long getDailyQuestUnlockTime() {
    return dailyQuestUnlockTime;
  }

  //Xpromo notifiaction changes

  public JSONArray getXpromoNotifAlarmsInformation() {
    return xpromoNotifAlarmsInformation;
  }

  public int getXpromoNotifCap() {
    return xpromoNotifCap;
  }

  public boolean getShouldObeyGlobalNotifCap() {
    return shouldObeyGlobalNotifCap;
  }

  public String getNotifStringForType(int type) {
    // A type at or beyond the list length yields an empty string, and the same bound gives 0 in
    // the two lookups below.
    if(type < xpromoNotifStrings.size()) {
      return xpromoNotifStrings.get(type);
    }
    return "";
  }

  public double getNotifRewardForType(int type) {
    if(type < xpromoNotifRewards.size()) {
      return xpromoNotifRewards.get(type);
    }
    return 0;
  }

  public int getNotifRewardType(int type) {
    if(type < xpromoNotifRewardType.size()) {
      return xpromoNotifRewardType.get(type);
    }
    return 0;
  }

  public boolean isShouldSetXpromoAlarm() {
    return shouldSetXpromoAlarm;
  }

  public void setUpXpromoNotifInformation(JSONObject xpromoNotifJSON) {
    try {
      // Without an xpromoNotifs object nothing changes. An exception from a wrongly typed value is
      // swallowed by the outer catch, and fields assigned before it keep their new values.
      if(!xpromoNotifJSON.isNull("xpromoNotifs")) {
          xpromoNotifInformation = xpromoNotifJSON.getJSONObject("xpromoNotifs");
          if(!xpromoNotifInformation.isNull("xpromoNotfInformation")){
            xpromoNotifAlarmsInformation= xpromoNotifInformation.getJSONArray("xpromoNotfInformation");
          }

          if(!xpromoNotifInformation.isNull("xpromoNotifCap")){
            xpromoNotifCap = xpromoNotifInformation.getInt("xpromoNotifCap");
          }

          if(!xpromoNotifInformation.isNull("globalNotifCap")) {
            // Accepts either a number or a boolean: 1 gives true, 0 or 2 give false, and true
            // stays true. Any other type is logged and leaves tempGlobalCap false, so the cap flag
            // becomes false.
            Object globalCapObject = xpromoNotifInformation.get("globalNotifCap");
            Boolean tempGlobalCap = false;
           try {
            if (globalCapObject instanceof Integer) {
              tempGlobalCap = (xpromoNotifInformation.getInt("globalNotifCap")) == 1 ? true : false;
            } else if (globalCapObject instanceof Boolean) {
              tempGlobalCap = (xpromoNotifInformation.getBoolean("globalNotifCap"));
            } else {
              throw new Exception("XpromoNotifs globalNotifCap exception " + globalCapObject.toString());
            }
           } catch(Exception e){
               PSPNGameSpecific.logException(e);
           }
            shouldObeyGlobalNotifCap = tempGlobalCap;
          }

          if(!xpromoNotifInformation.isNull("shouldSetXpromoAlarm")){
            shouldSetXpromoAlarm = xpromoNotifInformation.getBoolean("shouldSetXpromoAlarm");
          }

          // Each list is refilled from the stored array, so repeated loads give the saved values.
          if(!xpromoNotifInformation.isNull("notifString")){
            JSONArray listOfStrings = xpromoNotifInformation.getJSONArray("notifString");
            xpromoNotifStrings.clear();
            for(int i = 0;i <listOfStrings.length();i++) {
              xpromoNotifStrings.add(listOfStrings.getString(i));
            }
          }

          if(!xpromoNotifInformation.isNull("notifRewards")){
            JSONArray listOfRewards = xpromoNotifInformation.getJSONArray("notifRewards");
            xpromoNotifRewards.clear();
            for(int i = 0;i <listOfRewards.length();i++) {
              xpromoNotifRewards.add(listOfRewards.getDouble(i));
            }
          }

          if(!xpromoNotifInformation.isNull("notifRewardType")){
            JSONArray listOfTypes= xpromoNotifInformation.getJSONArray("notifRewardType");
            xpromoNotifRewardType.clear();
            for(int i = 0;i <listOfTypes.length();i++) {
              xpromoNotifRewardType.add(listOfTypes.getInt(i));
            }
          }
      }
    }
    catch(Exception e) { }

  }
}
