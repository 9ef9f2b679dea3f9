/*
 * Drives UserThemeReceiver's two broadcasts. A notification click carries an entity string and a
 * details JSON. The receiver starts the QikuShowActivity splash marked with pushActivityExtra, and
 * handleAction on that splash intent then starts ThememallHomeActivity. For a theme push, the home
 * intent carries the detail screen's intent under targetIntent. The formServiceAction broadcast
 * turns FeatureSwitch on and records isOnline in the push_msg preferences.
 */
package com.dalrira.android.thememall.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.dalrira.android.thememall.TestHost;
import com.dalrira.android.thememall.main.QikuShowActivity;
import com.dalrira.android.thememall.main.ThememallHomeActivity;
import com.dalrira.android.thememall.theme.ui.OnlineThemeDetailActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import unnamed.FeatureSwitch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserThemeReceiverTest {

    @After
    public void tearDown() throws Exception {
        TestHost.endProcess();
    }
    /**
     * The details JSON is fixed to a successful result for theme 101 named Ocean, while entity is
     * passed through raw so tests can send either push JSON or unreadable text.
     */
    private static Intent click(String entity) throws Exception {
        String details = new JSONObject().put("result", true).put("details",
                new JSONObject().put("id", 101).put("rid", 101).put("name", "Ocean")).toString();
        // Setting the package directs the broadcast to this app's receiver.
        return new Intent(UserThemeReceiver.notificationClickAction).setPackage("com.dalrira.os.show")
                .putExtra("entity", entity).putExtra("entityJson", details).putExtra("title", "New theme");
    }

    /** The tap on the notification reopens the app, whose splash then hands the push back here. */
    private static Intent tap(Application app, Intent click) {
        app.sendBroadcast(click);
        // The broadcast is dispatched on the main looper, so it is idled before the started
        // activity is read.
        ShadowLooper.idleMainLooper();
        // getNextStartedActivity removes the intent it returns, so the later call below sees only
        // what handleAction started.
        Intent splash = shadowOf(app).getNextStartedActivity();
        assertEquals(QikuShowActivity.class.getName(), splash.getComponent().getClassName());
        assertTrue(splash.getBooleanExtra(UserThemeReceiver.pushActivityExtra, false));
        UserThemeReceiver.handleAction(app, splash);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void themePushOpensTheThemeDetailThroughTheHome() throws Exception {
        Application app = TestHost.online();
        // An entity with pushtype 0 and isorder false is the theme push that routes to the detail
        // screen.
        Intent home = tap(app, click(new JSONObject().put("pushtype", 0).put("isorder", false).toString()));
        assertEquals(ThememallHomeActivity.class.getName(), home.getComponent().getClassName());
        Intent detail = home.getParcelableExtra("targetIntent");
        assertEquals(OnlineThemeDetailActivity.class.getName(), detail.getComponent().getClassName());
        // rid and rname come from the details JSON: rid 101 and name Ocean.
        assertEquals(101, detail.getLongExtra("rid", 0));
        assertEquals("Ocean", detail.getStringExtra("rname"));
    }

    @Test
    public void unreadablePushOpensTheHome() throws Exception {
        Application app = TestHost.online();
        // Text that is not JSON still reaches the home screen, just without a targetIntent extra.
        Intent home = tap(app, click("not a push"));
        assertEquals(ThememallHomeActivity.class.getName(), home.getComponent().getClassName());
        assertFalse(home.hasExtra("targetIntent"));
    }

    @Test
    public void formalServiceSwitchTurnsTheStoreOn() throws Exception {
        Application app = TestHost.online();
        // The switch is turned off first, so the assertion below shows that the broadcast turned
        // it on.
        FeatureSwitch.setEnabled(false);
        app.sendBroadcast(new Intent(UserThemeReceiver.formServiceAction).setPackage("com.dalrira.os.show"));
        ShadowLooper.idleMainLooper();
        assertTrue(FeatureSwitch.isEnabled());
        assertTrue(app.getSharedPreferences("push_msg", Context.MODE_PRIVATE).getBoolean("isOnline", false));
    }
}
