// Stand-in for the Flutter engine's StringCodec (the host of the Dart side). Not the real engine.
package io.flutter.plugin.common;

/**
 * No encoding here; Flutter's StringCodec converts strings to and from UTF-8 bytes.
 */
public final class StringCodec implements MessageCodec<String> {
    public static final StringCodec INSTANCE = new StringCodec();

    private StringCodec() {
    }
}
