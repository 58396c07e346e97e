// Stand-in for the AppLovin SDK (ad service core): a size and dp-to-px conversion by display
// density. Not the real SDK.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdkUtils {

    public static final class Size {
        private final int height;

        /**
         * The width is dropped here, unlike the real Size.
         */
        public Size(int width, int height) {
            this.height = height;
        }

        public int getHeight() {
            return height;
        }
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
