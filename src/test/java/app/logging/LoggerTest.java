/*
 * Checks the Logger wrapper through Robolectric's ShadowLog. Nothing is written while logging is
 * off, and DebugLog.setIsDebug(true) turns it on. A warning is prefixed with the caller's class,
 * method and line and followed by its detail. A long debug message is written in 4000-character
 * pieces.
 */
package app.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import video.yixia.tv.lab.logger.DebugLog;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {

    /**
     * Logging is switched off after each test, so a test that enabled it cannot affect the next
     * one.
     */
    @After
    public void off() {
        Logger.setEnabled(false);
    }

    @Test
    public void logsOnlyWhenEnabledWithCallerAndDetails() {
        Logger.debug("T", "hidden");
        assertTrue(ShadowLog.getLogsForTag("T").isEmpty());

        // This test enables logging through DebugLog, while the next uses Logger.setEnabled; both
        // ways make Logger write.
        DebugLog.setIsDebug(true);
        Logger.warn("T", "shown", "why");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("T");
        assertEquals(1, logs.size());
        assertEquals(Log.WARN, logs.get(0).type);
        // the frame at index 3 names the caller (on the JVM one frame further up than on ART)
        assertTrue(logs.get(0).msg, logs.get(0).msg.matches("[\\w.$]+\\.\\w+\\(\\)<-?\\d+> : shown>> why"));
    }

    @Test
    public void longDebugMessagesAreSplitIntoChunks() {
        Logger.setEnabled(true);
        StringBuilder msg = new StringBuilder();
        for (int i = 0; i < 9000; i++) {
            msg.append('x');
        }
        Logger.debug("L", msg.toString());
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("L");
        // 9000 characters cut into pieces of 4000 give 4000 + 4000 + 1000, so there are three
        // entries and the first one is full.
        assertEquals(3, logs.size());
        assertEquals(4000, logs.get(0).msg.length());
    }
}
