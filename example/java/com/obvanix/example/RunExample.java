/*
 * Runs the example game under JUnit with the Robolectric runner. The test starts six local servers
 * and sets the test account and real-name state, then builds the activity through setup() so that
 * onCreate starts the callback chain. It then idles the main looper until the activity has counted
 * RESULTS results or a minute has passed. main runs the test outside an IDE and turns its outcome
 * into the process exit code.
 */
package com.obvanix.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obvanix.plugin.Ass.server.AasServer;
import com.obvanix.sdk.channel.platform.server.PlatformServer;
import com.obvanix.sdk.mbi.server.BiLogServer;
import com.obvanix.sdk.mbi.server.CpsServer;
import com.vivo.unionsdk.open.VivoUnionSDK;
import com.vivo.unionsdk.server.VivoRoleServer;

import mobi.normerio.server.VoiceServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the example game in its Android host (Robolectric) with the stand-in servers of stubs/,
 * prints each result as it arrives and exits by itself.
 */
@RunWith(RobolectricTestRunner.class)
public class RunExample {
    /**
     * Must equal the number of callbacks that raise ExampleGameActivity.results (init, login,
     * products, pay, pay history, share complete, voice init, upload, download); a larger value
     * makes the loop wait out its full minute.
     */
    static final int RESULTS = 9;

    public static void main(String[] args) {
        // JUnitCore respects the class's @RunWith, so the test runs inside Robolectric's Android
        // environment.
        org.junit.runner.Result result = JUnitCore.runClasses(RunExample.class);
        for (Failure failure : result.getFailures())
            System.out.println("[example] failed: " + failure.getTrace());
        // The exit status is 0 only when no test failed, and System.exit also ends the JVM while
        // the servers started below are still running.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void playExampleGame() throws Exception {
        // The servers are started before the activity exists, because setup() runs onCreate and
        // that begins the first request.
        PlatformServer.start();
        VivoRoleServer.start();
        AasServer.start();
        BiLogServer.start();
        CpsServer.start();
        VoiceServer.start();
        // the player's vivo account, real-named and adult, handed to the sign-in stand-in
        VivoUnionSDK.setTestAccount("player", "open-example", "auth-example");
        VivoUnionSDK.setTestRealName(true, 30);
        ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        // Each pass runs the main looper's queued work, letting posted callbacks fire, then sleeps
        // 20 ms; the deadline is 60000 ms from the start. Reaching the deadline does not fail the
        // test; the count is only printed.
        for (long end = System.currentTimeMillis() + 60000; game.results < RESULTS && System.currentTimeMillis() < end; Thread.sleep(20))
            shadowOf(Looper.getMainLooper()).idle();
        ExampleGameActivity.print(game.results + " of " + RESULTS + " results arrived");
    }
}
