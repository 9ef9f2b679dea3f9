/*
 * Checks that the online theme feed (OnlineActivity with module 0) inserts an ad row of item type
 * 8 directly after a Type17SpanSixItem, and removes it after a dislike. adRow and find are polled
 * through TestHost.await: first until the row and its "×" control appear, then until the row is
 * gone.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrira.android.thememall.TestHost;
import com.dalrira.android.thememall.main.OnlineActivity;
import com.dalrira.android.thememall.main.recycler.OnlineHomeMultipleItemAdapter;
import com.dalrira.os.show.R;
import com.norrinix.loader.ReaperAdSDK;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ListAdBannerManagerTest {

    @After
    public void endProcess() throws Exception {
        ReaperAdSDK.sFill = false;
        TestHost.endProcess();
    }

    /**
     * Returns the index of the first item of type 8, or null if there is none. The last assertion
     * relies on that null.
     */
    private static Integer adRow(OnlineHomeMultipleItemAdapter adapter) {
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (adapter.getData().get(i).getItemType() == 8) return i;
        }
        return null;
    }

    private static View find(View v, String text) {
        // Matches only a TextView whose whole text equals the given text.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        // Walks children depth first, so the first match in tree order wins.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** The online theme feed (OnlineActivity, module 0) puts a banner after its "more" row; a dislike takes it out. */
    @Test
    public void feedBannerFollowsMoreRowUntilDisliked() throws Exception {
        TestHost.online();
        SplashAdManager.initAdSdk();
        ReaperAdSDK.sFill = true;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OnlineActivity.class).putExtra("module", 0);
        OnlineActivity page = Robolectric.buildActivity(OnlineActivity.class, intent).setup().get();
        RecyclerView list = page.findViewById(R.id.base_recyclerview);
        OnlineHomeMultipleItemAdapter adapter = (OnlineHomeMultipleItemAdapter) list.getAdapter();
        // Unboxes the awaited index, so the row is known to exist by this point.
        int ad = TestHost.await(() -> adRow(adapter), 10000);
        // Index ad - 1 is the "more" row the banner must follow.
        assertTrue(adapter.getData().get(ad - 1) instanceof Type17SpanSixItem);

        // Scrolls so the ad row is bound and its views sit inside the list for find to reach.
        list.scrollToPosition(ad);
        View dislike = TestHost.await(() -> find(list, "\u00d7"), 2000);
        dislike.performClick();
        // Picks the first reason in the dislike dialog.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        assertTrue(TestHost.await(() -> adRow(adapter) == null, 2000));
    }
}
