/*
 * Test helper that plays the Dart end of the app's two Flutter channels. start builds MainActivity
 * through Robolectric's full setup and then listens on the engine's executor, adding every message
 * on the message channel to a list that is never cleared. call wraps JSON arguments in a
 * MethodCall, invokes it and drains the main looper, then returns whatever answer has arrived by
 * then. idle lets delayed work and background threads proceed, and messagesWith searches the
 * recorded list.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ralrito.linked2248.tile.numberpuzzle2048.MainActivity;

import in.mellavo.common.flutter.FlutterBridge;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Plays the Dart side over the Flutter engine stand-in: starts MainActivity, calls methods on
 * in.mellavo.flutter.method and keeps what arrives on in.mellavo.flutter.message.
 */
public final class Dart {
    public static final String METHOD_CHANNEL = "in.mellavo.flutter.method";
    public static final String MESSAGE_CHANNEL = "in.mellavo.flutter.message";

    /**
     * Kept in arrival order for the helper's whole life; every messagesWith call searches all of
     * them.
     */
    public final List<String> messages = new ArrayList<>();
    public ActivityController<MainActivity> controller;
    /** The error of the last call, or null when it answered. */
    public String lastError;
    /** Whether the last call answered at all, with a value or an error. */
    public boolean answered;

    /** Writes app_flutter/flutter-NAME in the app's data folder, as the Dart side does. */
    public static void writeFile(String name, String text) throws Exception {
        // The app's data folder is the parent of filesDir. Missing folders are created and an
        // existing file is overwritten.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir().getParentFile(), "app_flutter/flutter-" + name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    public static String readFile(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir().getParentFile(), "app_flutter/flutter-" + name);
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** Starts MainActivity and listens on its engine; the handshake is the caller's call. */
    public MainActivity start() {
        // The flag is static, so without this reset the state left by an earlier start would carry
        // into this one.
        FlutterBridge.setChannelsInitialized(false);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Registered after setup returns, so only messages sent from then on are recorded.
        FlutterBridge.flutterEngine.getDartExecutor().setDartListener((channel, message) -> {
            if (channel.equals(MESSAGE_CHANNEL)) {
                messages.add(String.valueOf(message));
            }
        });
        return controller.get();
    }

    /** Starts MainActivity, makes the Dart handshake and lets the queue drain. */
    public MainActivity startReady() throws Exception {
        MainActivity activity = start();
        // The handshake comes first, then two seconds let the startup work it triggers run.
        call("dartChannelInitialized", "{}");
        idle(2);
        return activity;
    }

    /** Calls a method on the method channel and gives what it answered (null for an error). */
    public Object call(String method, String jsonArguments) throws Exception {
        // A one-element array, because the anonymous callback cannot assign a local variable. It
        // stays null on an error or notImplemented.
        Object[] answer = new Object[1];
        lastError = null;
        answered = false;
        MethodCall call = new MethodCall(method, toMap(new JSONObject(jsonArguments)));
        FlutterBridge.flutterEngine.getDartExecutor().invokeMethod(METHOD_CHANNEL, call, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                answered = true;
                answer[0] = result;
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                answered = true;
                lastError = errorCode + " " + errorMessage;
            }

            @Override
            public void notImplemented() {
                lastError = "not implemented";
            }
        });
        // Only answers produced while this idle runs are returned. A later answer still sets
        // answered but is not returned.
        shadowOf(Looper.getMainLooper()).idle();
        return answer[0];
    }

    /** Runs the main looper for that long on its clock, giving background threads time too. */
    public static void idle(double seconds) throws InterruptedException {
        // Advances in 100 ms steps, each with a 5 ms real sleep. idle(0.5) makes five steps of
        // looper time, and idle(0.25) rounds up to three steps, or 300 ms.
        for (long ms = 0; ms < seconds * 1000; ms += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The messages to Dart that hold all the given parts. */
    public List<String> messagesWith(String... parts) {
        List<String> found = new ArrayList<>();
        for (String message : messages) {
            boolean all = true;
            for (String part : parts) {
                // A message matches only if it contains every part, so calling with no parts
                // returns all messages.
                all &= message.contains(part);
            }
            if (all) {
                found.add(message);
            }
        }
        return found;
    }

    static Map<String, Object> toMap(JSONObject json) {
        Map<String, Object> map = new HashMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // A JSON null becomes a Java null, while nested objects and arrays stay as JSONObject
            // and JSONArray.
            map.put(key, json.isNull(key) ? null : json.opt(key));
        }
        return map;
    }
}
