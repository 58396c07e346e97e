// Stand-in for the Adjust SDK (attribution service): reports what it is given and keeps the URL,
// push token and referrer. It gets its Adjust id (adid) the first time it is handed anything. Not
// the real SDK.
package com.adjust.sdk;

import android.content.Context;
import android.net.Uri;

import java.util.UUID;

public class Adjust {
    private static String adid;
    private static Uri lastUrl;
    private static String pushToken;
    private static String referrer;

    public static synchronized void appWillOpenUrl(Uri url, Context context) {
        lastUrl = url;
        handedSomething();
        System.out.println("stub Adjust: appWillOpenUrl " + url);
    }

    public static void setPushToken(String token, Context context) {
        setPushToken(token);
    }

    public static synchronized void setPushToken(String token) {
        pushToken = token;
        handedSomething();
        System.out.println("stub Adjust: setPushToken " + token);
    }

    public static synchronized void trackEvent(AdjustEvent event) {
        handedSomething();
        System.out.println("stub Adjust: trackEvent " + event);
    }

    public static synchronized String getAdid() {
        return adid;
    }

    static synchronized void referrerReceived(String installReferrer) {
        referrer = installReferrer;
        handedSomething();
        System.out.println("stub Adjust: referrer " + installReferrer);
    }

    /**
     * Makes a random 32-hex-digit adid locally on first use, unlike the Adjust SDK, which gets the
     * adid from Adjust's servers.
     */
    private static void handedSomething() {
        if (adid == null) {
            adid = UUID.randomUUID().toString().replace("-", "");
        }
    }

    /** Test hook: the last URL handed to appWillOpenUrl. */
    public static synchronized Uri getLastUrl() {
        return lastUrl;
    }

    /** Test hook: the last push token handed to setPushToken. */
    public static synchronized String getPushToken() {
        return pushToken;
    }

    /** Test hook: the last referrer handed over by AdjustReferrerReceiver. */
    public static synchronized String getReferrer() {
        return referrer;
    }
}
