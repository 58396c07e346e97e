// Stand-in for Play Core's AppUpdateManager (the store's in-app update service): answers whether the
// store offers a newer version, runs the update flows, delivering the install states to the
// registered listeners on the main looper, and installs the update. Not the real library.
package com.google.android.play.core.appupdate;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.Task;

import java.util.ArrayList;
import java.util.List;

public class AppUpdateManager {
    // The store's state, shared by every manager (the app creates a new one per check).
    static int availableVersionCode = 0;
    static int installedVersionCode = 0;
    static int installStatus = 0; // the real library's InstallStatus.UNKNOWN
    static final List<int[]> startedFlows = new ArrayList<>();

    private final Context context;
    private final List<InstallStateUpdatedListener> listeners = new ArrayList<>();

    AppUpdateManager(Context context) {
        this.context = context;
    }

    static void offer(int versionCode) {
        availableVersionCode = versionCode;
        installedVersionCode = 0;
        installStatus = 0;
    }

    public Task<AppUpdateInfo> getAppUpdateInfo() {
        return Task.forResult(new AppUpdateInfo(updateAvailability(), availableVersionCode, installStatus));
    }

    public void registerListener(InstallStateUpdatedListener listener) {
        listeners.add(listener);
    }

    public void unregisterListener(InstallStateUpdatedListener listener) {
        listeners.remove(listener);
    }

    /**
     * No store screen is shown here: the flow is recorded and, if an update is offered, PENDING,
     * DOWNLOADING then DOWNLOADED are posted to the listeners for either type; the real method
     * returns whether the flow started and may throw SendIntentException.
     */
    public void startUpdateFlowForResult(AppUpdateInfo info, int updateType, Activity activity, int requestCode) {
        System.out.println("stub PlayCore: startUpdateFlowForResult " + updateType + " " + requestCode);
        startedFlows.add(new int[] {updateType, requestCode});
        if (info.updateAvailability() != UpdateAvailability.UPDATE_AVAILABLE) {
            return;
        }
        Handler handler = new Handler(Looper.getMainLooper());
        for (int status : new int[] {InstallStatus.PENDING, InstallStatus.DOWNLOADING, InstallStatus.DOWNLOADED}) {
            handler.post(() -> {
                installStatus = status;
                for (InstallStateUpdatedListener listener : new ArrayList<>(listeners)) {
                    listener.onStateUpdate(new InstallState(status));
                }
            });
        }
    }

    /**
     * The real method returns a Task and restarts the app into the new version; here it only marks
     * the update installed.
     */
    public void completeUpdate() {
        if (installStatus != InstallStatus.DOWNLOADED) {
            System.out.println("stub PlayCore: completeUpdate nothing downloaded");
            return;
        }
        install();
        System.out.println("stub PlayCore: completeUpdate installed " + installedVersionCode);
    }

    private static void install() {
        installStatus = InstallStatus.INSTALLED;
        installedVersionCode = availableVersionCode;
    }

    private int updateAvailability() {
        int current = installedVersionCode;
        try {
            current = Math.max(current,
                    context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            // the app's own package is always known to the package manager
        }
        return availableVersionCode > current
                ? UpdateAvailability.UPDATE_AVAILABLE : UpdateAvailability.UPDATE_NOT_AVAILABLE;
    }
}
