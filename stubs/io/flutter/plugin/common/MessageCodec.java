// Stand-in for the Flutter engine's MessageCodec (the host of the Dart side). Not the real engine.
package io.flutter.plugin.common;

/**
 * Empty here; Flutter's codec declares encodeMessage and decodeMessage.
 */
public interface MessageCodec<T> {
}
