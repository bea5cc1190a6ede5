/*
 * Checks two helpers under Robolectric. MetadataValueUtils reads manifest meta-data as text and
 * returns the default for an absent key. LogUtils logs under the tag LYWLOG with the caller's file
 * and line.
 */
package com.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppHelpersTest {

    @Test
    public void manifestMetaDataComesBackAsTextAndAMissingKeyGivesTheDefault() {
        Application app = RuntimeEnvironment.getApplication();
        // The app id is compared as a string, so the manifest value must come back as the text
        // "100000001".
        assertEquals("100000001", MetadataValueUtils.getApplicationMetaDataValue(app, "SDK_INIT_APPID", ""));
        assertEquals("x", MetadataValueUtils.getApplicationMetaDataValue(app, "NO_SUCH_KEY", "x"));
        assertEquals("x", MetadataValueUtils.getActivityMetaDataValue(app, "NO_SUCH_KEY", "x", "com.platform.main.MainActivity"));
    }

    @Test
    public void logLinesCarryTheCallersFileAndLine() {
        ShadowLog.clear();
        // A null message logs nothing, so the one entry expected below is the warning.
        LogUtils.getInstance().d(null);
        // The line number of the next statement comes from a Throwable, so the check stays correct
        // when lines above it move.
        int line = new Throwable().getStackTrace()[0].getLineNumber() + 1;
        LogUtils.getInstance().w("hello");

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("LYWLOG");
        assertEquals(1, logs.size());
        String msg = logs.get(0).msg;
        assertTrue(msg, msg.startsWith("[Log][") && msg.endsWith(":AppHelpersTest.java:" + line + "]:hello"));
    }
}
