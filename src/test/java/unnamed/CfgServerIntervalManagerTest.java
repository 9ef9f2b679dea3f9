/*
 * Checks that CfgServerIntervalManager reads the refresh interval in hours from the server's
 * cfgServerInterval config and returns it in milliseconds. A served value of 0 leaves the one-day
 * default, and tearDown serves 24 hours again for later tests.
 */
package unnamed;

import android.app.Application;

import com.dalrira.android.thememall.TestHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CfgServerIntervalManagerTest {

    @After
    public void tearDown() throws Exception {
        TestHost.server().catalogue().setConfig("cfgServerInterval", new String[]{"interval"}, new Object[]{24});
        TestHost.endProcess();
    }

    private static long intervalServed(Object... hours) {
        Application app = TestHost.online();
        Object[][] rows = new Object[hours.length][];
        for (int i = 0; i < hours.length; i++) {
            rows[i] = new Object[]{hours[i]};
        }
        TestHost.server().catalogue().setConfig("cfgServerInterval", new String[]{"interval"}, rows);
        // Resets the last request time to 0 so the manager asks the server again, not a cached
        // value.
        PreferenceStore2.putLong(CoolShowConstants.LAST_CFG_SERVER_INTERVAL_REQ_TIME_KEY, 0);
        return CfgServerIntervalManager.getCfgServerInterval(app);
    }

    @Test
    public void servedHoursBecomeTheInterval() {
        // 6 hours are 6 × 3,600,000 = 21,600,000 ms.
        assertEquals(6 * 3600000L, intervalServed(6));
    }

    @Test
    public void zeroHoursKeepTheDayDefault() {
        // 86,400,000 ms is 24 hours, the default kept when 0 is served.
        assertEquals(86400000L, intervalServed(0));
    }
}
