/*
 * Checks the app's use of the store install referrer under Robolectric. Each test sets what
 * InstallReferrerClient answers, starts the app through Dart and asks over the psutil channel for
 * the install network. The second test also waits for the delayed install tracking to set the
 * install_referrer flag in prefs_misc, then restarts with another referrer to show the first
 * answer is kept.
 */
package in.mellavo.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.installreferrer.api.InstallReferrerClient;

import host.Dart;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InstallReferrerTest {
    /**
     * The utm_content value is JSON sent URL-encoded, so its quotes, braces and the trailing == of
     * source.data survive as one query parameter.
     */
    private static final String REFERRER = "utm_source=testnet&utm_medium=cpc&utm_campaign=spring&utm_content="
            + URLEncoder.encode("{\"app\":\"a1\",\"t\":\"7\",\"source\":{\"data\":\"Zm9v==\",\"nonce\":\"n1\"}}", StandardCharsets.UTF_8);

    @Test
    public void referrerIsReadAndItsNetworkAnswered() throws Exception {
        InstallReferrerClient.setReferrer(REFERRER, 0, 0);
        Dart dart = new Dart();
        dart.startReady();
        assertEquals("testnet", dart.call("psutil", "{\"a\":\"installNetwork\"}"));
    }

    @Test
    public void referrerIsReadOncePerInstall() throws Exception {
        InstallReferrerClient.setReferrer(REFERRER, 0, 0);
        Dart dart = new Dart();
        dart.startReady();
        // The install is tracked, and the flag set, by a task 30 s (wall clock) after the read.
        SharedPreferences misc = RuntimeEnvironment.getApplication().getSharedPreferences("prefs_misc", Context.MODE_PRIVATE);
        // At most 400 rounds with a 100 ms sleep each, so the loop waits at least 40 s of wall
        // clock, more than the 30 s delay, and stops early once the flag is set.
        for (int i = 0; i < 400 && !misc.getBoolean("install_referrer", false); i++) {
            Dart.idle(0.1);
            Thread.sleep(100);
        }
        Dart.idle(0.5);
        assertTrue(misc.getBoolean("install_referrer", false));
        assertFalse(dart.messagesWith("\"install:testnet:cpc:").isEmpty());
        // The encoded utm_content keeps its JSON, padding included.
        assertFalse(dart.messagesWith("fb_amm:testnet:spring:Zm9v==:n1:7:a1").isEmpty());

        // A second start on the same data does not read the referrer again.
        InstallReferrerClient.setReferrer("utm_source=other", 0, 0);
        dart.controller.pause().stop().destroy();
        Dart again = new Dart();
        again.startReady();
        assertEquals("testnet", again.call("psutil", "{\"a\":\"installNetwork\"}"));
    }
}
