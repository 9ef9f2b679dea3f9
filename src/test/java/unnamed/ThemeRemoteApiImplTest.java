/*
 * Robolectric tests of ThemeRemoteApiImpl against the online test host. The first test takes the
 * first theme of a filtered list page and checks that its detail, its recommendations and an
 * update check for it all agree. Detail and list must share the name, file URL, md5 and price, and
 * the detail must have preview images. Recommendations must exclude the theme itself, and the
 * update entry must carry the theme's id, its md5 and its file URL as the update URL. The second
 * test checks that an id with no theme gives a null detail.
 */
package unnamed;

import com.dalrira.android.thememall.TestHost;
import com.dalrira.android.thememall.bean.entry.ThemeEntry;
import com.dalrira.android.thememall.theme.api.ThemeListResp;
import com.dalrira.android.thememall.theme.api.UpdateThemeResp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ThemeRemoteApiImplTest {

    @After
    public void tearDown() throws Exception {
        TestHost.endProcess();
    }
    @Test
    public void listDetailAndRecommendationsAgreeOnATheme() {
        TestHost.online();
        ThemeRemoteApiImpl api = new ThemeRemoteApiImpl();
        ThemeListResp<ThemeEntry> page = api.getFilteredThemes(0, 0, 2, 0, 0, 10);
        assertTrue(page.getResult());
        ThemeEntry listed = page.getDatas().get(0);

        ThemeEntry detail = api.getThemeDetail(0, listed.getId());
        assertEquals(listed.getName(), detail.getName());
        assertEquals(listed.getThemeFileUrl(), detail.getThemeFileUrl());
        assertEquals(listed.getMd5(), detail.getMd5());
        assertEquals(listed.getPrice(), detail.getPrice());
        assertFalse(detail.getPrevImgs().isEmpty());

        List<ThemeEntry> similar = api.getRecommendThemes(listed.getId()).getRecommendList();
        assertFalse(similar.isEmpty());
        assertTrue(similar.stream().noneMatch(t -> t.getId() == listed.getId()));

        UpdateThemeResp update = api.checkThemeUpdate(0, Map.of("updateTheme",
                "[{\"rid\":" + listed.getId() + ",\"md5\":\"0\"}]"));
        assertEquals(listed.getId(), update.getDatas().get(0).getCpid());
        assertEquals(listed.getMd5(), update.getDatas().get(0).getMd5());
        assertEquals(listed.getThemeFileUrl(), update.getDatas().get(0).getUpdateUrl());
    }

    @Test
    public void unknownThemeHasNoDetail() {
        TestHost.online();
        assertNull(new ThemeRemoteApiImpl().getThemeDetail(0, 987654));
    }
}
