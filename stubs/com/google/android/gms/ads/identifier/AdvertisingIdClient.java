// Stand-in for Google Play services' AdvertisingIdClient: this device's advertising id (one id kept
// per install in the app's SharedPreferences) and its limit-ad-tracking flag. Not the real library.
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class AdvertisingIdClient {
    private static boolean limitAdTrackingEnabled = false;

    /** Test hook: the device's limit-ad-tracking setting. */
    public static void setLimitAdTrackingEnabled(boolean enabled) {
        limitAdTrackingEnabled = enabled;
    }

    /**
     * Unlike Google Play services, this declares no checked exceptions and may run on the main
     * thread, and the id is kept per install rather than per device.
     */
    public static Info getAdvertisingIdInfo(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("stub_gms_ads", Context.MODE_PRIVATE);
        String id = prefs.getString("advertising_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("advertising_id", id).commit();
        }
        return new Info(id, limitAdTrackingEnabled);
    }

    public static final class Info {
        private final String id;
        private final boolean limitAdTrackingEnabled;

        public Info(String id, boolean limitAdTrackingEnabled) {
            this.id = id;
            this.limitAdTrackingEnabled = limitAdTrackingEnabled;
        }

        public String getId() {
            return id;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTrackingEnabled;
        }
    }
}
