/*
 * The activity's static fields and callbacks are the native entry points for a Flutter game.
 * onCreate must register the activity with GameSpecific before super.onCreate, because
 * super.onCreate leads to configureFlutterEngine and PSUtil.init. After that it replays the launch
 * intent and opens an install-referrer connection. Each later lifecycle callback calls super first
 * and then the matching PSUtil hook. Back presses skip super, later intents replace the stored
 * one, and only the notification-permission answer is decoded here.
 */
package com.ralrito.linked2248.tile.numberpuzzle2048;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import in.mellavo.GameSpecific;
import in.mellavo.common.InstallReferrer;
import in.mellavo.common.PSConstants;
import in.mellavo.common.PSNotifPermAndroid;
import in.mellavo.common.PSUtil;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;

/**
 * The game's single activity: it hands itself and its Flutter engine to PSUtil and GameSpecific
 * and passes every lifecycle step on to them.
 */
public class MainActivity extends FlutterActivity {
    /**
     * Static, so the value outlives any single activity instance and is shared by whatever calls
     * the accessors. It is 0 until something sets it.
     */
    private static long backGroundTime = 0;

    public static void setBackGroundTime(long time) {
        backGroundTime = time;
    }

    public static long getBackGroundTime() {
        return backGroundTime;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // GameSpecific needs the activity before PSUtil.init runs in configureFlutterEngine.
        GameSpecific.setActivity(this);
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so PSUtil.init has already run through
        // configureFlutterEngine.
        PSUtil.onCreate(savedInstanceState);
        // Only the launch intent is handled here; intents delivered to a running instance arrive
        // through onNewIntent.
        GameSpecific.handleIntent(getIntent());
        // A fresh InstallReferrer is connected on every onCreate, including when the activity is
        // recreated.
        new InstallReferrer().startConnection(this);
    }

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        PSUtil.init(this, flutterEngine);
    }

    @Override
    protected void onStart() {
        super.onStart();
        PSUtil.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        PSUtil.onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on every resume, so PSUtil points at the instance in the foreground even after
        // a recreation.
        PSUtil.setCurrentActivity(this);
        PSUtil.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        PSUtil.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        PSUtil.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PSUtil.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back is the Dart side's to handle, so the activity stays.
        PSUtil.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PSUtil.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent would keep returning the launch intent. PSUtil sees the new
        // intent before GameSpecific does.
        setIntent(intent);
        PSUtil.handleNewIntent(intent);
        GameSpecific.handleIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Other request codes only reach super. An empty result array, as from a cancelled
        // request, counts as denied, and only the first entry is read: {0} (PERMISSION_GRANTED)
        // gives true and {-1} gives false.
        if (requestCode == PSConstants.NOTIF_PERM_GRANT_CODE) {
            PSNotifPermAndroid.callBackOnRequestPermissionResult(
                    grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
        }
    }
}
