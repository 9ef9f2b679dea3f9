/*
 * Drives the push receiver from delivery to the screen it opens: messages arrive as a broadcast
 * with a msg extra or through XmppService0.deliver. Each test follows the started intents from the
 * application to the QikuShowActivity splash, then to ThememallHomeActivity and the preview home
 * opens. push builds a direct push whose entity is itself a JSON string with an rscurl aimed at
 * the local test server, and with rewrites one entity field; XmppPushReceiveActivityTest also uses
 * themePush. Every await polls with a timeout because the intents appear some time after delivery.
 */
package com.dalrira.android.thememall.external.push;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;

import com.dalrira.android.thememall.TestHost;
import com.dalrira.android.thememall.font.OnlineFontPreview;
import com.dalrira.android.thememall.main.QikuShowActivity;
import com.dalrira.android.thememall.main.ThememallHomeActivity;
import com.dalrira.android.thememall.theme.ui.OnlineThemeDetailActivity;
import com.dalrira.android.thememall.wallpaper.view.OnlineDynamicWallpaperPreview;
import com.dalrira.android.thememall.wallpaper.view.OnlineLargeWallpaperPreview;
import com.dalrira.android.thememall.wallpaper.view.OnlineLockScreenPreviewActivity;
import com.xmpp.android.api.XmppService0;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.AppInitializer;
import unnamed.BubbleTipNotifier;
import unnamed.SingletonRegistry;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QikuPushSdkMsgReceiverTest {
    /**
     * Broadcast action that reaches the receiver in these tests; the red dot test builds its
     * action from AppInitializer.PUSH_APP_ID instead.
     */
    static final String ACTION = "com.xmpp.action.NOTIFICATION.1013181";

    @After
    public void tearDown() throws Exception {
        TestHost.endProcess();
    }

    /** A direct theme push whose resource the store serves at /theme/detail. */
    static String themePush(long rid) throws Exception {
        return push(0, "/theme/detail", rid);
    }

    /** A direct push of this type whose resource the store serves at this path. */
    static String push(int pushType, String path, long rid) throws Exception {
        String rscUrl = "http://127.0.0.1:" + TestHost.server().getPort() + path + "?id=" + rid;
        JSONObject entity = new JSONObject().put("pushtype", pushType).put("pushDisplayType", 0).put("title", "t")
                .put("content", "c").put("isorder", false).put("id", 5).put("rscurl", rscUrl);
        // entity is stored as a JSON string inside the outer object, not as a nested object, so
        // whoever reads it must parse twice.
        return new JSONObject().put("isdirect", true).put("entity", entity.toString()).toString();
    }

    /** The push with this field of its entity set, or dropped for null. */
    static String with(String push, String key, Object value) throws Exception {
        JSONObject msg = new JSONObject(push);
        JSONObject entity = new JSONObject(msg.getString("entity"));
        // Removing first and then calling putOpt means a null value leaves the key absent, since
        // putOpt ignores null; e.g. with(p, "isorder", null) yields an entity without isorder.
        entity.remove(key);
        return msg.put("entity", entity.putOpt(key, value).toString()).toString();
    }

    @Test
    public void themePushOpensThemeDetail() throws Exception {
        Application app = TestHost.online();
        app.sendBroadcast(new Intent(ACTION).putExtra("msg", themePush(101)));

        // The first started intent is the splash marked push_activity; the real destination only
        // appears after the splash starts home, which carries it as targetIntent.
        Intent opened = TestHost.await(() -> shadowOf(app).getNextStartedActivity(), 10000);
        assertTrue(opened.getBooleanExtra("push_activity", false));
        QikuShowActivity splash = Robolectric.buildActivity(QikuShowActivity.class, opened).setup().get();
        Intent home = TestHost.await(() -> shadowOf(splash).getNextStartedActivity(), 15000);
        assertEquals(ThememallHomeActivity.class.getName(), home.getComponent().getClassName());
        Intent target = home.getParcelableExtra("targetIntent");
        assertEquals(OnlineThemeDetailActivity.class.getName(), target.getComponent().getClassName());
        assertEquals(101L, target.getLongExtra("rid", 0));
        // rid 101 comes from the push, but the name Ocean is not in the push at all, so it must
        // come from the server's /theme/detail reply.
        assertEquals("Ocean", target.getStringExtra("rname"));

        // An ordered push shows unchecked; the next push, without the flag, is checked again, so one
        // that the store lacks shows nothing and the one after it opens.
        app.sendBroadcast(new Intent(ACTION).putExtra("msg", with(themePush(999), "isorder", true)));
        // Theme 999 with isorder true still starts an activity, since an ordered push is shown
        // without being checked.
        assertNotNull(TestHost.await(() -> shadowOf(app).getNextStartedActivity(), 10000));
        app.sendBroadcast(new Intent(ACTION).putExtra("msg", with(themePush(999), "isorder", null)));
        app.sendBroadcast(new Intent(ACTION).putExtra("msg", push(5, "/font/detail", 201)));
        Intent next = TestHost.await(() -> shadowOf(app).getNextStartedActivity(), 10000);
        // The 999 push without isorder must start nothing, so the very next intent is the font
        // push for 201; after settle no further intent may remain, which proves the 999 push
        // started none.
        assertTrue(next.getStringExtra("rscUrl").endsWith("/font/detail?id=201"));
        TestHost.settle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void pushedFontWallpaperLiveWallpaperAndLockScreenOpenTheirPreviews() throws Exception {
        Application app = TestHost.online();
        // Each row holds the push type, the server path, the resource id and the preview class
        // home must open for it.
        Object[][] kinds = {{5, "/font/detail", 201L, OnlineFontPreview.class},
                {3, "/wallpaper/detail", 301L, OnlineLargeWallpaperPreview.class},
                {13, "/livewp/detail", 501L, OnlineDynamicWallpaperPreview.class},
                {6, "/scene/detail", 401L, OnlineLockScreenPreviewActivity.class}};
        for (Object[] kind : kinds) {
            // Each delivery gets its own message id built from the resource id, e.g. m201.
            XmppService0.deliver(app, AppInitializer.PUSH_APP_ID, "m" + kind[2], push((int) kind[0], (String) kind[1], (long) kind[2]));
            Intent opened = TestHost.await(() -> shadowOf(app).getNextStartedActivity(), 10000);
            assertTrue(opened.getBooleanExtra("push_activity", false));
            QikuShowActivity splash = Robolectric.buildActivity(QikuShowActivity.class, opened).setup().get();
            Intent redirect = TestHost.await(() -> shadowOf(splash).getNextStartedActivity(), 15000);
            ThememallHomeActivity home = Robolectric.buildActivity(ThememallHomeActivity.class, redirect).setup().get();

            // Home starts the preview during setup, so its first started intent is read without
            // waiting.
            Intent preview = shadowOf(home).getNextStartedActivity();
            assertEquals(((Class<?>) kind[3]).getName(), preview.getComponent().getClassName());
            // Some previews receive the item as rid; the others only get wallpaper_position, an
            // index into the presenter's wallpaper entries, so the id is looked up there.
            // Comparing with kind[2] checks that both routes reach the pushed item.
            long item = preview.hasExtra("rid") ? preview.getLongExtra("rid", 0) : SingletonRegistry.getWallpaperPresenter()
                    .getWallpaperEntries().get(preview.getIntExtra("wallpaper_position", -1)).id;
            assertEquals(kind[2], item);
        }
    }

    @Test
    public void redDotUnderThePushIdReachesTheLauncherBadgeAndTheReceiver() throws Exception {
        Application app = TestHost.online();
        String action = "com.xmpp.action.NOTIFICATION." + AppInitializer.PUSH_APP_ID;
        // Waits until some receiver other than QikuPushSdkMsgReceiver listens for the push action,
        // because the red dot must reach that receiver too; delivering earlier could miss it.
        assertTrue(TestHost.await(() -> shadowOf(app).getRegisteredReceivers().stream()
                .anyMatch(r -> r.intentFilter.hasAction(action) && !(r.broadcastReceiver instanceof QikuPushSdkMsgReceiver)), 10000));
        // showEndTime lies one hour ahead, so the operation's end time has not passed when the
        // message is delivered.
        String msg = new JSONObject().put("sourceType", "push_operation").put("data", new JSONObject().put("taskId", 6006)
                .put("style", 0).put("notifyTitle", "Hello").put("notifyText", "World").put("pushOperation", 5)
                .put("showEndTime", System.currentTimeMillis() + 3600000).put("redDot", 1)).toString();
        XmppService0.deliver(app, AppInitializer.PUSH_APP_ID, "m6", msg);

        // The query returns null until a row exists for this package, so await keeps polling until
        // the badge row is there; its showNum must then be -1.
        assertEquals(Integer.valueOf(-1), TestHost.await(() -> {
            try (Cursor c = app.getContentResolver().query(BubbleTipNotifier.CONTENT_URI, null, "pkgName=?",
                    new String[]{app.getPackageName()}, null)) {
                return c.moveToFirst() ? c.getInt(c.getColumnIndexOrThrow("showNum")) : null;
            }
        }, 10000));
        Intent opened = TestHost.await(() -> shadowOf(app).getNextStartedActivity(), 10000);
        assertEquals(QikuShowActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void unreadablePushOpensTheAppPlainly() throws Exception {
        Application app = TestHost.online();
        // entity is an object here, not the string push builds, so the message cannot be read as a
        // push; the launcher still opens, but without push_activity.
        app.sendBroadcast(new Intent(ACTION).putExtra("msg", "{\"entity\":{}}"));

        Intent opened = TestHost.await(() -> shadowOf(app).getNextStartedActivity(), 10000);
        assertEquals(QikuShowActivity.class.getName(), opened.getComponent().getClassName());
        assertFalse(opened.getBooleanExtra("push_activity", false));
    }
}
