/*
 * Tests the home feed fragment shown for tab flag 1 by turning its rows into item types and
 * comparing them with expected lists. openFeed starts the home activity and fetches the fragment
 * by its class-name tag. The static types helper maps any row list to MultiItemEntity type codes,
 * and OnlineActivityTest uses it as well. Tests that override the /home reply rely on tearDown
 * clearing it before the process ends.
 */
package com.dalrira.android.thememall.main;

import android.content.Intent;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.dalrira.android.thememall.ScreenProbe;
import com.dalrira.android.thememall.TestHost;
import com.dalrira.os.show.R;
import com.dalrira.storestub.StoreServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OnlineFragmentNewTest {

    @After
    public void tearDown() throws Exception {
        // The override is cleared before endProcess so that one test's reply cannot leak into the
        // next.
        TestHost.server().setReply("/home", null);
        TestHost.endProcess();
    }

    /** The wallpaper tab's feed (module 40), as the home screen opens it. */
    private static OnlineFragmentNew openFeed() {
        TestHost.online();
        ThememallHomeActivity home = Robolectric.buildActivity(ThememallHomeActivity.class,
                new Intent().putExtra("flag", 1)).setup().get();
        return (OnlineFragmentNew) home.getFragmentManager().findFragmentByTag(OnlineFragmentNew.class.getName());
    }

    /**
     * Each row must implement MultiItemEntity or the cast throws; an empty row list gives an empty
     * result.
     */
    static List<Integer> types(List<?> rows) {
        List<Integer> types = new ArrayList<>();
        for (Object row : rows) {
            types.add(((MultiItemEntity) row).getItemType());
        }
        return types;
    }

    @Test
    public void feedShowsServedSections() throws Exception {
        // carousel, menu, section header, its three wallpapers, its more link
        assertEquals(List.of(1, 2, 16, 19, 19, 19, 17), types(ScreenProbe.feed(openFeed().getView())));

        // The feed asks for module 40, page 0 and 3 sections per page. It must also send a statis
        // form field, whose value is not checked.
        StoreServer.Request request = ScreenProbe.request("/home", "module", "40");
        assertEquals("0", request.query.get("page"));
        assertEquals("3", request.query.get("num"));
        assertTrue(request.form.containsKey("statis"));
    }

    @Test
    public void unknownSectionIsSkipped() throws Exception {
        // The reply has two sections, id 99 with no data and id 7 with one menu entry.
        TestHost.server().setReply("/home", "{\"result\":true,\"total_number\":2,\"ret_number\":2,\"datas\":["
                + "{\"id\":99,\"data\":[]},"
                + "{\"id\":7,\"icon\":\"\",\"is_delimiter\":false,"
                + "\"data\":[{\"title\":\"News\",\"action\":\"a\",\"extra\":\"\"}]}]}");

        // Only type 7 remains, so section 99 adds no row at all, not even a header.
        assertEquals(List.of(7), types(ScreenProbe.feed(openFeed().getView())));
    }

    @Test
    public void failedReplyShowsRefreshView() throws Exception {
        // A reply with result false and an error code makes the load fail.
        TestHost.server().setReply("/home", "{\"result\":false,\"errCode\":1002}");
        OnlineFragmentNew feed = openFeed();

        // The hint shown must be the not-connected text.
        assertEquals(feed.getString(R.string.network_notconnected_3_new), ScreenProbe.hint(feed.getActivity()));
    }
}
