// Stand-in for the Flutter engine's DartExecutor: the host side plays Dart through it (it
// invokes method calls on a channel and hears the messages sent to Dart). Not the real engine.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    private BiConsumer<String, Object> dartListener = (channel, message) -> { };

    @Override
    public void send(String channel, Object message) {
        // Passes the object straight to the listener; Flutter's send takes an encoded ByteBuffer.
        dartListener.accept(channel, message);
    }

    @Override
    public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        handlers.put(channel, handler);
    }

    /** Host side: what Dart hears, as (channel, message). */
    public void setDartListener(BiConsumer<String, Object> listener) {
        dartListener = listener;
    }

    /** Host side: Dart calls a method on the channel; false when no handler is registered. */
    public boolean invokeMethod(String channel, MethodCall call, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            // The result gets no answer here; in Flutter, Dart gets a null reply and raises
            // MissingPluginException.
            return false;
        }
        try {
            handler.onMethodCall(call, result);
        } catch (RuntimeException e) {
            // As the engine does: a handler that throws answers an error.
            result.error("error", e.getMessage(), null);
        }
        return true;
    }
}
