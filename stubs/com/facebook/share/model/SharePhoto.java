// Stand-in for the Facebook SDK (sign-in and sharing service): a shared photo. Not the real SDK.
package com.facebook.share.model;

import android.graphics.Bitmap;

public class SharePhoto extends ShareMedia {

    private SharePhoto() {
    }

    public static class Builder {
        /**
         * The bitmap is ignored here; the real SDK's builder stores it in the photo it builds.
         */
        public Builder setBitmap(Bitmap bitmap) {
            return this;
        }

        public SharePhoto build() {
            return new SharePhoto();
        }
    }
}
