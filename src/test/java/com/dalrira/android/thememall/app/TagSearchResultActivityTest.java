/*
 * Launches TagSearchResultActivity with a module_type and keyword extra against the fake server
 * that TestHost.online() sets up, and checks what the screen shows. The first test lays out the
 * result list, collects every shown TextView text through the recursive texts helper, and checks
 * that the request to /search carried the module and tag query parameters. The second test leaves
 * out module_type and expects the empty tip for kind -1, with the list hidden.
 */
package com.dalrira.android.thememall.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrira.android.thememall.TestHost;
import com.dalrira.os.show.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import unnamed.EmptyTips;

@RunWith(RobolectricTestRunner.class)
public class TagSearchResultActivityTest {
    @Before
    public void setUp() {
        TestHost.online();
    }

    @After
    public void tearDown() throws Exception {
        TestHost.endProcess();
    }

    /**
     * Collects texts depth-first: a view's own text comes first, then each child's in order.
     * isShown drops views that are hidden themselves or under a hidden ancestor, and views that
     * are not TextViews add nothing of their own.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        }
        // The instanceof check sits in the loop condition, so a leaf view loops zero times.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    @Test
    public void listsTheThemesCarryingTheTag() throws Exception {
        TagSearchResultActivity activity = Robolectric.buildActivity(TagSearchResultActivity.class,
                new Intent().putExtra("module_type", 0).putExtra("keyword", "Simple")).setup().get();
        ListView list = activity.findViewById(R.id.list_tag_result);
        TestHost.await(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() > 1, 5000);
        // A ListView creates its row views only during layout, so the list is measured and laid
        // out in a 1080x1920 frame before its texts are read.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        List<String> shown = texts(list);
        // Ocean and Paper must be shown and Forest must not. The message prints every collected
        // text when the check fails.
        assertTrue(shown.toString(), shown.contains("Ocean") && shown.contains("Paper") && !shown.contains("Forest"));
        // The module query value is the string "0", mirroring the module_type extra of 0.
        assertTrue(TestHost.server().requests().stream().anyMatch(r -> r.path.equals("/search")
                && "0".equals(r.query.get("module")) && "Simple".equals(r.query.get("tag"))));
    }

    @Test
    public void anUnknownKindShowsNoContent() throws Exception {
        TagSearchResultActivity activity = Robolectric.buildActivity(TagSearchResultActivity.class,
                new Intent().putExtra("keyword", "Simple")).setup().get();
        // await hands back the hint view once findViewById stops returning null.
        TextView hint = TestHost.await(() -> activity.findViewById(R.id.refresh_hint), 5000);
        // Without module_type the expected hint is the same text EmptyTips gives for kind -1.
        assertEquals(EmptyTips.getEmptyTip(activity, -1), hint.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.list_tag_result).getVisibility());
    }
}
