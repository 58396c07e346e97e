// Stand-in for the Facebook SDK (sign-in and sharing service): a shared video. Not the real SDK.
package com.facebook.share.model;

import android.net.Uri;

public class ShareVideo extends ShareMedia {

    private final Uri localUrl;

    private ShareVideo(Uri localUrl) {
        this.localUrl = localUrl;
    }

    public static class Builder {
        private Uri localUrl;

        public Builder setLocalUrl(Uri localUrl) {
            this.localUrl = localUrl;
            return this;
        }

        public ShareVideo build() {
            return new ShareVideo(localUrl);
        }
    }
}
