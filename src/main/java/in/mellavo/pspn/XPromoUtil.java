/*
 * Exchanges cross-promotion data between sibling games through DBHelper databases. setActivity
 * must run first, because both data methods use that activity as their context. Writing stores one
 * row stamped with the current time and swallows any failure after logging it. Reading walks
 * paired package and game-id lists, opens the database of each installed package through its
 * package context and takes the first row. It always ends by sending one sharedDataReceived
 * message on the pspn route, even with an empty array.
 */
package in.mellavo.pspn;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import in.mellavo.PSPNGameSpecific;
import in.mellavo.common.PSUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shares this game's cross-game data through its PSShareData.db and reads the rows that the other
 * installed games keep in theirs.
 */
public class XPromoUtil {
  /**
   * Null until setActivity runs; it is both the DBHelper context and the base for
   * createPackageContext.
   */
  private static Activity activity = null;

  public static void setActivity(Activity act) {
    activity = act;
  }

  /**
   * Stores this game's data with the time of the update.
   */
  public static void shareDataBetweenGames(String allGamesData, String crossGameProgress) {
    try {
      // Failures go only to PSPNGameSpecific.logException, so the caller never learns whether the
      // row was stored.
      new DBHelper(activity).insertContact(allGamesData, PSUtil.getCurrentTimestamp(), crossGameProgress);
    } catch (Exception e) {
      PSPNGameSpecific.logException(e);
    }
  }

  /**
   * Both lists are comma separated and matched by position. Each installed game's row, read from
   * its own database, goes to Dart in one message.
   */
  public static void gettingSharedData(String bundleIds, String gameIds) {
    JSONArray games = new JSONArray();
    // A limit of -1 keeps trailing empty fields, so positions stay aligned. With "a,b" and "1",
    // only the pair a and 1 is read, and the extra entry of the longer list is ignored.
    String[] bundles = bundleIds.split(",", -1);
    String[] ids = gameIds.split(",", -1);
    for (int i = 0; i < bundles.length && i < ids.length; i++) {
      if (!PSUtil.isAppInstalled(bundles[i])) {
        continue;
      }
      try {
        Context gameContext = activity.createPackageContext(bundles[i], 0);
        // The id is trimmed before parsing, and a non-number throws into the catch below, which
        // skips that game. The gameId sent to Dart is the untrimmed text.
        Cursor cursor = new DBHelper(gameContext).getData(Integer.parseInt(ids[i].trim()));
        // Only the first row is used; a game with no row adds nothing to the array.
        if (cursor.moveToFirst()) {
          JSONObject game = new JSONObject();
          game.put("gameId", ids[i]);
          game.put("allGamesData", cursor.getString(cursor.getColumnIndexOrThrow(DBHelper.CONTACTS_COLUMN_ALL_GAMES_DATA)));
          game.put("lastUpdate", cursor.getLong(cursor.getColumnIndexOrThrow(DBHelper.CONTACTS_COLUMN_LAST_UPDATE)));
          game.put("crossGameProgress", cursor.getString(cursor.getColumnIndexOrThrow(DBHelper.CONTACTS_CROSS_GAME_PROGRESS)));
          games.put(game);
        }
        cursor.close();
      } catch (Exception e) {
        Log.i(PSPNGameSpecific.TAG, "pspn: no shared data for " + bundles[i] + ": " + e.getMessage());
      }
    }
    JSONObject msgInfo = new JSONObject();
    try {
      msgInfo.put("route", "pspn");
      msgInfo.put("controller", "quests");
      msgInfo.put("action", "sharedDataReceived");
      msgInfo.put("data", games);
    } catch (Exception e) {
    }
    PSPNGameSpecific.sendDataToFlutterModule(msgInfo.toString(), false);
  }

  public static boolean areAnyOfTheAppsInstalled(String apps) {
    // Returns at the first installed package. Entries are trimmed, but this split drops trailing
    // empty fields.
    for (String pkg : apps.split(",")) {
      if (PSUtil.isAppInstalled(pkg.trim())) {
        return true;
      }
    }
    return false;
  }
}
