/*
 * Checks that the local screen routes by module number: built with a module, it finishes at once
 * and starts another activity. Module 5 starts the local font list, and an unrecognised module
 * such as 99 starts the local theme list. The route helper builds the router, asserts that it is
 * finishing and returns the next intent the application recorded.
 */
package com.dalrira.android.thememall.main;

import android.app.Application;
import android.content.Intent;

import com.dalrira.android.thememall.TestHost;
import com.dalrira.android.thememall.font.LocalFontListActivity;
import com.dalrira.android.thememall.theme.ui.LocalThemeListActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocalActivityTest {

    @After
    public void tearDown() throws Exception {
        TestHost.endProcess();
    }

    private static Intent route(Application app, int module) {
        LocalActivity router = Robolectric.buildActivity(LocalActivity.class,
                new Intent("qiku.intent.action.local.activity").putExtra("module", module)).setup().get();
        // The check fails if the router stays open after starting the next screen.
        assertTrue(router.isFinishing());
        // The started intent is read from the application's shadow queue, where Robolectric
        // records it.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void fontModuleOpensLocalFonts() {
        Application app = TestHost.online();

        Intent next = route(app, 5);
        assertEquals(LocalFontListActivity.class.getName(), next.getComponent().getClassName());
        // The default of false makes this fail unless the router sets display_local to true.
        assertTrue(next.getBooleanExtra("display_local", false));
    }

    @Test
    public void unknownModuleOpensLocalThemes() {
        Application app = TestHost.online();

        assertEquals(LocalThemeListActivity.class.getName(), route(app, 99).getComponent().getClassName());
    }
}
