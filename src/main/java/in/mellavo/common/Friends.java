/*
 * Keeps one cached copy of the player's friend lists (playing, invitable and "ps" friends)
 * together with fetch timestamps and counters, and stores it as a single JSON object through
 * GameSpecific local storage. get() creates and loads that shared instance, and each static update
 * method reloads it, replaces one array and saves it again. attemptUpdate fetches from Facebook
 * only when FRIENDS_FETCH_INTERVAL has passed since lastUpdate. updatePlayingFriends then requests
 * the invitable list, and updateInvitableFriends stamps lastUpdate. The random pickers read
 * invitable friends and load their pictures from files named after each friend, the same names
 * downloadTopKInvitableFriends downloads to.
 */
package in.mellavo.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import in.mellavo.GameSpecific;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Friends {

	private static Context context = null;
	public static Controller friendsController = null;
	/**
	 * Shared instance; the static methods below read and write its fields through this reference
	 * rather than through an instance parameter.
	 */
	private static Friends friends = null;
	private JSONArray invitableFriends = new JSONArray();
	private JSONArray playingFriends = new JSONArray();
	private JSONArray psFriends = new JSONArray();
	/**
	 * Fetch times in PSUtil.getCurrentTimestamp units; at zero the elapsed-time check passes for
	 * any current time above FRIENDS_FETCH_INTERVAL, so a new or reset cache fetches at once.
	 */
	private long lastUpdate = 0l;
	private long lastPsUpdate = 0l;
	private int lastReqTo = 0;
	private int lastInviteTo = 0;
	private JSONObject sentAtMap = new JSONObject();

	private Friends(){

	}

	public static Friends get() throws Exception{
		if(friends == null){
			// Assigned before load() so that load's error path can call friends.save() on it; on a
			// first run with nothing parseable stored, this saves the empty defaults.
			friends = new Friends();
			friends.load();
		}
		return friends;
	}

	public static void setContext(Context context){
		Friends.context = context;
	}

	/**
	 * Fields are read one key at a time, so a missing key or parse error stops partway, keeps the
	 * fields already replaced, and writes that state back.
	 */
	private boolean load(){
		try{
			String friendsData = GameSpecific.loadFromLocalStorage("");
			JSONObject friendsObj = new JSONObject(friendsData);
			playingFriends = friendsObj.getJSONArray("playingFriends");
			invitableFriends = friendsObj.getJSONArray("invitableFriends");
			lastUpdate = friendsObj.getLong("lastUpdate");
			lastReqTo = friendsObj.getInt("lastReqTo");
			lastInviteTo = friendsObj.getInt("lastInviteTo");
			sentAtMap = friendsObj.getJSONObject("sentAtMap");
			psFriends = friendsObj.getJSONArray("psFriends");
			lastPsUpdate = friendsObj.getLong("lastPsUpdate");
			return true;
		} catch (Exception e){
			friends.save();
			Log.i("2248Tiles","Exception when reading friends data.");
		}
		return false;
	}

	/**
	 * Writes the shared instance's fields, under the same keys load() reads, whichever instance it
	 * is called on.
	 */
	public boolean save(){
		JSONObject friendsObj = new JSONObject();
		try {
			friendsObj.put("playingFriends", Friends.friends.playingFriends);
			friendsObj.put("invitableFriends", Friends.friends.invitableFriends);
			friendsObj.put("psFriends", Friends.friends.psFriends);
			friendsObj.put("lastUpdate", Friends.friends.lastUpdate);
			friendsObj.put("lastPsUpdate", Friends.friends.lastPsUpdate);
			friendsObj.put("lastReqTo", Friends.friends.lastReqTo);
			friendsObj.put("lastInviteTo", Friends.friends.lastInviteTo);
			friendsObj.put("sentAtMap", Friends.friends.sentAtMap);
			GameSpecific.saveToLocalStorage("", friendsObj.toString());
			return true;
		} catch (Exception e){
			Analytics.logException(e);
		}
		return false;
	}

	public static void attemptUpdate(){
		if(friends == null){
			try{
				friends = Friends.get();
			}catch(Exception e){
				Analytics.logException(e);
				return;
			}
		}

		Log.i("2248Tiles","DEBUG:: Friends.java attemptUpdate Attempting friend list update");
		long curTimestamp = PSUtil.getCurrentTimestamp();
		// Only the Facebook fetch is throttled here; the PS update below runs its own interval
		// check on every call.
		if((curTimestamp - Friends.friends.lastUpdate) > PSConstants.FRIENDS_FETCH_INTERVAL){
			FacebookWrapper.getPlayingFriends();
		}
		else{
			Log.i("2248Tiles","DEBUG:: Unable to fetch friends right now " + Friends.friends.lastUpdate);
		}
		Friends.attemptPsFriendsUpdate();
	}

	public static void attemptPsFriendsUpdate(){
		if(friends == null){
			try{
				friends = Friends.get();
			}catch(Exception e){
				Analytics.logException(e);
				return;
			}
		}

		Log.i("2248Tiles","DEBUG:: Friends.java attemptPsFriendsUpdate Attempting PS friends update");
		long curTimestamp = PSUtil.getCurrentTimestamp();
		if((curTimestamp - Friends.friends.lastPsUpdate) > PSConstants.FRIENDS_FETCH_INTERVAL){
			Friends.syncPsFriends();
		}
		else{
			Log.i("2248Tiles","DEBUG:: Unable to fetch friends right now ");
		}
	}

	/**
	 * Clears only the in-memory copy without saving; a load() before the next save() would bring
	 * the stored values back.
	 */
	public static void reset(){
		Log.d("2248Tiles","DEBUG:: reset friends called");
		Friends.friends.invitableFriends = new JSONArray();
		Friends.friends.playingFriends = new JSONArray();
		Friends.friends.psFriends = new JSONArray();
		Friends.friends.lastUpdate = 0l;
		Friends.friends.lastPsUpdate = 0l;
		Friends.friends.lastReqTo = 0;
		Friends.friends.lastInviteTo = 0;
		Friends.friends.sentAtMap = new JSONObject();
	}

	public static void updatePlayingFriends(JSONObject friendsData){
		try{
			if(friends == null){
				try{
					friends = get();
				}catch(Exception e){
					Analytics.logException(e);
					return;
				}
			}
			// Reloading first keeps the other stored fields current before this one array is
			// replaced and everything is written back.
			friends.load();
			friends.playingFriends = friendsData.getJSONArray("data");
			friends.save();
			// lastUpdate is stamped only in updateInvitableFriends, so if that step never
			// completes the interval check stays open for the next attempt.
			FacebookWrapper.getInvitableFriends();
		} catch (Exception e){
			Analytics.logException(e);
		}
	}

	public static void updateInvitableFriends(JSONObject friendsData){
		try{
			if(friends == null){
				friends = get();
			}
			if(friends == null){
				return;
			}
			friends.load();
			friends.invitableFriends = friendsData.getJSONArray("data");
			Log.i("2248Tiles","Invitable friends:"+Friends.friends.invitableFriends.length());
			friends.lastUpdate = PSUtil.getCurrentTimestamp();
			friends.save();
			
			Log.i("2248Tiles","DEBUG:: Friends fetched:" + Friends.friends.invitableFriends.length() + ";" + Friends.friends.playingFriends.length());
		} catch (Exception e){
			Analytics.logException(e);
		}
	}

	/**
	 * Draws from 0 to 10 and falls back to 0 when the draw exceeds the list size: with 4 friends,
	 * a draw of 7 gives 0 and a draw of 3 gives 3.
	 */
	public static int getRandomInvitableIndex(){
		if(friends == null){return PSConstants.NO_FB_CONNECT;}
		int numFriends = friends.invitableFriends.length();
		if(numFriends == 0){
			return PSConstants.NO_INVITABLE_FRIENDS;
		}
		int rand = PSUtil.getRandomIntInRange(0, 10);
		if(rand > numFriends){
			rand = 0;
		}
		return rand;
	}
	
	public static int getRandomInvitable(Bitmap[] images, String[] names, int count){
		int randIndex = getRandomInvitableIndex();
		// Sentinel codes pass straight through so callers can tell a missing login or an empty
		// list from a real index.
		if(randIndex == PSConstants.NOT_FOUND || randIndex == PSConstants.NO_FB_CONNECT || randIndex == PSConstants.NO_INVITABLE_FRIENDS){
			return randIndex;
		}
		int numFriends = friends.invitableFriends.length();
		int nextIndex;
		// Each step adds ix to the previous index, not to the start. Starting at 2 with 6 friends
		// gives 2, then 3, then 3+2=5. Slots at or past the list size reset to 0. images and names
		// need room for count entries.
		for(int ix=0;ix<count;++ix){
			try{
				nextIndex = (randIndex + ix) % 10;
				randIndex = nextIndex < numFriends ? nextIndex : 0;
				names[ix] = friends.invitableFriends.getJSONObject(randIndex).getString("name");
				String filePath = PSUtil.getFilesDirPath() + "/" + names[ix] + ".jpg";

				images[ix] = BitmapFactory.decodeFile(filePath);
				// Stops at the first missing picture file; earlier slots stay filled.
				if(images[ix] == null){
					return PSConstants.NO_INVITE_IMAGE;
				}

			} catch(Exception e){
				Analytics.logException(e);
				// On a JSON error the result becomes NOT_FOUND; otherwise it is the index of the
				// last friend filled.
				randIndex = PSConstants.NOT_FOUND;
				break;
			}
		}
		return randIndex;
	}

	public static void syncPsFriends(){
		Log.i("2248Tiles","Attempting to sync ps friends");
		try{
			User.get();
		}catch(Exception e){
			Analytics.logException(e);
		}
		// A failed User.get() is only logged, so the base map is still read; if any of the three
		// credentials is empty, only a log line is written.
		HashMap<String,String> map = User.getBaseMap();
		if(map.get("fbAccessToken").equals("") || map.get("refId").equals("") || map.get("fbid").equals("")){
			Log.i("2248Tiles","Not yet ready to fetch ps friends");
		}
	}

	public static void respHandler(String action, JSONObject data, boolean success){
		if(action.equals("sync")){
			if(!success){return;}
			try{
				// The "psfriends" value is itself a JSON string and must be parsed a second time
				// to reach its "Friends" array.
				String psFriendsStr = data.getString("psfriends");
				JSONObject psFriendsObj = new JSONObject(psFriendsStr);
				friends.psFriends = psFriendsObj.getJSONArray("Friends");
				// Stamping here makes attemptPsFriendsUpdate wait a full interval before syncing
				// again.
				friends.lastPsUpdate = PSUtil.getCurrentTimestamp();
				friends.save();
			} catch(Exception e){
				Analytics.logException(e);
			}
		}
	}
	
	public static void downloadTopKInvitableFriends(int k) throws JSONException {
		Log.d("2248Tiles","starting download top k friends");
		String downloadString = "";
		// k must not exceed the invitable count or getJSONObject throws. Each call receives the
		// accumulated "url,name.jpg;" list so far, so with k=2 the second call carries both
		// entries.
		for(int ix=0;ix<k;++ix){
			JSONObject obj = Friends.friends.invitableFriends.getJSONObject(ix);
			String image_url = obj.getJSONObject("picture").getJSONObject("data").getString("url");			
			downloadString  += image_url+","+obj.getString("name")+".jpg;";
			GameSpecific.downloadFile(obj.getString("name"), downloadString, "", "", "");
		}
		Log.d("2248Tiles","downloading invitable friends "+downloadString);
	}
	
	public String getFbPicUrl(String fbid){
		String accessToken = FacebookWrapper.getAccessToken();
		// Builds a 200 by 200 Graph API picture request authorised with the current Facebook
		// access token.
		return "https://graph.facebook.com/"+fbid+"/picture?type=normal&width=200&height=200&access_token=" + accessToken;
	}

}
