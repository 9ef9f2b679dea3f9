/*
 * Opens the online feed screen by module number and checks the request it sends and the row types
 * it builds. The second test overrides the stub server's /home reply with a feed whose only
 * section has no entries. It taps the third entry of the default menu and follows the resulting
 * intent into a second OnlineActivity that loads module 6 and lists lock screens. A finally block
 * clears the override, so later tests get the default reply even if the tap fails.
 */
package com.dalrira.android.thememall.main;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.ViewGroup;

import com.dalrira.android.thememall.ScreenProbe;
import com.dalrira.android.thememall.TestHost;
import com.dalrira.android.thememall.bean.entry.LockScreenEntry;
import com.dalrira.os.show.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import unnamed.LockScreenListItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OnlineActivityTest {

    @After
    public void tearDown() throws Exception {
        TestHost.endProcess();
    }

    /** As a local theme list's online hint opens it. */
    @Test
    public void themeModuleShowsTheThemeFeed() throws Exception {
        TestHost.online();
        // Module 0 selects the theme feed, as the module=0 request assertion confirms.
        OnlineActivity page = Robolectric.buildActivity(OnlineActivity.class,
                new Intent().putExtra("module", 0).putExtra("title", "Online themes")).setup().get();
        List<?> rows = ScreenProbe.feed(page.getWindow().getDecorView());

        // Row types come from OnlineFragmentNewTest.types, which reads each row's MultiItemEntity
        // type code.
        assertNotNull(ScreenProbe.request("/home", "module", "0"));
        // carousel, menu, the themes' section: header, three theme rows, more link
        assertEquals(List.of(1, 2, 16, 18, 18, 18, 17), OnlineFragmentNewTest.types(rows));
    }

    /** A theme feed whose server sends no menu entries shows the default menu; its lock-screen entry. */
    @Test
    public void defaultMenuOpensTheOnlineLockScreens() throws Exception {
        Application app = TestHost.online();
        // The reply has a single section, id 2, with an empty data array, so nothing served fills
        // the menu.
        TestHost.server().setReply("/home", "{\"result\":true,\"total_number\":1,\"ret_number\":1,"
                + "\"datas\":[{\"id\":2,\"is_delimiter\":false,\"data\":[]}]}");
        Intent action;
        try {
            OnlineActivity themes = Robolectric.buildActivity(OnlineActivity.class,
                    new Intent().putExtra("module", 0).putExtra("title", "Online themes")).setup().visible().get();
            ScreenProbe.feed(themes.getWindow().getDecorView());
            // The menu view's first child holds the entries, and index 2 among them is the
            // lock-screen entry.
            ViewGroup menu = (ViewGroup) ((ViewGroup) themes.findViewById(R.id.home_item_menuview)).getChildAt(0);
            menu.getChildAt(2).performClick();
            action = shadowOf(themes).getNextStartedActivity();
        } finally {
            // Passing null restores the server's default reply for /home.
            TestHost.server().setReply("/home", null);
        }
        // Resolving through the package manager checks where the intent lands, whether it is
        // explicit or implicit.
        ResolveInfo target = app.getPackageManager().resolveActivity(action, 0);
        assertEquals(OnlineActivity.class.getName(), target.activityInfo.name);

        OnlineActivity lockScreens = Robolectric.buildActivity(OnlineActivity.class, action).setup().get();
        List<?> rows = ScreenProbe.feed(lockScreens.getWindow().getDecorView());
        // The second screen must request /home with module=6.
        assertNotNull(ScreenProbe.request("/home", "module", "6"));
        // the section's header and the served lock screens, Big Clock and Pattern
        assertEquals(List.of(16, 22, 22), OnlineFragmentNewTest.types(rows));
        // Rows 1 and 2 wrap LockScreenEntry data, and ids 401 and 402 pin their order.
        assertEquals(401, ((LockScreenEntry) ((LockScreenListItem) rows.get(1)).getData()).getId());
        assertEquals(402, ((LockScreenEntry) ((LockScreenListItem) rows.get(2)).getData()).getId());
    }
}
