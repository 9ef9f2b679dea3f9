/*
 * Tests of the purchased records screen against the store stub. Each test marks catalogue items as
 * paid or overrides the /buy reply, builds the activity and, where needed, turns to its lock
 * screen tab, then polls the whole window for a row's text until it appears. The tests cover
 * opening a bought lock screen's preview, a record marked without a named mark, reaching the
 * records from the user centre row while signed in, the empty tip, and loading the next page by
 * dragging at the end of the list. forgetPurchases undoes those catalogue changes after each test.
 */
package com.dalrira.android.thememall.user.record;

import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dalrira.android.thememall.ScreenProbe;
import com.dalrira.android.thememall.TestHost;
import com.dalrira.android.thememall.main.ThememallHomeActivity;
import com.dalrira.android.thememall.user.record.recordframent.LockscreenFragment;
import com.dalrira.android.thememall.wallpaper.view.OnlineLockScreenPreviewActivity;
import com.dalrira.os.show.R;
import com.dalrira.storestub.StoreServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PurchasedRecordsActivityTest {

    /**
     * Unmarks 401 and 103 and resets the /buy reply before the process ends, so the purchases and
     * the reply set here do not carry over to later tests that use the same store server.
     */
    @After
    public void forgetPurchases() throws Exception {
        TestHost.server().catalogue().setPaid(401, false);
        TestHost.server().catalogue().setPaid(103, false);
        TestHost.server().setReply("/buy", null);
        TestHost.endProcess();
    }

    /** Opens the records and turns to the lock screen tab. */
    private static PurchasedRecordsActivity openLockScreens() {
        PurchasedRecordsActivity records = Robolectric.buildActivity(PurchasedRecordsActivity.class).setup().get();
        ((ViewPager) records.findViewById(R.id.base_pager)).setCurrentItem(1, false);
        return records;
    }

    /**
     * Searches the whole window for views whose text contains the given text. It returns null
     * instead of throwing when nothing matches, so the caller can poll it and assert on whatever
     * it returns.
     */
    private static View find(PurchasedRecordsActivity records, String text) {
        ArrayList<View> found = new ArrayList<>();
        records.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The list row that holds this view. */
    private static View row(View view) {
        // Climbs from the view until its parent is a RecyclerView. A view outside any list would
        // climb past the window's root, and the cast or the next getParent call would fail.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    @Test
    public void boughtLockScreenIsListedAndOpensItsPreview() throws Exception {
        TestHost.online();
        // Marks item 401 as paid before the screen opens, so that the first /buy reply already
        // includes it.
        TestHost.server().catalogue().setPaid(401, true);
        PurchasedRecordsActivity records = openLockScreens();

        View title = TestHost.await(() -> find(records, "Big Clock"), 5000);
        assertNotNull(title);
        row(title).findViewById(R.id.icon).performClick();
        Intent preview = shadowOf(records).getNextStartedActivity();
        assertEquals(OnlineLockScreenPreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The row titled Big Clock opens the preview of 401, the item marked as paid.
        assertEquals(401L, preview.getLongExtra("rid", 0));

        // A record that the server marks without naming the mark is listed too.
        TestHost.server().setReply("/buy", "{\"result\":true,\"total_number\":1,\"ret_number\":1,\"datas\":[{\"id\":\"402\","
                + "\"name\":\"Dial\",\"purl\":\"http://127.0.0.1:" + TestHost.server().getPort() + "/img/a.png\",\"mark_gravity\":1}]}");
        // A new activity is built, so that its request gets the overridden reply.
        PurchasedRecordsActivity marked = openLockScreens();
        assertNotNull(TestHost.await(() -> find(marked, "Dial"), 5000));
    }

    @Test
    public void meTabRowListsTheThemesTheSignedInUserBought() throws Exception {
        Application app = TestHost.online();
        TestHost.signIn("u1", "13812345678");
        TestHost.server().catalogue().setPaid(103, true);
        // ScreenProbe.userCentre and tapUserCentreRow open the user centre and tap the row that
        // carries the bought_themes label.
        ThememallHomeActivity home = ScreenProbe.userCentre(null);
        ScreenProbe.tapUserCentreRow(home, app.getString(R.string.bought_themes));
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(PurchasedRecordsActivity.class.getName(), next.getComponent().getClassName());

        // Built from the intent that was started, so the records screen gets the same extras the
        // tap gave it.
        PurchasedRecordsActivity records = Robolectric.buildActivity(PurchasedRecordsActivity.class, next).setup().get();
        assertNotNull(TestHost.await(() -> find(records, "Night City"), 5000));
    }

    @Test
    public void nothingBoughtShowsTheEmptyTip() throws Exception {
        Application app = TestHost.online();
        PurchasedRecordsActivity records = openLockScreens();
        // The tip is the no_data string formatted with the lock screen label.
        String tip = app.getString(R.string.no_data, app.getString(R.string.lockscreen));
        assertNotNull(TestHost.await(() -> find(records, tip), 5000));
    }

    @Test
    public void draggingAtTheEndLoadsTheNextPage() throws Exception {
        TestHost.online();
        StringBuilder datas = new StringBuilder();
        // Builds nine records, with ids 400 to 408 and names L0 to L8.
        for (int i = 0; i < 9; i++) {
            datas.append(i == 0 ? "" : ",").append("{\"id\":\"40").append(i).append("\",\"name\":\"L").append(i)
                    .append("\",\"purl\":\"http://127.0.0.1:").append(TestHost.server().getPort()).append("/img/a.png\"}");
        }
        // total_number 20 against ret_number 9 tells the screen that more records remain after
        // this page.
        TestHost.server().setReply("/buy", "{\"result\":true,\"total_number\":20,\"ret_number\":9,\"datas\":[" + datas + "]}");
        PurchasedRecordsActivity records = openLockScreens();
        RecyclerView list = null;
        for (Fragment fragment : records.getFragmentManager().getFragments()) {
            if (fragment instanceof LockscreenFragment) {
                list = fragment.getView().findViewById(R.id.recycler);
            }
        }
        // Copied into a final local, because the lambdas below cannot capture list, which is
        // assigned more than once.
        RecyclerView lockScreens = list;
        // The header and the 9 records.
        assertTrue(TestHost.await(() -> lockScreens.getAdapter().getItemCount() == 10, 5000));

        // A long upward drag takes the list to its end; letting go there asks for the next page.
        long now = SystemClock.uptimeMillis();
        // A drag of 3000 pixels upward over one second: down at y 3000, a move to y 0 after 500
        // ms, and the release after 1000 ms.
        lockScreens.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 3000, 0));
        lockScreens.dispatchTouchEvent(MotionEvent.obtain(now, now + 500, MotionEvent.ACTION_MOVE, 50, 0, 0));
        lockScreens.dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_UP, 50, 0, 0));

        assertTrue(TestHost.await(() -> {
            for (StoreServer.Request r : TestHost.server().requests()) {
                // Looks for a request with moduleType 6 and page 1 among everything the stub
                // server has received.
                if ("6".equals(r.query.get("moduleType")) && "1".equals(r.query.get("page"))) {
                    return true;
                }
            }
            return false;
        }, 5000));
        // The second page follows the first, above the loading footer.
        assertTrue(TestHost.await(() -> lockScreens.getAdapter().getItemCount() == 20, 5000));
    }
}
