// Stand-in for Play Core's AppUpdateManagerFactory (the store's in-app update service). It has no
// update unless the host run's script or a test sets an available version code. Not the real library.
package com.google.android.play.core.appupdate;

import android.content.Context;

import java.util.List;

public class AppUpdateManagerFactory {

    public static AppUpdateManager create(Context context) {
        return new AppUpdateManager(context);
    }

    /** Test/host hook: the version code the store offers (an update exists if above the app's own). */
    public static void setAvailableVersionCode(int versionCode) {
        AppUpdateManager.offer(versionCode);
    }

    /** Test/host hook: the store's install status now (0 when nothing has started). */
    public static int getInstallStatus() {
        return AppUpdateManager.installStatus;
    }

    /** Test/host hook: the update flows started so far, each as {updateType, requestCode}. */
    public static List<int[]> getStartedFlows() {
        return AppUpdateManager.startedFlows;
    }
}
