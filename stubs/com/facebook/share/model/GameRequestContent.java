// Stand-in for the Facebook SDK (sign-in and sharing service): a game request to friends. Not the
// real SDK.
package com.facebook.share.model;

public class GameRequestContent {

    private final String to;

    private GameRequestContent(String to) {
        this.to = to;
    }

    /** Comma-separated recipient ids, or null when none were named. */
    public String getTo() {
        return to;
    }

    public static class Builder {
        private String to;

        public Builder setMessage(String message) {
            // The message is dropped here, whereas the real content keeps it.
            return this;
        }

        public Builder setTo(String to) {
            this.to = to;
            return this;
        }

        public Builder setTitle(String title) {
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent(to);
        }
    }
}
