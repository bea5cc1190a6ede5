/*
 * Polling helpers for Robolectric tests whose code answers from background threads. Those answers
 * reach the main looper as posted messages, which run only when the test idles that looper.
 * scriptMessages reads back, from the log under the tag AndroidNDKHelper, what was sent to the
 * game scripts.
 */
package com.platform.main;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Waits for background requests, and reads what went to the game scripts. */
public class AppTestSupport {

    /** Runs the main looper until done holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 500 rounds with a 20 ms sleep make the ten seconds. The condition is checked right after
        // each idle, so callbacks posted so far have already run.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** Gives background requests time, then runs what they posted to the main looper. */
    public static void idleAfter(long millis) throws InterruptedException {
        // Meant for asserting that nothing happened: the sleep gives a request time to post, then
        // idle runs whatever it posted.
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Each message to the scripts so far, as "name json". */
    public static List<String> scriptMessages() {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AndroidNDKHelper")) {
            messages.add(item.msg);
        }
        return messages;
    }
}
