// Stand-in for the Facebook SDK (sign-in and sharing service): a game request to friends. Not the
// real SDK.
package com.facebook.share.model;

public class GameRequestContent {

    private final String message;
    private final String to;
    private final String title;

    private GameRequestContent(String message, String to, String title) {
        this.message = message;
        this.to = to;
        this.title = title;
    }

    /** Comma-separated recipient ids, or null when none were named. */
    public String getTo() {
        return to;
    }

    public static class Builder {
        private String message;
        private String to;
        private String title;

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setTo(String to) {
            this.to = to;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent(message, to, title);
        }
    }
}
