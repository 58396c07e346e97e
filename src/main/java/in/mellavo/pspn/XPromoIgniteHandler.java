/*
 * Drives cross-promotion app installs requested from Dart and relays their progress back to a
 * popup view, keeping all its state in static fields. handleDartCall splits a comma list of
 * arguments and routes to install, cancel, status, blacklist and modal setup actions. startInstall
 * either opens blacklisted apps directly, or starts an install through PSDTXPromoInstalls and
 * records it as active. updateInstallState is fed with progress, forwards each phase to the popup
 * and clears finished installs. View requests made before the popup reports a successful init are
 * held, then sent once handleInitStatus sees success.
 */
package in.mellavo.pspn;

import in.mellavo.common.PSDTXPromoInstalls;
import in.mellavo.common.PSUtil;
import in.mellavo.common.Track;
import in.mellavo.common.flutter.FlutterPopupBridge;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class XPromoIgniteHandler {
	public static final int DEFAULT_AUTO_CLOSE_DURATION = 0;
	public static final int INIT_STATUS_UNKNOWN = -1;
	public static final int INIT_STATUS_FAIL = 0;
	public static final int INIT_STATUS_SUCCESS = 1;
	public static final int PROGRESS_UNKNOWN = -1;
	public static final int PHASE_SCHEDULED = -1;
	public static final int PHASE_DOWNLOADING = 0;
	public static final int PHASE_INSTALLING = 1;
	public static final int PHASE_INSTALLED = 2;
	public static final int PHASE_FAILED = 3;
	public static final String TRACK_XPROMO = "Xpromo";
	public static final String TRACK_STI_V2 = "sti_v2";
	public static final String MSG_OFFLINE_ERROR = "Looks like you’re not connected to the internet. Please try again when you’re online.";
	public static final String MSG_DOWNLOAD_AWAITED = "Another download in progress";
	public static final String MSG_DOWNLOAD_QUEUED = "Download already queued";
	private static final String FLUTTER_ROUTE = "pspn";
	private static final String FLUTTER_CONTROLLER = "dtignite";
	private static final String FLUTTER_ACTION_INIT = "init";
	private static final String FLUTTER_ACTION_VIEW = "view";
	private static final String FLUTTER_ACTION_UPDATE = "update";
	/**
	 * Holds only the first view request made before init; later ones are dropped until this one is
	 * sent.
	 */
	private static JSONObject pendingViewParams;

	//connection and modal state flags
	private static boolean isIgniteConnected = false;
	private static boolean isModalInitialized = false;

	//store states
	private static String packagesEncoded = "";
	/**
	 * Bundle ids whose install was started and not yet reported as installed or failed.
	 */
	private static Set<String> activeInstallations = new HashSet<String>();
	/**
	 * Maps a bundle id to the label used in its tracking event names; filled by
	 * updateBlacklistedPackages.
	 */
	private static Map<String, String> blacklistedPackages = new HashMap<String, String>();
	private static Map<String, Integer> lastProgressPhase = new HashMap<String, Integer>();

	//handle method calls from flutter
	public static void handleDartCall(MethodCall call, MethodChannel.Result result) {
		String method = call.argument("method");
		String argsRaw = call.argument("args");
		// The -1 limit keeps empty trailing fields, so "a,b," gives three entries, and the length
		// checks count them.
		String[] args = argsRaw.split(",", -1);
		switch (method) {
			case "startInstall":
				// Expected order is bundle id, source, reward, fromModal, singleTap. With fewer
				// than five fields nothing starts, but Dart still gets true.
				if (args.length >= 5) {
					boolean fromModal = false;
					boolean singleTap = true;
					try {
						fromModal = Boolean.parseBoolean(args[3]);
						singleTap = Boolean.parseBoolean(args[4]);
					} catch (Exception ignored) {
					}
					startInstall(args[0], args[1], args[2], fromModal, singleTap);
				}
				result.success(true);
				break;

			case "cancelTask":
				if (args.length >= 2) {
					cancelTask(args[0], args[1]);
				}
				result.success(true);
				break;

			case "connectionStatus":
				result.success(getIgniteConnectionStatus());
				break;

			case "packagesAvailable":
				result.success(getAvailablePackages());
				break;

			case "updateBlacklist":
				updateBlacklistedPackages(argsRaw);
				result.success(null);
				break;

			case "initModalView":
				if (args.length >= 2) {
					int duration = DEFAULT_AUTO_CLOSE_DURATION;
					try {
						duration = Integer.parseInt(args[1]);
					} catch (Exception ignored) {
					}
					// A duration that does not parse as an int falls back to
					// DEFAULT_AUTO_CLOSE_DURATION, which is 0.
					initModalView(args[0], duration);
				}
				result.success(null);
				break;

			// An unparsable status stays INIT_STATUS_UNKNOWN and is ignored by
			// handleInitStatus.
			case "initStatus":
				if (args.length >= 1) {
					int status = INIT_STATUS_UNKNOWN;
					try {
						status = Integer.parseInt(args[0]);
					} catch (Exception ignored) {
					}
					handleInitStatus(status);
				}
				result.success(null);
				break;
		}
	}

	//send initialisation params to flutter
	public static void initModalView(String env, int duration) {
		FlutterPopupBridge.initializePopupEngine();
		try {
			JSONObject data = new JSONObject();
			data.put("route", FLUTTER_ROUTE);
			data.put("controller", FLUTTER_CONTROLLER);
			data.put("action", FLUTTER_ACTION_INIT);

			JSONObject initParams = new JSONObject();
			initParams.put("duration", duration);
			initParams.put("isTablet", PSUtil.isTablet());
			initParams.put("env", env);
			initParams.put("gameId", 29);

			data.put("initParams", initParams);
			FlutterPopupBridge.sendDataToPopupModule(data.toString(), false, true);
		} catch (Exception ignored) {
		}
	}

	//install particular app
	public static void startInstall(String bundleId, String source, String reward, boolean fromModal, boolean singleTap) {
		// Blacklisted apps skip the install flow: an installed one is launched and one not
		// installed opens its store page. Each is tracked with the mapped label, for example
		// "gp_installed_" plus the label.
		if (blacklistedPackages.containsKey(bundleId)) {
			if (PSUtil.isAppInstalled(bundleId)) {
				trackStiActions("gp_installed_" + blacklistedPackages.get(bundleId),
						source,
						fromModal ? "modal" : "other",
						!singleTap ? "2" : "1",
						bundleId);
				PSUtil.launchAnotherGame(bundleId);
			} else {
				trackStiActions("gp_fallback_" + blacklistedPackages.get(bundleId),
						source,
						fromModal ? "modal" : "other",
						!singleTap ? "2" : "1",
						bundleId);
				PSUtil.openUrl("market://details?id=" + bundleId);
			}
			return;
		}
		if (!PSUtil.isOnline()) {
			PSUtil.showMessage(MSG_OFFLINE_ERROR);
			return;
		}
		// With any install active, the user is told whether this one is already queued or another
		// is in progress, but the flow continues.
		if (activeInstallations.size() > 0) {
			if (activeInstallations.contains(bundleId)) {
				PSUtil.showMessage(MSG_DOWNLOAD_QUEUED);
			} else {
				PSUtil.showMessage(MSG_DOWNLOAD_AWAITED);
			}
			trackStiActions("download_queue",
					source,
					fromModal ? "modal" : "other",
					!singleTap ? "2" : "1",
					bundleId);
		}
		if (!activeInstallations.contains(bundleId)) {
			// A request coming neither from the modal nor from a single tap starts no install here
			// and only goes on to the popup.
			if (fromModal || singleTap) {
				activeInstallations.add(bundleId);
				PSDTXPromoInstalls.attemptInstall(bundleId);
			}
		}
		try {
			JSONObject data = new JSONObject();
			data.put("packageName", bundleId);
			data.put("source", source);
			// A reward that is not an integer string throws here, and the popup is skipped.
			data.put("reward", Integer.parseInt(reward));
			data.put("fromModal", fromModal);
			data.put("singleTap", singleTap);
			showModalPopup(data);
		} catch (Exception ignored) {
		}
	}

	//cancel installation by taskId param
	public static void cancelTask(String taskId, String bundleId) {
		PSDTXPromoInstalls.cancelTask(taskId);
	}

	//update blacklisted packages from flutter
	public static void updateBlacklistedPackages(String packageNames) {
		// Input is "bundleId:label" pairs separated by commas, and entries without exactly one
		// colon are skipped. A non-empty string replaces the whole map, while an empty one leaves
		// the previous map in place.
		if (!packageNames.equals("")) {
			blacklistedPackages = new HashMap<String, String>();
			String[] packages = packageNames.split(",", -1);
			for (String bPackage : packages) {
				String[] details = bPackage.split(":", -1);
				if (details.length == 2) {
					blacklistedPackages.put(details[0], details[1]);
				}
			}
		}
	}

	//update connection state
	public static void setIgniteConnectionStatus(boolean status) {
		isIgniteConnected = status;
	}

	//getter of ignite connection state
	public static boolean getIgniteConnectionStatus() {
		return isIgniteConnected;
	}

	//setter of available packages
	public static void setAvailablePackages(List<String> packageNames) {
		// Stored as the comma-joined string that packagesAvailable returns; an empty list yields
		// an empty string.
		packagesEncoded = String.join(",", packageNames);
	}

	//getter of available packages
	public static String getAvailablePackages() {
		return packagesEncoded;
	}

	//handle data sent from native to flutter
	public static void updateInstallState(String taskId, String bundleId, int phase, int progress) {
		try {
			JSONObject stateInfo = new JSONObject();
			stateInfo.put("taskId", taskId);
			stateInfo.put("packageName", bundleId);
			stateInfo.put("phase", phase);
			stateInfo.put("progress", progress);

			JSONObject data = new JSONObject();
			data.put("route", FLUTTER_ROUTE);
			data.put("controller", FLUTTER_CONTROLLER);
			data.put("action", FLUTTER_ACTION_UPDATE);
			data.put("stateInfo", stateInfo);

			FlutterPopupBridge.sendDataToPopupModule(data.toString(), false, true);
		} catch (Exception ignored) {
		}
		// Downloading and installing phases are remembered per package. Installed or failed ends
		// tracking and frees the package for a new startInstall, while the scheduled phase records
		// nothing.
		if (phase == PHASE_DOWNLOADING || phase == PHASE_INSTALLING) {
			lastProgressPhase.put(bundleId, phase);
		}
		if (phase == PHASE_INSTALLED || phase == PHASE_FAILED) {
			activeInstallations.remove(bundleId);
			lastProgressPhase.remove(bundleId);
		}
	}

	//get last phase of a package if available in map
	public static Integer getLastProgressPhase(String bundleId) {
		if (lastProgressPhase.containsKey(bundleId)) {
			return lastProgressPhase.get(bundleId);
		} else {
			// Returns -1 for unknown packages, the same value as PHASE_SCHEDULED.
			return -1;
		}
	}

	//send tracking events
	public static void trackStiActions(String trackC, String trackO, String trackF, String trackG, String trackS) {
		// The last two counter fields are sent empty.
		Track.trackCounter(TRACK_XPROMO, TRACK_STI_V2, trackC, trackO, trackF, trackG, trackS, "", "");
	}

	//show installation params in modal
	private static void showModalPopup(JSONObject data) {
		try {
			// Wraps the view params in the same route and controller envelope as the init and
			// update messages, with the view action.
			if (!isModalInitialized) {
				if (pendingViewParams == null) {
					pendingViewParams = data;
				}
				return;
			}
			JSONObject viewParams = new JSONObject();
			viewParams.put("route", FLUTTER_ROUTE);
			viewParams.put("controller", FLUTTER_CONTROLLER);
			viewParams.put("action", FLUTTER_ACTION_VIEW);
			viewParams.put("viewParams", data);
			FlutterPopupBridge.sendDataToPopupModule(viewParams.toString(), false, true);
		} catch (Exception ignored) {
		}
	}

	//handle initialisation state of flutter's modal view
	private static void handleInitStatus(int status) {
		// Only success opens the gate; a failure or unknown status leaves requests parked. The
		// flag is set before the flush, so showModalPopup sends the parked request instead of
		// parking it again.
		if (status == XPromoIgniteHandler.INIT_STATUS_SUCCESS) {
			isModalInitialized = true;
			if (pendingViewParams != null) {
				showModalPopup(pendingViewParams);
				pendingViewParams = null;
			}
		}
	}
}
