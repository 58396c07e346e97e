// Stand-in for SafeDK's Logger (the SDK monitor's debug log): writes to the Android debug log.
// Not the real SDK.
package com.safedk.android.utils;

import android.util.Log;

public class Logger {
    public static void d(String message) {
        Log.d("SafeDK", message);
    }
}
