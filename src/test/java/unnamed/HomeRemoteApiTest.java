/*
 * Checks that HomeRemoteApi.getHomeViewItem turns the home page served under TestHost.online()
 * into typed sections. The first test reads one page and checks two things: the order of the view
 * types, and that each section's parser filled its data. The second test moves the third argument
 * from 0 to 9 and expects an empty list. TestHost.endProcess runs after each test, so no process
 * state carries over to the next one.
 */
package unnamed;

import android.app.Application;

import com.dalrira.android.thememall.TestHost;
import com.dalrira.android.thememall.bean.entry.FontEntry;
import com.dalrira.android.thememall.bean.entry.LockScreenEntry;
import com.dalrira.android.thememall.bean.entry.ThemeEntry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HomeRemoteApiTest {

    @After
    public void tearDown() throws Exception {
        TestHost.endProcess();
    }
    @Test
    public void parsesEverySectionOfTheHomePage() {
        Application app = TestHost.online();
        ArrayList<HomeViewItems> home = new HomeRemoteApi().getHomeViewItem(app, 0, 0, 20);

        // Ten sections in page order. Type 5 appears at indexes 2, 4 and 5, and the recommend
        // casts below depend on that: index 2 holds themes, index 4 fonts and index 5 lock
        // screens.
        assertEquals(List.of(1, 2, 5, 7, 5, 5, 3, 4, 6, 8),
                home.stream().map(h -> h.viewType).collect(Collectors.toList()));
        // a parser that misses a key it needs leaves the section's data null
        assertFalse(home.get(0).carousel.data.isEmpty());
        // The first menu entry must carry a non-empty action.
        assertFalse(home.get(1).menu.data.get(0).action.isEmpty());
        // Notice titles arrive with a "New: " prefix.
        assertTrue(home.get(3).notice.data.get(0).title.startsWith("New: "));
        assertNotNull(home.get(6).single.data);
        // The double view holds exactly two entries.
        assertEquals(2, home.get(7).doubleView.data.size());
        assertFalse(home.get(8).banner.data.isEmpty());
        // The dynamic wallpaper data is nested twice, and its innermost first item must have a
        // URL.
        assertFalse(home.get(9).dynamicWallpaper.data.get(0).getData().get(0).getUrl().isEmpty());

        ThemeEntry theme = (ThemeEntry) home.get(2).recommend.data.get(0);
        // The theme file URL is built under /files/theme/ from the entry's own id.
        assertTrue(theme.getThemeFileUrl().contains("/files/theme/" + theme.getId()));
        // 32 characters is the length of an MD5 digest written in hex.
        assertEquals(32, theme.getMd5().length());
        assertFalse(((FontEntry) home.get(4).recommend.data.get(0)).getName().isEmpty());
        // Lock screens carry a scene apk URL under /files/scene/.
        assertTrue(((LockScreenEntry) home.get(5).recommend.data.get(0)).getSceneApkUrl().contains("/files/scene/"));
    }

    @Test
    public void givesNothingPastTheLastPage() {
        Application app = TestHost.online();
        // Past the last page the result is an empty list, not null, since isEmpty is called on it
        // directly.
        assertTrue(new HomeRemoteApi().getHomeViewItem(app, 0, 9, 20).isEmpty());
    }
}
