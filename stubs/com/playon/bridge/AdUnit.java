// Stand-in for the PlayOn / Odeeo SDK (audio logo ads): an audio ad unit. Available once the SDK is
// initialized; showAd plays an ad (onShow, onImpression, then onClose later on the main looper),
// closeAd ends it early (onUserClose, onClose); after a close the next ad is available again. Not
// the real SDK.
package com.playon.bridge;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Locale;

public class AdUnit {

    public enum AdUnitType {
        AudioLogoAd
    }

    public enum Position {
        TopLeft, TopRight, CenterLeft, CenterRight
    }

    public enum ActionButtonType {
        Mute
    }

    /** How long an audio ad plays (main-looper time) before it closes by itself. */
    private static final long AD_DURATION_MILLIS = 15000;
    /** Revenue (CPM) reported for each impression. */
    private static final double IMPRESSION_REVENUE = 2.5;

    private final AdUnitType type;
    private final PlayOnManager.AdListener listener;
    private Position logoPosition;
    private int logoXOffset;
    private int logoYOffset;
    private int logoSize;
    private ActionButtonType actionButtonType;
    private int actionButtonSize;
    private boolean available;
    private int shownAdCount;
    private boolean showing;

    public AdUnit(Activity activity, AdUnitType type, PlayOnManager.AdListener listener) {
        this.type = type;
        this.listener = listener;
        post(() -> {
            if (PlayOnManager.getInstance().isInitialized()) {
                available = true;
                listener.onAvailabilityChanged(true);
            }
        }, 0);
    }

    public void setLogo(Position position, int xOffset, int yOffset, int size) {
        logoPosition = position;
        logoXOffset = xOffset;
        logoYOffset = yOffset;
        logoSize = size;
    }

    public void setActionButton(ActionButtonType type, int size) {
        actionButtonType = type;
        actionButtonSize = size;
    }

    public boolean isAdAvailable() {
        return available;
    }

    public void showAd() {
        System.out.println("stub PlayOn: showAd " + type + " logo=" + logoPosition + "(" + logoXOffset + ","
                + logoYOffset + "," + logoSize + ") button=" + actionButtonType + "(" + actionButtonSize + ")");
        if (!available || showing) {
            return;
        }
        available = false;
        showing = true;
        int ad = ++shownAdCount;
        String sessionId = PlayOnManager.getInstance().getSessionId();
        ImpressionData impression = new ImpressionData(type, type.name(), sessionId, IMPRESSION_REVENUE,
                Locale.getDefault().getCountry());
        post(() -> {
            listener.onAvailabilityChanged(false);
            listener.onShow();
            listener.onImpression(impression);
        }, 0);
        post(() -> {
            if (showing && shownAdCount == ad) {
                showing = false;
                finish();
            }
        }, AD_DURATION_MILLIS);
    }

    public void closeAd() {
        System.out.println("stub PlayOn: closeAd " + type);
        if (!showing) {
            return;
        }
        showing = false;
        post(() -> {
            listener.onUserClose();
            finish();
        }, 0);
    }

    /** The ad has ended: it closes and the next ad is available. */
    private void finish() {
        listener.onClose();
        available = true;
        listener.onAvailabilityChanged(true);
    }

    private static void post(Runnable runnable, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }
}
