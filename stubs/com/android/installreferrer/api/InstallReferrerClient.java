// Stand-in for the Play Install Referrer library (the store's install referrer service): connects at
// once and answers the referrer and timestamps that the host run's script or a test set; with none
// set, what the store gives an organic install. Not the real library.
package com.android.installreferrer.api;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

public class InstallReferrerClient {
    private static String referrer;
    private static long clickSeconds;
    private static long installBeginSeconds;

    private final Context context;

    public static final class InstallReferrerResponse {
        public static final int OK = 0;
        public static final int SERVICE_UNAVAILABLE = 1;
        public static final int FEATURE_NOT_SUPPORTED = 2;
    }

    /** Test/host hook: what the store answers for this install. */
    public static void setReferrer(String installReferrer, long referrerClickSeconds, long installBeginTimestampSeconds) {
        referrer = installReferrer;
        clickSeconds = referrerClickSeconds;
        installBeginSeconds = installBeginTimestampSeconds;
    }

    private InstallReferrerClient(Context context) {
        this.context = context;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;

        private Builder(Context context) {
            this.context = context;
        }

        public InstallReferrerClient build() {
            return new InstallReferrerClient(context);
        }
    }

    /**
     * Always reports OK, posted to the main looper, unlike the Play library, which binds to the
     * Play Store service and can report an error code.
     */
    public void startConnection(InstallReferrerStateListener listener) {
        new Handler(Looper.getMainLooper()).post(
                () -> listener.onInstallReferrerSetupFinished(InstallReferrerResponse.OK));
    }

    public void endConnection() {
    }

    /**
     * Answers here whether or not startConnection ran, unlike the Play library, which throws when
     * not connected.
     */
    public ReferrerDetails getInstallReferrer() throws RemoteException {
        ReferrerDetails details;
        if (referrer != null) {
            details = new ReferrerDetails(referrer, clickSeconds, installBeginSeconds);
        } else {
            // An organic install: no click, and the install began when the app was first installed.
            long firstInstallSeconds = 0;
            try {
                firstInstallSeconds = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), 0).firstInstallTime / 1000;
            } catch (PackageManager.NameNotFoundException e) {
                // the app's own package is always known to the package manager
            }
            details = new ReferrerDetails("utm_source=google-play&utm_medium=organic", 0, firstInstallSeconds);
        }
        System.out.println("stub InstallReferrer: getInstallReferrer " + details.getInstallReferrer() + " "
                + details.getReferrerClickTimestampSeconds() + " " + details.getInstallBeginTimestampSeconds());
        return details;
    }
}
