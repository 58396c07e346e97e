// Stand-in for the Facebook SDK (sign-in and sharing service): a shared link. Not the real SDK.
package com.facebook.share.model;

import android.net.Uri;

public class ShareLinkContent extends ShareContent {

    private ShareLinkContent() {
    }

    public static class Builder {
        /**
         * The link is dropped, unlike the real builder.
         */
        public Builder setContentUrl(Uri contentUrl) {
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent();
        }
    }
}
