/*
 * Reads the Play install referrer once per installation and reports its campaign parameters.
 * startConnection returns early when the "install_referrer" preference is set; otherwise it
 * connects InstallReferrerClient with this object as listener. On success the setup callback
 * passes the details to handleReferrer. handleReferrer parses the utm parameters, reports them to
 * Analytics at once, and may schedule a referral-code check. It also reads fb_amm fields from a
 * JSON utm_content. A timer task 30 seconds later sends Track counters and only then sets the
 * preference, so an earlier failure lets the next startConnection try again. The static context
 * and game are shared by the callbacks and the timer threads.
 */
package in.mellavo.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.RemoteException;
import android.util.Log;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

import in.mellavo.Game;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class InstallReferrer implements InstallReferrerStateListener {

	/**
	 * Static but set from an instance method; the delayed timer task reads it when it runs.
	 */
	private static Context context;
	private static Game game = null;
	/**
	 * Set in startConnection and used later in the setup callback to read the details and close
	 * the connection.
	 */
	InstallReferrerClient referrerClient;

	public void startConnection(Context context) {
		this.context = context;
		SharedPreferences sharedPref = context.getSharedPreferences("prefs_misc", Context.MODE_PRIVATE);
		// The flag is written only at the end of the delayed tracking task in handleReferrer.
		boolean isReferrerDataAlreadyFetched = sharedPref.getBoolean("install_referrer", false);
		if(isReferrerDataAlreadyFetched) {
			Log.d("2248Tiles", "install referrer data: details already fetched");
			return;
		}
		try{
			referrerClient = InstallReferrerClient.newBuilder(context).build();
			referrerClient.startConnection(this);
		} catch(RuntimeException e){
			Analytics.logException(e);
		}
	}

	@Override
	public void onInstallReferrerServiceDisconnected() {

	}

	@Override
	public void onInstallReferrerSetupFinished(int responseCode) {
		switch (responseCode) {
		// A RemoteException here is ignored; since handleReferrer then never runs, the flag stays
		// unset and the next startConnection reconnects.
		case InstallReferrerClient.InstallReferrerResponse.OK:
			// Connection established
			try{
				Log.v("2248Tiles", "InstallReferrer connected");
				ReferrerDetails response = referrerClient.getInstallReferrer();
				handleReferrer(response);
				referrerClient.endConnection();
			} catch (RemoteException e){

			}
			break;
		case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
			// API not available on the current Play Store app
			Log.w("2248Tiles", "InstallReferrer not supported");
			break;
		case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
			// Connection could not be established
			Log.w("2248Tiles", "Unable to connect to the service");
			break;
		default:
			Log.w("2248Tiles", "responseCode not found.");
		}
	}

	public void handleReferrer(ReferrerDetails response) {

		final String referrer;
		// installType becomes "react" when Game already has a sync id.
		String installType = "install", utm_content = "", utm_term = "", utm_source = "", utm_medium = "";
		String utm_campaign = "";
		String installReferrerEncoded = response.getInstallReferrer();
		String fb_amm_data = "";
		String fb_amm_nonce = "";
		String app_key_str = "";
		String time_str = "";
		long referrerClickTimestampSeconds = response.getReferrerClickTimestampSeconds();
		long installBeginTimestampSeconds = response.getInstallBeginTimestampSeconds();
		// Joins click and install-begin seconds, for example 120 and 150 become "120_150".
		String timestampTracking = referrerClickTimestampSeconds + "_" + installBeginTimestampSeconds;

		// The contexts are set before Game.get() and Track.get(); if this block throws,
		// installType stays "install".
		try{
			Controller.setContext(context);
			Game.setContext(context);
			Track.setContext(context);
			InstallReferrer.game = Game.get();

			Track.get();
			if(!game.getSyncId().equals("")){
				installType = "react";
			}

		} catch(Exception e){
			e.printStackTrace();
		}

		try {
			// With no referrer string, source becomes "unknown" and the other utm fields stay
			// empty.
			if(installReferrerEncoded == null) {
				utm_source = "unknown";
			} else {
				referrer = installReferrerEncoded;
				Log.d("2248Tiles", "install referrer data: referrer: " + referrer);

				// Each key and value is decoded after splitting, so an encoded & or = inside a
				// value stays in it. A pair with no "=" is skipped through the caught exception,
				// so "utm_source=g&x" gives {utm_source: g}.
				String[] params = referrer.split("&");
				HashMap<String, String> refInfo = new HashMap<String, String>();
				for (int i = 0; i < params.length; i++) {
					String[] p = params[i].split("=");
					try {
						refInfo.put(URLDecoder.decode(p[0], "UTF-8"), URLDecoder.decode(p[1], "UTF-8"));
					} catch (RuntimeException e) {
						e.printStackTrace();
					}
				}
				// Only utm_source gets a default; the other keys stay empty when absent.
				if (refInfo.containsKey("utm_source")) {
					utm_source = refInfo.get("utm_source");
				} else {
					utm_source = "unknown";
				}
				if (refInfo.containsKey("utm_medium")) {
					utm_medium = refInfo.get("utm_medium");
				}
				if (refInfo.containsKey("utm_term")) {
					utm_term = refInfo.get("utm_term");
				}
				if (refInfo.containsKey("utm_content")) {
					utm_content = refInfo.get("utm_content");
				}
				if (refInfo.containsKey("utm_campaign")) {
					utm_campaign = refInfo.get("utm_campaign");
				}

				// A referral install has utm_term "ref" and a non-empty utm_content. tryRefCode
				// runs after 10 s if a sync id already exists, or after 30 s if not, and reads the
				// sync id again when it fires.
				if(utm_term != null && utm_term.equals("ref")) {
					if(utm_content != null && !utm_content.equals("")) {
						int delay = 1000 * 10; // 10 seconds
						if(game.getSyncId().equals("")) {
							delay = 1000 * 30; // 30 seconds
						}

						final String content = utm_content;

						Timer timer = new Timer();
						timer.schedule(new TimerTask() {
							@Override
							public void run() {
								tryRefCode(game.getSyncId(), content);
								// Cancelling inside run ends the Timer's thread after its single
								// task.
								timer.cancel();
							}
						}, delay);
					}
				}
			}
		} catch(UnsupportedEncodingException e) {
			// Returning here skips Analytics.install and the delayed tracking, so the flag is
			// never set.
			Analytics.logException(e);
			e.printStackTrace();
			return;
		}

		try {
			// utm_content that is not a JSON object, including the empty default, throws here,
			// which leaves app, t, data and nonce empty. "source" holds a nested JSON string that
			// is parsed again.
			JSONObject jsonObject = new JSONObject(utm_content);
			if (jsonObject.has("app")) {
				app_key_str = jsonObject.optString("app");
			}

			if (jsonObject.has("t")) {
				time_str = jsonObject.optString("t");
			}

			if (jsonObject.has("source")) {
				String key_str = jsonObject.optString("source");
				try {
					JSONObject keysObject = new JSONObject(key_str);
					if (keysObject.has("data")) {
						fb_amm_data = keysObject.optString("data");
					}

					if (keysObject.has("nonce")) {
						fb_amm_nonce = keysObject.optString("nonce");
					}
				} catch (JSONException err) {
					err.printStackTrace();
				}
			}
		} catch (JSONException err) {
			err.printStackTrace();
		}

		// Reported immediately, before the delayed tracking below.
		Analytics.install(installType, utm_source, utm_medium, utm_term, utm_content, utm_campaign);
		Log.i("2248Tiles","Install info:" + installType + ";" + utm_source + ";" + utm_medium + ";" + utm_term + ";" + utm_content + ";" + utm_campaign);
		PSUtil.setInstallerNetwork(utm_source);

		// wait for 30 seconds to get syncId parameter
		int delay = 1000 * 30; // delay for 30 sec.

		// Copies into finals so the anonymous TimerTask can capture them.
		final Context appContext = context;
		final String installType_final = installType;
		final String utm_source_final = utm_source;
		final String utm_medium_final = utm_medium;
		final String utm_content_final = utm_content;
		final String utm_campaign_final = utm_campaign;

		Timer timer = new Timer();
		final String app_key_str_final = app_key_str;
		final String time_str_final = time_str;
		final String fb_amm_data_final = fb_amm_data;
		final String fb_amm_nonce_final = fb_amm_nonce;
		final String timestampTrackingFinal = timestampTracking;
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				try {
					game = Game.get();
					Track.setContext(appContext);
					Track.get();
					String installerType = "unknown_dl";
					// Marks the download "playstore_dl" when verifyInstallerId accepts the
					// installer, otherwise "unknown_dl".
					boolean installedFromStore = verifyInstallerId(context);
					if(installedFromStore) {
						installerType = "playstore_dl";
					}

					// With no sync id yet, trackCounter is used; once one exists,
					// trackCounterImmediate. The second counter carries the fb_amm fields parsed
					// from utm_content.
					if(game.getSyncId().equals("")) {
						Track.trackCounter(installType_final, utm_source_final, utm_medium_final, ""+installerType, utm_content_final, utm_campaign_final, timestampTrackingFinal, "0", "");

						Track.trackCounter("fb_amm", utm_source_final, utm_campaign_final, fb_amm_data_final, fb_amm_nonce_final, time_str_final, app_key_str_final, "0", "");
					} else {
						Track.trackCounterImmediate(installType_final, utm_source_final, utm_medium_final, ""+installerType, utm_content_final, utm_campaign_final, timestampTrackingFinal, "0", "");

						Track.trackCounterImmediate("fb_amm", utm_source_final, utm_campaign_final, fb_amm_data_final, fb_amm_nonce_final, time_str_final, app_key_str_final, "0", "");
					}
					Log.i("2248Tiles", "Install - Attempting pending tracking sync:"+game.getSyncId());

					SharedPreferences sharedPref = context.getSharedPreferences("prefs_misc", Context.MODE_PRIVATE);
					// Set only after both counters are sent; an exception above skips it, so the
					// referrer is read again on the next start.
					sharedPref.edit().putBoolean( "install_referrer", true).apply();

				} catch (Exception e) {
					Analytics.logException(e);
				}
				timer.cancel();
			}
		}, delay);
	}

	/**
	 * Checks whether the app was installed by a known store installer.
	 *
	 * @return true if the installer package is one of the valid installers, false otherwise.
	 */
	public static boolean verifyInstallerId(Context context) {
		// getInstallerPackageName returns null when no installer app is recorded, which gives
		// false here, as does any exception.
		try {
			// A list with valid installers package name
			List<String> validInstallers = new ArrayList<>(Arrays.asList("com.android.vending", "com.google.android.feedback"));

			// The package name of the app that has installed your app
			final String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());

			// true if your app has been downloaded from Play Store
			return installer != null && validInstallers.contains(installer);
		} catch (Exception e) {
			Analytics.logException(e);
			return false;
		}
	}

	/**
	 * An empty refId records the code as "missing"; otherwise a "validating" counter carrying the
	 * referral content is sent.
	 */
	private void tryRefCode(String refId, String referrer) {
		if(refId.equals("")) {
			Track.trackCounter("install", "code", "missing", "refid", referrer, "", "", "0", "");
			return;
		}

		Track.trackCounter("install", "code", "validating", "server", referrer, "auto", "", "0", "");
		Log.i("2248Tiles", "Trying refcode:"+referrer);
	}
}
