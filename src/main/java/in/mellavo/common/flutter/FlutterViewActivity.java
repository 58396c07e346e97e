/*
 * Shows the shared engine held by FlutterBridge in a full-screen activity, passing a pending
 * string and lifecycle states to dart and attaching the ad banner. startActivity stores the data
 * in a static field before launching. configureFlutterEngine on the new instance then sends it
 * over the message channel, where FlutterBridge drops it if dart has not yet reported its channels
 * ready. Each lifecycle callback sends a "psUtil" route state message and mostly also notifies
 * GameSpecific. onCreate records the instance so the static banner toggle can reach the screen.
 */
package in.mellavo.common.flutter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.safedk.android.utils.Logger;

import in.mellavo.GameSpecific;
import in.mellavo.admon.src.admonNetwork.max.model.MaxMediationBanners;
import in.mellavo.admon.src.admonNetwork.max.model.banners.MaxMediationMultipleBanners;
import in.mellavo.common.Analytics;
import in.mellavo.common.PSUtil;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;

/**
 * This is the class extends <code>FlutterActivity</code> and shows the shared
 * flutter engine of <code>FlutterBridge</code>, sending the pending string
 * message and the lifecycle states to dart.
 */
public class FlutterViewActivity extends FlutterActivity {

    /**
     * Static, so only the data from the latest startActivity call is kept. Nothing here clears it
     * after sending, so a later configureFlutterEngine sends the same value again.
     */
    private static String params;

    /**
     * True from onResume until onStop, while this screen is in the foreground.
     */
    public static boolean isMovingToFlutter = false;

    // The screen the Flutter banner goes on.
    private static Activity shownActivity = null;

    /**
     * Returns the engine set through FlutterBridge.setActivity rather than building a new one. It
     * is null if setActivity has not run.
     */
    @Override
    public FlutterEngine provideFlutterEngine(Context context) {
        Log.i(FlutterBridge.TAG, "About to send to flutter provideFlutterEngine - ");
        return FlutterBridge.flutterEngine;
    }

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        Log.i(FlutterBridge.TAG, "About to send to flutter 1 - ");
        // Empty data, as sent for the "initializeCustomView" dart call, opens the screen without a
        // message. isActivity is false so the data goes over the message channel instead of
        // opening this activity again.
        if (params != null && !params.isEmpty()) {
            FlutterBridge.sendDataToFlutterModule(params, false);
        }
    }

    public static void startActivity(Context ctx, String data) {
        // Assigned before the intent fires, so configureFlutterEngine on the launched instance
        // reads this value.
        params = data;
        Intent intent = new Intent(ctx, FlutterViewActivity.class);
        safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(ctx, intent);
        Log.i(FlutterBridge.TAG, "About to send to flutter - ");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.i(FlutterBridge.TAG, "About to send to flutter start - ");
        FlutterBridge.sendFlutterStateToFlutterModule("psUtil", "onStart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(FlutterBridge.TAG, "About to send to flutter resume - ");
        isMovingToFlutter = true;
        FlutterBridge.sendFlutterStateToFlutterModule("psUtil", "onResume");
        GameSpecific.sendCallBack("psUtilObj.flutterAppResume", "");
        // The analytics app-open and GameSpecific resume hooks run only when PSUtil counts this as
        // a real return to the app, not on every resume.
        if (PSUtil.isActualAppResume()) {
            Analytics.setAppOpen();
            GameSpecific.onResume();
        }
        Analytics.sendReport("Flutter resumed");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i(FlutterBridge.TAG, "About to send to flutter pause - ");
        FlutterBridge.sendFlutterStateToFlutterModule("psUtil", "onPause");
        GameSpecific.sendCallBack("psUtilObj.flutterAppPause", "");
        GameSpecific.onPause();
        Analytics.sendReport("Flutter paused");
    }

    @Override
    protected void onStop() {
        super.onStop();
        isMovingToFlutter = false;
        FlutterBridge.sendFlutterStateToFlutterModule("psUtil", "onStop");
        GameSpecific.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        FlutterBridge.sendFlutterStateToFlutterModule("psUtil", "onRestart");
        // When the game must restart, the screen closes. Otherwise the stored background time is
        // reset to zero.
        if (GameSpecific.shouldGameRestart()) {
            finish();
        } else {
            GameSpecific.setActivityBackgroundTime(0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shownActivity = this;
        // Reads the flag FlutterBridge held at launch time, set by the toShowBanner overload or by
        // a critical queue entry.
        boolean needsBanner = FlutterBridge.getShouldShowBanner();
        if (needsBanner) {
            addBannerToFlutterView(this);
        }
    }

    /**
     * Showing adds the banner view first when this screen has none yet.
     */
    public static void showOrHideBanner(boolean showBanner) {
        // Does nothing until a FlutterViewActivity has been created.
        if (shownActivity == null) {
            return;
        }
        if (showBanner) {
            addBannerToFlutterView(shownActivity);
        }
        MaxMediationMultipleBanners multipleBanners = MaxMediationMultipleBanners.getMaxMediationMultipleBannersInstance();
        // Same split as addBannerToFlutterView: the multiple-banner cache handles the banner when
        // it is on, otherwise the single banner object does.
        if (multipleBanners.isMultipleBannerCachingOn()) {
            multipleBanners.showOrHideFlutterBanner(shownActivity, showBanner);
        } else {
            MaxMediationBanners.maxBNObj.showOrHideFlutterBanner(shownActivity, showBanner);
        }
    }

    private static void addBannerToFlutterView(Activity activity) {
        MaxMediationMultipleBanners multipleBanners = MaxMediationMultipleBanners.getMaxMediationMultipleBannersInstance();
        if (multipleBanners.isMultipleBannerCachingOn()) {
            multipleBanners.addBannerToFlutterView(activity);
        } else {
            MaxMediationBanners.maxBNObj.addBannerToFlutterView(activity);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplied each time the window regains focus, so the system bars hide again after
        // another window has held focus.
        if (hasFocus) {
            hideSystemUI();
        }
    }

    private void hideSystemUI() {
        // Enables sticky immersive mode.
        getWindow().getDecorView().setSystemUiVisibility(
                        // Bars reappear temporarily on swipe
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                // Content to go behind the status bar
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                //Content behind navigation bars  immersive mode
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                // Keep the layout stable when the system bars hide and show
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                // Hide status bar
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                // Hide navigation bars
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    public static void safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        // A null intent returns early instead of reaching startActivity.
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

}
