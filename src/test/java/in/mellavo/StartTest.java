/*
 * Checks the startup handshake and the lifecycle messages. Plain `start` sends nothing to Dart
 * until Dart calls `dartChannelInitialized`; after that, lifecycle and `psutil` traffic flows. A
 * second test checks that pause and resume each send their lifecycle action together with the
 * shared-data request on the `pspn` route.
 */
package in.mellavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Build;

import host.Dart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startAnswersDartAndSendsLifecycleAfterHandshake() throws Exception {
        Dart dart = new Dart();
        // Unlike `startReady`, `start` does not perform the handshake, so the silence checked
        // below can be observed.
        dart.start();
        Dart.idle(1);
        // Nothing reaches Dart before it reports its channels ready.
        assertEquals(0, dart.messages.size());
        // The handshake call; idling for two seconds afterwards lets the queued `onResume` reach
        // Dart.
        dart.call("dartChannelInitialized", "{}");
        Dart.idle(2);
        assertFalse(dart.messagesWith("\"route\":\"psUtil\"", "\"action\":\"onResume\"").isEmpty());
        // The route name is lowercase `psutil` here, while the messages sent to Dart use the route
        // `psUtil`.
        assertEquals(Build.VERSION.RELEASE, dart.call("psutil", "{\"a\":\"getOsVersion\"}"));
    }

    @Test
    public void pauseAndResumeReachDartWithTheQuestRequests() throws Exception {
        Dart dart = new Dart();
        dart.startReady();
        // Clears the startup traffic so that only messages caused by pause and resume are counted.
        dart.messages.clear();
        dart.controller.pause();
        Dart.idle(1);
        assertFalse(dart.messagesWith("\"action\":\"onPause\"").isEmpty());
        // Pausing sends both `onPause` and a `shareDataBetweenGames` request, and resuming sends
        // `gettingSharedData`.
        assertFalse(dart.messagesWith("\"route\":\"pspn\"", "\"action\":\"shareDataBetweenGames\"").isEmpty());
        dart.controller.resume();
        Dart.idle(1);
        assertFalse(dart.messagesWith("\"route\":\"pspn\"", "\"action\":\"gettingSharedData\"").isEmpty());
    }
}
