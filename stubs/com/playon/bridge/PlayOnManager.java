// Stand-in for the PlayOn / Odeeo SDK (audio logo ads): initializes (calling the listener back on
// the main looper), keeps the consent flags and the resumed state, and reports. Not the real SDK.
package com.playon.bridge;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.playon.bridge.common.Log;
import com.playon.bridge.common.SdkInitializationListener;

import java.util.UUID;

public class PlayOnManager {

    public interface AdListener {
        void onAvailabilityChanged(boolean isAdAvailable);

        void onShow();

        void onClose();

        void onUserClose();

        void onClick();

        void onReward(float amount);

        void onImpression(ImpressionData impressionData);
    }

    private static PlayOnManager instance;

    private SdkInitializationListener initializationListener;
    private boolean gdprConsent;
    private boolean doNotSell;
    private boolean resumed = true;
    private boolean initialized;
    private String sessionId;

    public static synchronized PlayOnManager getInstance() {
        if (instance == null) {
            instance = new PlayOnManager();
        }
        return instance;
    }

    /**
     * The level is ignored here; the real SDK uses it to set how much it logs.
     */
    public void setLogLevel(Log.LogLevel logLevel) {
    }

    public void setOnInitializationListener(SdkInitializationListener listener) {
        initializationListener = listener;
    }

    /**
     * The app key is ignored and initialization always finishes successfully here.
     */
    public void initialize(Activity activity, String appKey) {
        System.out.println("stub PlayOn: initialize gdprConsent=" + gdprConsent + " doNotSell=" + doNotSell);
        SdkInitializationListener listener = initializationListener;
        new Handler(Looper.getMainLooper()).post(() -> {
            initialized = true;
            sessionId = UUID.randomUUID().toString();
            if (listener != null) {
                listener.onInitializationFinished();
            }
        });
    }

    public void setGdprConsent(boolean consent) {
        gdprConsent = consent;
    }

    public void setDoNotSell(boolean value) {
        doNotSell = value;
    }

    public void OnResume() {
        System.out.println("stub PlayOn: OnResume");
        resumed = true;
    }

    public void OnPause() {
        System.out.println("stub PlayOn: OnPause");
        resumed = false;
    }

    boolean isInitialized() {
        return initialized;
    }

    String getSessionId() {
        return sessionId;
    }

    // Read-back for tests.

    public boolean getGdprConsent() {
        return gdprConsent;
    }

    public boolean getDoNotSell() {
        return doNotSell;
    }

    public boolean isResumed() {
        return resumed;
    }
}
