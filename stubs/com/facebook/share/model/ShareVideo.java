// Stand-in for the Facebook SDK (sign-in and sharing service): a shared video. Not the real SDK.
package com.facebook.share.model;

import android.net.Uri;

public class ShareVideo extends ShareMedia {

    private ShareVideo() {
    }

    public static class Builder {
        /**
         * The URI is ignored here; the real SDK's builder stores it in the video it builds.
         */
        public Builder setLocalUrl(Uri localUrl) {
            return this;
        }

        public ShareVideo build() {
            return new ShareVideo();
        }
    }
}
