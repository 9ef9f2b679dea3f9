/*
 * Checks that the xutils debug broadcast changes the log level only when its PKG extra names this
 * app. Level "d" turns debug lines on, "I" aimed at another package leaves them on, and "I" for
 * this app turns them off.
 */
package com.dalrira.lib.xutils.debug;

import android.app.Application;
import android.content.Intent;

import com.dalrira.android.thememall.TestHost;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import unnamed.LogUtils;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class DebugSupervisorTest {

    @After
    public void tearDown() throws Exception {
        TestHost.endProcess();
    }

    /** Sends the level broadcast and tells whether a debug line of the xutils log is written afterwards. */
    private static boolean debugShownAfter(Application app, String level, String pkg) {
        app.sendBroadcast(new Intent("com.dalrira.lib.xutils.ACTION_DEBUGGABLE").putExtra("LEVEL", level).putExtra("PKG", pkg));
        // Delivers the broadcast to the registered receiver before the probe line is logged, so
        // the new level is already in force.
        ShadowLooper.idleMainLooper();
        // Drops earlier log lines so only the probe line can make the result true.
        ShadowLog.clear();
        LogUtils.debug("probe", "line");
        return !ShadowLog.getLogsForTag("probe").isEmpty();
    }

    @Test
    public void levelBroadcastForThisAppSetsTheLogLevel() {
        Application app = RuntimeEnvironment.getApplication();

        assertTrue(debugShownAfter(app, "d", app.getPackageName()));
        assertTrue(debugShownAfter(app, "I", "com.other.app"));
        // The three calls run in order and each starts from the level the one before left, so
        // reordering them changes what they prove.
        assertFalse(debugShownAfter(app, "I", app.getPackageName()));
    }
}
