package in.mellavo.common.flutter;

import android.app.Activity;
import android.os.CountDownTimer;
import android.util.Log;

import in.mellavo.GameSpecific;
import in.mellavo.admon.src.audio.OdeeoMediation;
import in.mellavo.admon.src.controller.Mediation;
import in.mellavo.common.Analytics;
import in.mellavo.common.Experiment;
import in.mellavo.common.FacebookWrapper;
import in.mellavo.common.PSMiniGames;
import in.mellavo.common.PSNotifPermAndroid;
import in.mellavo.common.PSPrivacy;
import in.mellavo.common.PSUtil;
import in.mellavo.common.Track;
import in.mellavo.common.User;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StringCodec;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * This is the class to be used by Flutter project. This uses classes extended
 * <code>FlutterActivity</code>.
 */
public class FlutterBridge
{
    public final static String TAG = "FlutterBridge";

    //The channel to send message from native to flutter end
    private static BasicMessageChannel<String> _messageChannel;

    //The channel to send as well as call methods from flutter to native end
    private static MethodChannel _methodChannel;

    // Whether the dart side has reported its channels as ready
    private static Boolean _channelsInitialized = false;


    // The current activity to be used
    public static Activity activity = null;

    // The flutter engine to be used across the app
    public static FlutterEngine flutterEngine = null;

    /**
     * This is created on first use and holds messages deferred until dart is ready. Sent entries
     * are removed.
     */
    private static ArrayList<FlutterCriticalQueue> criticalQueue = null;

    /**
     * FlutterViewActivity reads this in onCreate to decide whether to add a banner.
     */
    private static boolean shouldShowBanner = false;

    /**
     * While this is false, activity sends leave shouldShowBanner as it is.
     */
    private static boolean shouldResetBannerStatus = true;
    private static boolean flutterBannerPositionTop = false;

    static final String FLUTTER_ENGINE_ID = "ps_flutter_engine";

    // The message channel between java and dart to communicate only data
    private static final String FLUTTER_MESSAGE_CHANNEL = "in.mellavo.flutter.message";

    // The method channel between java and dart to call methods
    private static final String FLUTTER_METHOD_CHANNEL = "in.mellavo.flutter.method";

    /**
     * Check whether the channels has been initialized or not
     */
    public static boolean isChannelsInitialized() {
        return _channelsInitialized;
    }

    /**
     * Change the state of channel
     * @param channelsInitialized new state of the channels
     */
    public static void setChannelsInitialized(boolean channelsInitialized) {
        FlutterBridge._channelsInitialized = channelsInitialized;
    }

    /**
     * Sets the activity and the flutter engine, then initializes the channels
     *
     * @param activity java activity
     */
    public static void setActivity(Activity activity, FlutterEngine engine) {
        Log.i(TAG, "flutter - engine is initialized from Java");
        FlutterBridge.activity = activity;
        FlutterBridge.flutterEngine = engine;
        initializeChannels();
    }

    /**
     * Sends string message from java to flutter
     *
     * @param params     String data to be sent
     * @param isActivity Whether the data has to be sent through Activity of
     *                   though service
     */
    public static void sendDataToFlutterModule(final String params, boolean isActivity) {
        // The banner flag is cleared before the readiness check, so even a dropped activity
        // message resets it. The four-argument overload turns this reset off for its own nested
        // call.
        if (shouldResetBannerStatus && isActivity) {
            shouldShowBanner = false;
        }

        // Messages that arrive before dart reports ready are dropped, not queued. Only the
        // isCritical overload queues them.
        if (!_channelsInitialized) {
            Log.i(TAG, "Channels not yet initialized. Message not sent. Message=" + params);
            return;
        }

        if (isActivity) {
            // The payload is held in FlutterViewActivity and delivered over the message channel
            // once the engine is configured there.
            FlutterViewActivity.startActivity(activity, params);
        } else {
            // Platform channel messages must be sent on the main thread. This path also needs
            // activity to be set.
            activity.runOnUiThread(() -> _messageChannel.send(params));
        }
    }

    /**
     * Sends string message from java to flutter
     *
     * @param params     String data to be sent
     * @param isActivity Whether the data has to be sent through Activity or
     *                   though service
     * @param isCritical Whether the data is of high importance
     */
    public static void sendDataToFlutterModule(final String params, boolean isActivity, boolean isCritical) {
        // This is repeated here because the queueing path returns without ever reaching the
        // two-argument overload.
        if (shouldResetBannerStatus && isActivity) {
            shouldShowBanner = false;
        }
        // A non-critical message sent before dart is ready goes on to the two-argument overload,
        // which drops it.
        if (isCritical && !_channelsInitialized) {
            addToCriticalQueue(params, isActivity, false);
        } else {
            sendDataToFlutterModule(params, isActivity);
        }
    }

    /**
     * Sends string message from java to flutter
     *
     * @param params     String data to be sent
     * @param isActivity Whether the data has to be sent through Activity or
     *                   though service
     * @param isCritical Whether the data is of high importance
     * @param toShowBanner Whether the banner needs to be loaded
     */
    public static void sendDataToFlutterModule(final String params, boolean isActivity, boolean isCritical,
                                               boolean toShowBanner) {
        // Turning the reset off keeps toShowBanner in place through the nested call. The reset is
        // switched back on afterwards.
        shouldShowBanner = toShowBanner;
        shouldResetBannerStatus = false;
        sendDataToFlutterModule(params, isActivity, isCritical);
        shouldResetBannerStatus = true;
    }

    public static void sendStateToFlutterModule(final String controller, final String action) {
        JSONObject msgInfo = new JSONObject();
        try {
            msgInfo.put("route", controller);
            msgInfo.put("action", action);
            msgInfo.put("appActive", PSUtil.isOnAnyAppActivity());
        } catch (Exception e) {
        }
        // Critical, so this is queued if dart is not ready yet. A failed put still sends whatever
        // keys were already added.
        sendDataToFlutterModule(msgInfo.toString(), false, true);
    }

    /**
     * Sends a state message from java to flutter, dropped if the channels are not ready
     *
     * @param controller Route of the message
     * @param action     State action to be sent
     */
    public static void sendFlutterStateToFlutterModule(final String controller, final String action) {
        JSONObject msgInfo = new JSONObject();
        try {
            msgInfo.put("route", controller);
            msgInfo.put("action", action);
            msgInfo.put("appActive", PSUtil.isOnAnyAppActivity());
        } catch (Exception e) {
        }
        sendDataToFlutterModule(msgInfo.toString(), false);
    }

    /**
     * Process the critical queue, sending one entry every 200ms (skipping the
     * first tick) to allow dart to finish initialzing the viewModels
     */
    private static void processCriticalQueue() {
        if (criticalQueue != null && criticalQueue.size() > 0) {
            // Each entry gets about one second of timer: 3 entries give (3 + 5) * 1000 = 8000 ms,
            // or about 40 ticks at 200 ms. Ticks after the iterator runs out do nothing, and
            // onFinish makes one last attempt.
            long totalTime = (criticalQueue.size() + 5) * 1000;
            // The iterator walks the live list and removes each entry once it is sent, so the
            // queue drains as the timer runs. Any other change to the list while the timer is
            // running makes the iterator throw, and action() only logs that exception.
            Iterator<FlutterBridge.FlutterCriticalQueue> iter = criticalQueue.iterator();
            new CountDownTimer(totalTime, 200) {
                // CountDownTimer calls onTick as soon as it starts. Skipping that first tick gives
                // dart 200 ms before the first queued entry is sent.
                private boolean firstTick = false;

                public void onTick(long millisUntilFinished) {
                    if (firstTick) {
                        action();
                    }
                    firstTick = true;
                }

                public void onFinish() {
                    action();
                }

                private void action() {
                    try {
                        if (iter.hasNext()) {
                            FlutterBridge.FlutterCriticalQueue obj = iter.next();
                            Log.i(TAG, "Processing Critical Queue params=" + obj.params);
                            // The channels are ready by now, so this entry is sent rather than
                            // dropped. Entries with isActivity set open FlutterViewActivity with
                            // the banner flag they were queued with.
                            sendDataToFlutterModule(obj.params, obj.isActivity, false, obj.isActivity ? obj.toShowBanner : shouldShowBanner);
                            iter.remove();
                        }
                    } catch (Exception e) {
                        Analytics.logException(e);
                    }
                }
            }.start();
        }
    }

    /**
     * Creates the method and message channels on the engine's dart executor
     * and registers the handler for calls coming from dart
     */
    private static Boolean initializeChannels() {
        // Without an engine, no channels are created and false is returned. The message channel
        // stays null until a later successful call.
        if (flutterEngine == null) {
            Log.e(TAG, "Channels being initialized before FlutterEngine, ensure FlutterBridge.setActivity is called first");
            return false;
        }

        Log.i(TAG, "Attempting to initialize flutter channels" + _channelsInitialized);

        // Until dart reports ready, every call rebuilds both channels and the handler. After that
        // the existing channels are kept.
        if (_channelsInitialized) return true;

        BinaryMessenger messenger = flutterEngine.getDartExecutor();

        _methodChannel = new MethodChannel(messenger, FLUTTER_METHOD_CHANNEL);

        _messageChannel = new BasicMessageChannel<String>(messenger, FLUTTER_MESSAGE_CHANNEL, StringCodec.INSTANCE);

        // Setting the method handler for method channel
        _methodChannel.setMethodCallHandler(
                (call, result) -> {
                    String method = call.method;
                    Log.i(TAG, "On method call triggered:" + method);
                    switch (method) {
                        case "getBatteryLevel":
                            int batteryLevel = PSUtil.getBatteryLevel();

                            // A reading of Integer.MIN_VALUE (BatteryManager's answer when the
                            // capacity is not supported) is reported to dart as an UNAVAILABLE
                            // error instead of a value.
                            if (batteryLevel != Integer.MIN_VALUE) {
                                result.success(batteryLevel);
                            } else {
                                result.error("UNAVAILABLE", "Battery level not available.", null);
                            }
                            break;
                        case "logFlutterException":
                            String expMessage = call.argument("e");
                            String expStack = call.argument("s");
                            Analytics.sendReport(expStack);
                            Exception exp = new Exception(expMessage);
                            try {
                                if (expStack.length() > 0) {
                                    // This parses the first dart frame into a Java stack element.
                                    // For example, "#0 Foo.bar (package:app/foo.dart:12:3)"
                                    // becomes "Foo.bar(package:app/foo.dart:12:3)" and then
                                    // ["Foo.bar","package","app/foo.dart","12","3"]. That yields
                                    // the element ("Foo", "bar", "app/foo.dart", 12).
                                    String[] parts = expStack.split("\n")[0].replace("#0", "").replace(" ", "").split("[\\(\\)\\:]+");

                                    if (parts.length >= 4) {
                                        String[] subparts = parts[0].split("\\.");

                                        // A frame without a class, such as "main (...)", splits
                                        // into a single subpart, so it keeps the Java-side trace.
                                        if (subparts.length >= 2) {
                                            StackTraceElement[] array = {
                                                    new StackTraceElement(subparts[0], subparts[1], parts[2], Integer.parseInt(parts[3]))
                                            };

                                            exp.setStackTrace(array);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                            }
                            Analytics.logException(exp);
                            // This always answers 1 once the exception has been logged, whether or
                            // not the stack could be parsed.
                            result.success(1);
                            break;
                        case "showNativeToast":
                            String msg = call.argument("msg");
                            PSUtil.showMessage(msg);
                            result.success(null);
                            break;
                        case "updateNameEmail":
                            String name = call.argument("name");
                            String email = call.argument("email");
                            try {
                                User user = User.get();
                                user.updateNameEmail(name, email);
                                result.success(1);
                            } catch (Exception e) {
                                result.error("Exception", e.getMessage(), null);
                            }
                            break;
                        case "updateChosenCountry":
                            String chosenCountry = call.argument("cc");
                            try {
                                User user = User.get();
                                user.updateChosenCountry(chosenCountry);
                                result.success(1);
                            } catch (Exception e) {
                                result.error("Exception", e.getMessage(), null);
                            }
                            break;
                        case "updateAgeRange":
                            String cmin = call.argument("cmin");
                            String cmax = call.argument("cmax");
                            try {
                                User user = User.get();
                                user.updateAgeRange(cmin, cmax);
                                result.success(1);
                            } catch (Exception e) {
                                result.error("Exception", e.getMessage(), null);
                            }
                            break;
                        case "acceptPrivacyPolicy":
                            try {
                                User user = User.get();
                                user.acceptPrivacyPolicy();
                                result.success(1);
                            } catch (Exception e) {
                                result.error("Exception", e.getMessage(), null);
                            }
                            break;
                        case "sendTrackingFlutter":
                            String k = call.argument("k");
                            String p = call.argument("p");
                            String c = call.argument("c");
                            String o = call.argument("o");
                            String f = call.argument("f");
                            String g = call.argument("g");
                            String sp = call.argument("s");
                            String co = call.argument("co");
                            String app = call.argument("app");
                            // Missing "s" and "app" become empty strings, and a missing or empty
                            // "co" becomes "1". The other arguments are passed through as
                            // received, possibly null.
                            if (sp == null) sp = "";
                            try {
                                if (co == null || co.equals("")) {
                                    co = "1";
                                }
                                if (app == null) {
                                    app = "";
                                }
                                Track.trackCounter(k, p, c, o, f, g, sp, co, app);
                                result.success(1);
                            } catch (Exception e) {
                                result.error("Exception", e.getMessage(), null);
                            }
                            break;
                        case "mediation":
                            Mediation mediation = new Mediation();
                            boolean mediationResult = mediation.handleDartCall(call);
                            Log.i(TAG, "Handling dart call for mopub:" + mediationResult);
                            result.success(mediationResult);
                            break;
                        case "audioAds":
                            boolean audioAdsResult = OdeeoMediation.getOdeeoInstance().handleDartCall(call);
                            result.success(audioAdsResult);
                            break;
                        case "experiment":
                            String variant = Experiment.getChosenVariant(call.argument("name"));
                            Log.i(TAG, "Handling dart call for experiment variant:" + variant);
                            result.success(variant);
                            break;
                        case "data_privacy":
                            try {
                                PSPrivacy.sendDataPrivacyStatesToGame(call.arguments.toString());
                                result.success(1);
                            } catch (Exception e) {
                                result.error("Exception", e.getMessage(), null);
                            }
                            break;
                        // These five names share one handler, which receives the whole call,
                        // including its method name.
                        case "LetterRush":
                        case "Boggle":
                        case "PSContent":
                        case "WordSearch":
                        case "LetterHunt":
                            boolean miniGameResult = PSMiniGames.handleDartCall(call);
                            result.success(miniGameResult);
                            break;
                        case "facebook":
                            boolean success = FacebookWrapper.handleDartCall(call);
                            Log.i(TAG, "Handling dart call for facebook:" + success);
                            result.success(success);
                            break;
                        case "psutil":
                            String psUtilSuccess = PSUtil.handleDartCall(call);
                            Log.i(TAG, "Handling dart call for psutil:" + psUtilSuccess);
                            result.success(psUtilSuccess);
                            break;
                        case "gameSpecific":
                            String gameSpecificSuccess = GameSpecific.handleDartCall(call);

                            Log.i(TAG, "Handling dart call for gameSpecific:" + gameSpecificSuccess);
                            result.success(gameSpecificSuccess);
                            break;
                        case "dartChannelInitialized":
                            // This is dart's readiness signal. It is the only place that sets
                            // _channelsInitialized and releases the critical queue.
                            setDartChannelsInitialized();
                            result.success(null);
                            break;
                        case "PSNotifPermAndroid":
                            String psnres = PSNotifPermAndroid.handleDartCall(call);
                            Log.d(TAG, "Handling dart call for PSNotifPermAndroid:" + psnres);
                            result.success(psnres);
                            break;
                        case "initializeCustomView":
                            // The empty payload means configureFlutterEngine sends nothing. It
                            // only shows the shared engine.
                            FlutterViewActivity.startActivity(activity, "");
                            result.success(null);
                            break;
                        default:
                            // Methods not listed above go to PSPNFlutterBridge, and they get
                            // notImplemented only when that returns false.
                            if (!PSPNFlutterBridge.handleDartCall(call, result))
                                result.notImplemented();
                            break;
                    }
                });

        return true;
    }


    private static void setDartChannelsInitialized() {
        // This is set before the queue is processed so that the queued sends pass the readiness
        // check in sendDataToFlutterModule.
        _channelsInitialized = true;
        // Only games that are not flutter games get this config push.
        if (!GameSpecific.getIsFlutterGame()) { //Not a flutter game
            JSONObject config = new JSONObject();
            try {
                User user = User.get();
                config.put("route", "config");
                config.put("g", "29");
                config.put("c", "0");
                // String concatenation turns a null value into the text "null" rather than leaving
                // the key out.
                config.put("pi", "" + user.getPsId());
                config.put("email", "" + user.getEmail());
                config.put("createdAt", "" + user.getCreated());
                config.put("tr", "" + user.getTrackingRefId());
                config.put("gi", "" + user.getGameUserInfoHash());
            } catch (Exception e) {
            }
            // The config goes to the front so dart receives it before any messages queued earlier.
            // If User.get throws, whatever keys were already added are still sent.
            addToCriticalQueue(config.toString(), false, true);
        }
        processCriticalQueue();
    }

    /**
     * Adds to critical queue for later processing
     * @param params String params to be sent to Flutter
     * @param isActivity whether this needs to be sent to activity or whether it is a background data push
     * @param isAtStart whether the entry goes to the front of the queue
     */
    private static void addToCriticalQueue(String params, boolean isActivity, boolean isAtStart) {
        FlutterCriticalQueue obj = new FlutterCriticalQueue(params, isActivity);
        obj.toShowBanner = shouldShowBanner;
        // The list is created lazily, so it stays null until the first message is queued.
        if (criticalQueue == null) {
            criticalQueue = new ArrayList<FlutterCriticalQueue>();
        }
        if (isAtStart) {
            criticalQueue.add(0, obj);
        } else {
            criticalQueue.add(obj);
        }
    }

    /**
     * Used to fetch the boolen that suggest whether the app needs to load the banner
     * @return true if the banner needs to be loaded, false otherwise
     */
    public static boolean getShouldShowBanner() {
        return shouldShowBanner;
    }

    /**
     * Used to describe the class to be used for critical queue sending objects
     * from sendDataToFlutterModule
     */
    public static class FlutterCriticalQueue {
        public String params;
        public boolean isActivity;
        public boolean toShowBanner;

        /**
         * The Boolean is unboxed here, so a null argument throws.
         */
        FlutterCriticalQueue(String params, Boolean isActivity) {
            this.params = params;
            this.isActivity = isActivity;
        }
    }

    /**
     * Sets flag for whether the banner belongs to the top of the screen (true) else bottom of the screen (false)
     */
    public static void setFlutterBannerPositionTop(boolean isBannerPositionTop) {
        flutterBannerPositionTop = isBannerPositionTop;
    }

    /**
     * Returns boolean reflecting whether the banner is shown at the top of the screen or not
     */
    public static boolean getFlutterBannerPositionTop() {
        return flutterBannerPositionTop;
    }
}
