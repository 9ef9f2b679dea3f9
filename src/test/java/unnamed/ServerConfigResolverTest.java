/*
 * Checks how requestTabs reads the tabs from the getTabs config rows. With two rows, the last
 * row's tabs win and are saved under "home_tabs". A reply without a list keeps the tabs already
 * held. The teardown clears the /api/list override, restores the five-tab config and requests it
 * once more, so later tests start from those tabs.
 */
package unnamed;

import com.dalrira.android.thememall.TestHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ServerConfigResolverTest {

    @After
    public void tearDown() throws Exception {
        TestHost.server().setReply("/api/list", null);
        TestHost.server().catalogue().setConfig("getTabs", new String[]{"tabs"},
                new Object[]{"THEME,FONT,WALLPAPER,RINGTONES,USER_CENTER"});
        // Requests the restored config so the resolver's held tabs match it before the process
        // ends.
        ServerConfigResolver.getInstance().requestTabs();
        TestHost.endProcess();
    }

    @Test
    public void lastServedRowGivesTheTabs() {
        TestHost.online();
        // Two rows with models x and y. Only the last row, y, is expected to count.
        TestHost.server().catalogue().setConfig("getTabs", new String[]{"model", "tabs"},
                new Object[]{"x", "THEME,FONT"}, new Object[]{"y", "WALLPAPER,USER_CENTER"});

        ServerConfigResolver.getInstance().requestTabs();

        // The comma list is split into tabs in their order.
        assertEquals(List.of("WALLPAPER", "USER_CENTER"), ServerConfigResolver.getInstance().getTabs());
        // The raw comma string is also saved to preferences.
        assertEquals("WALLPAPER,USER_CENTER", PreferenceStore2.getString("home_tabs", ""));
    }

    @Test
    public void replyWithoutListKeepsTheTabs() {
        TestHost.online();
        TestHost.server().catalogue().setConfig("getTabs", new String[]{"tabs"}, new Object[]{"THEME,WALLPAPER"});
        // The first request sets the THEME,WALLPAPER tabs that the failed reply must leave in
        // place.
        ServerConfigResolver.getInstance().requestTabs();
        // The overridden /api/list reply has result false and no list.
        TestHost.server().setReply("/api/list", "{\"result\":false}");

        ServerConfigResolver.getInstance().requestTabs();

        // The tabs from the earlier request are kept.
        assertEquals(List.of("THEME", "WALLPAPER"), ServerConfigResolver.getInstance().getTabs());
    }
}
