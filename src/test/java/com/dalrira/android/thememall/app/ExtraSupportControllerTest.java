/*
 * Checks how ExtraSupportController routes a shortcut intent. The controller is started with the
 * intent's "flag" and "target" extras and finishes straight away. The activity it launched is read
 * from the application's shadow, so each test names only the extras and the screen that should
 * open.
 */
package com.dalrira.android.thememall.app;

import android.app.Application;
import android.content.Intent;

import com.dalrira.android.thememall.TestHost;
import com.dalrira.android.thememall.main.ThememallHomeActivity;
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
public class ExtraSupportControllerTest {

    @After
    public void tearDown() throws Exception {
        TestHost.endProcess();
    }

    /**
     * Builds the controller with the shortcut as its intent; finishing at once is asserted for
     * every route, and the result is the first activity it started.
     */
    private static Intent route(Application app, Intent shortcut) {
        ExtraSupportController controller = Robolectric.buildActivity(ExtraSupportController.class, shortcut)
                .setup().get();
        assertTrue(controller.isFinishing());
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void homeShortcutOpensRingtoneTab() {
        // online() sets up the device and points the app at the local server before routing.
        Application app = TestHost.online();

        Intent home = route(app, new Intent().putExtra("flag", 6).putExtra("target", 2));
        assertEquals(ThememallHomeActivity.class.getName(), home.getComponent().getClassName());
        // The extras 6 and 2 reach the home screen as a single flag of 4.
        assertEquals(4, home.getIntExtra("flag", -1));
    }

    @Test
    public void unknownShortcutOpensLocalThemes() {
        Application app = TestHost.online();

        assertEquals(LocalThemeListActivity.class.getName(),
                route(app, new Intent().putExtra("flag", 99)).getComponent().getClassName());
    }
}
