// Stand-in for the Flutter engine's BinaryMessenger (the host of the Dart side). Not the real engine.
package io.flutter.plugin.common;

/**
 * Flutter's interface sends ByteBuffers and sets message handlers, not method-call handlers.
 */
public interface BinaryMessenger {
    /** Native to Dart: hands a message to the Dart side listening on the channel. */
    void send(String channel, Object message);

    /** Registers the native handler for method calls that Dart makes on the channel. */
    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);
}
