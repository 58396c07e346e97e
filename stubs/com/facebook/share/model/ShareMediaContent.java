// Stand-in for the Facebook SDK (sign-in and sharing service): shared photos and videos. Not the
// real SDK.
package com.facebook.share.model;

public class ShareMediaContent extends ShareContent {

    private ShareMediaContent() {
    }

    public static class Builder {
        /**
         * addMedium ignores the medium here, so the built content carries none; the real SDK's
         * builder adds it to the content's media.
         */
        public Builder addMedium(ShareMedia medium) {
            return this;
        }

        public ShareMediaContent build() {
            return new ShareMediaContent();
        }
    }
}
