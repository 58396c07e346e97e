// Stand-in for the Facebook SDK (sign-in and sharing service): the SDK entry point. Not the real SDK.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private FacebookSdk() {
    }

    /** Nothing to set up: the stand-in's sign-in and sharing work without initialisation. */
    public static void sdkInitialize(Context context) {
    }
}
