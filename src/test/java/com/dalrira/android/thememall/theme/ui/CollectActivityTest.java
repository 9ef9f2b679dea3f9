/*
 * Tests the favourites list against the store stub's favoured flag on theme 102, which is expected
 * to show as Forest. One test opens CollectActivity, waits for Forest, then sends the cancel
 * broadcast for 102 and waits for the empty message to replace it. The other starts from the user
 * centre on the home screen, checks the favourites row's dot, then follows the started intent and
 * waits for Forest. Each test clears the flag in finally.
 */
package com.dalrira.android.thememall.theme.ui;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.dalrira.android.thememall.ScreenProbe;
import com.dalrira.android.thememall.TestHost;
import com.dalrira.android.thememall.main.ThememallHomeActivity;
import com.dalrira.os.show.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CollectActivityTest {

    @After
    public void tearDown() throws Exception {
        TestHost.endProcess();
    }

    /**
     * FIND_VIEWS_WITH_TEXT matches views whose text contains the given text, ignoring case; only
     * the first match must be shown, meaning it and all its ancestors are visible and attached.
     */
    private static boolean shows(CollectActivity collect, String text) {
        ArrayList<View> found = new ArrayList<>();
        collect.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty() && found.get(0).isShown();
    }

    @Test
    public void collectedThemeIsListedUntilItIsUncollected() throws Exception {
        Application app = TestHost.online();
        TestHost.server().catalogue().setFavoured(102, true);
        try {
            CollectActivity collect = Robolectric.buildActivity(CollectActivity.class).setup().get();
            assertTrue(TestHost.await(() -> shows(collect, "Forest"), 5000));

            // The action and extra key are spelled exactly as sent here; the id goes as a long,
            // 102L.
            app.sendBroadcast(new Intent("cancel_collect_sucess").putExtra("operate_collect_sucess_cpid", 102L));
            // The empty message is no_data formatted with the collect label.
            String empty = String.format(app.getString(R.string.no_data), app.getString(R.string.collect));
            // Both conditions are polled together, so the wait ends only once Forest is gone and
            // the empty text is visible.
            assertTrue(TestHost.await(() -> shows(collect, empty) && !shows(collect, "Forest"), 3000));
        } finally {
            TestHost.server().catalogue().setFavoured(102, false);
        }
    }

    @Test
    public void meTabFavouritesRowCarriesTheNewsDotAndListsTheCollected() throws Exception {
        Application app = TestHost.online();
        TestHost.server().catalogue().setFavoured(102, true);
        try {
            ThememallHomeActivity home = ScreenProbe.userCentre(null);
            View favourites = ScreenProbe.userCentreRow(home, app.getString(R.string.best_collect));
            // The favourites' news (the store has newer resources than this first visit knows).
            assertTrue(TestHost.await(() -> favourites.findViewById(R.id.dot).isShown(), 5000));

            ScreenProbe.tapUserCentreRow(home, app.getString(R.string.best_collect));
            // The row tap starts CollectActivity; that same intent is then used to build it.
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(CollectActivity.class.getName(), next.getComponent().getClassName());
            CollectActivity collect = Robolectric.buildActivity(CollectActivity.class, next).setup().get();
            assertTrue(TestHost.await(() -> shows(collect, "Forest"), 5000));
        } finally {
            TestHost.server().catalogue().setFavoured(102, false);
        }
    }
}
