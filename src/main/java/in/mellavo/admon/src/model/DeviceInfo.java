/*
 * Static helpers that read device state from an Activity's system services: memory, battery,
 * network, airplane mode, time-zone offset and media volume. Memory values are in megabytes. Most
 * methods query the system afresh on each call, but app memory use is sampled on a background
 * thread and cached in static fields, so the memory methods return the last finished sample.
 */
package in.mellavo.admon.src.model;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.BatteryManager;
import android.os.Debug;
import android.provider.Settings;

import in.mellavo.common.PSUtil;

import java.util.TimeZone;

public class DeviceInfo {

    /**
     * Shared by every caller; memUsedByApp stays 0 until the first background sample finishes.
     */
    private static long memUsedByApp = 0;
    private static long lastMemComputationAt = 0;

    public static long getAvailableMemory(Activity context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);

        return memoryInfo.availMem / (1024 * 1024);
    }

    public static void setMemoryUsedByApplication() {
        long curTimestamp = PSUtil.getCurrentTimestamp();
        // Throttles sampling: a call within 30 timestamp units of the last sample returns without
        // doing work. The timestamp is recorded before the thread starts, so calls in the
        // following window skip even if that sample has not finished.
        if ((curTimestamp - lastMemComputationAt) <= 30) {
            return;
        } else {
            lastMemComputationAt = PSUtil.getCurrentTimestamp();

            Runnable r = () -> {
                Debug.MemoryInfo memoryInfo = new Debug.MemoryInfo();
                Debug.getMemoryInfo(memoryInfo);

                int totalPssMemory = memoryInfo.getTotalPss();
                // Total PSS is reported in kilobytes, and dividing by 1024 gives megabytes; for
                // example, 184320 KB becomes 180.
                memUsedByApp = totalPssMemory / 1024;

            };

            Thread mThread = new Thread(r);
            mThread.start();
        }
    }

    /**
     * Starts a new sample if one is due, but returns at once with the previously stored value, so
     * the first call returns 0.
     */
    public static long getMemoryUsedByApplication() {
        setMemoryUsedByApplication();
        return memUsedByApp;
    }

    public static long getRemainingMemoryForApplication() {
        long memoryUsed = getMemoryUsedByApplication();
        // Maximum heap in MB minus the sampled PSS, for example 256 - 180 = 76. PSS also counts
        // memory outside the Java heap, so the result can be negative.
        return (Runtime.getRuntime().maxMemory() / (1024 * 1024)) - memoryUsed;
    }

    public static float getBatteryPercentage(Activity context) {
        IntentFilter iFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);

        // Passing a null receiver returns the current sticky battery intent without registering
        // anything.
        Intent batteryStatus = context.registerReceiver(null, iFilter);

        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        // Uses float division, so level 45 on scale 100 gives 45.0; if both extras are absent, the
        // -1 defaults give 100.0.
        return level / (float) scale * 100;
    }

    public static boolean isBatteryGettingCharged(Activity context) {
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        Intent batteryStatus = context.registerReceiver(null, ifilter);
        int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        return status == BatteryManager.BATTERY_STATUS_CHARGING ||
                status == BatteryManager.BATTERY_STATUS_FULL;
    }

    public static int getNetworkConnectionSpeed(Activity context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        Network nw = cm.getActiveNetwork();
        NetworkCapabilities nc = cm.getNetworkCapabilities(nw);

        //Get Speed of connected Network
        if(nc == null){
            return 0;
        }else {
            //Only report a speed for networks with internet capability
            if (nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                // Integer division truncates; for example, 12500 Kbps becomes 12.
                return (nc.getLinkDownstreamBandwidthKbps()/1000); //Mbps
            } else {
                return 0;
            }
        }
    }

    public static String getNetworkType(Activity context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network nw = cm.getActiveNetwork();
        NetworkCapabilities nc = cm.getNetworkCapabilities(nw);

        if (nc != null) {
            boolean isConnectedToWifi = nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
            boolean isConnectedToMobileData = nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);

            // Wi-Fi is checked first, so a network with both transports reports wifi, and a
            // network with neither, such as ethernet, reports no_internet.
            if (isConnectedToWifi) {
                return "wifi";
            } else if (isConnectedToMobileData) {
                return "mobile_data";
            } else {
                return "no_internet";
            }
        } else {
            return "no_internet";
        }
    }

    public static boolean isAirplaneModeOn(Activity context) {
        int val = Settings.Global.getInt(context.getContentResolver(),
                Settings.Global.AIRPLANE_MODE_ON, 0);

        return val != 0;
    }

    /**
     * Returns the local zone's current UTC offset in seconds, daylight saving included; for
     * example, 19800 for UTC+5:30 and -18000 for UTC-5.
     */
    public static long GetTimestampDifferenceFromUTC() {
        long curMillisecond = System.currentTimeMillis();
        long ts1 = curMillisecond/1000;

        long offsetMillisecond = TimeZone.getDefault().getOffset(curMillisecond);
        long ts2 = (curMillisecond-offsetMillisecond)/1000;

        return ts1 - ts2;
    }

    public static int getDeviceVolumePercentage(Activity context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        int maxMediaVolumeLevel = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int currentMediaVolumeLevel = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Gives the music stream's volume as a truncated percentage of its maximum, so 7 of 15
        // gives 46; a maximum of 0 would throw ArithmeticException.
        return (currentMediaVolumeLevel * 100) / maxMediaVolumeLevel;
    }
}
