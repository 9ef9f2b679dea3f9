package com.dalrira.android.thememall.external.push;

import android.app.Application;
import android.content.Intent;

import com.dalrira.android.thememall.TestHost;
import com.dalrira.android.thememall.main.QikuShowActivity;
import com.dalrira.android.thememall.main.ThememallHomeActivity;
import com.dalrira.android.thememall.theme.ui.OnlineThemeDetailActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QikuPushSdkMsgReceiverTest {
    static final String ACTION = "com.xmpp.action.NOTIFICATION.1013181";

    @After
    public void tearDown() throws Exception {
        TestHost.endProcess();
    }

    /** A direct theme push whose resource the store serves at /theme/detail. */
    static String themePush(long rid) throws Exception {
        String rscUrl = "http://127.0.0.1:" + TestHost.server().getPort() + "/theme/detail?id=" + rid;
        JSONObject entity = new JSONObject().put("pushtype", 0).put("pushDisplayType", 0).put("title", "t")
                .put("content", "c").put("isorder", false).put("id", 5).put("rscurl", rscUrl);
        return new JSONObject().put("isdirect", true).put("entity", entity.toString()).toString();
    }

    @Test
    public void themePushOpensThemeDetail() throws Exception {
        Application app = TestHost.online();
        app.sendBroadcast(new Intent(ACTION).putExtra("msg", themePush(101)));

        Intent opened = TestHost.await(() -> shadowOf(app).getNextStartedActivity(), 10000);
        assertTrue(opened.getBooleanExtra("push_activity", false));
        QikuShowActivity splash = Robolectric.buildActivity(QikuShowActivity.class, opened).setup().get();
        Intent home = TestHost.await(() -> shadowOf(splash).getNextStartedActivity(), 15000);
        assertEquals(ThememallHomeActivity.class.getName(), home.getComponent().getClassName());
        Intent target = home.getParcelableExtra("targetIntent");
        assertEquals(OnlineThemeDetailActivity.class.getName(), target.getComponent().getClassName());
        assertEquals(101L, target.getLongExtra("rid", 0));
        assertEquals("Ocean", target.getStringExtra("rname"));
    }

    @Test
    public void unreadablePushOpensTheAppPlainly() throws Exception {
        Application app = TestHost.online();
        app.sendBroadcast(new Intent(ACTION).putExtra("msg", "{\"entity\":{}}"));

        Intent opened = TestHost.await(() -> shadowOf(app).getNextStartedActivity(), 10000);
        assertEquals(QikuShowActivity.class.getName(), opened.getComponent().getClassName());
        assertFalse(opened.getBooleanExtra("push_activity", false));
    }
}
