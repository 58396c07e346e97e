// Stand-in for the Flutter engine's BasicMessageChannel (the host of the Dart side). Not the real engine.
package io.flutter.plugin.common;

public final class BasicMessageChannel<T> {
    private final BinaryMessenger messenger;
    private final String name;

    public BasicMessageChannel(BinaryMessenger messenger, String name, MessageCodec<T> codec) {
        this.messenger = messenger;
        this.name = name;
    }

    public void send(T message) {
        // Sends the message unencoded; Flutter encodes it with the codec first.
        messenger.send(name, message);
    }
}
