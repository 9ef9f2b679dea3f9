/*
 * Checks that QikuCommunitiesMsgActivity passes VIEW links on: it finishes while being created and
 * starts QikuShowActivity, forwarding the link's message parameter when there is one. open runs
 * only create, asserts the page is finishing, and returns the next intent the application started,
 * which each test then inspects.
 */
package com.dalrira.android.thememall.external.push;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.dalrira.android.thememall.TestHost;
import com.dalrira.android.thememall.main.QikuShowActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QikuCommunitiesMsgActivityTest {

    @After
    public void tearDown() throws Exception {
        TestHost.endProcess();
    }

    /** Opens the page with a community link; returns what it started, after checking it closed. */
    private static Intent open(Application app, String uri) {
        // Only create() runs, because the page is expected to finish there; the later lifecycle
        // steps are never needed.
        QikuCommunitiesMsgActivity page = Robolectric.buildActivity(QikuCommunitiesMsgActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(uri))).create().get();
        assertTrue(page.isFinishing());
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void thirdPartyMessageOpensTheLauncherWithIt() {
        Application app = TestHost.online();
        String msg = "{\"isthird\":true,\"source\":\"bbs\",\"pushtype\":0}";

        // Uri.encode keeps the JSON's quotes and braces inside the query value; the launcher must
        // get the decoded string unchanged as rec_message, plus the JSON's source value "bbs" as
        // its own extra.
        Intent opened = open(app, "qiku://msg?message=" + Uri.encode(msg));
        assertEquals(QikuShowActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(msg, opened.getStringExtra("rec_message"));
        assertEquals("bbs", opened.getStringExtra("source"));
    }

    @Test
    public void linkWithoutMessageOpensTheLauncherPlainly() {
        Application app = TestHost.online();

        // A link whose query has no message parameter still opens the launcher, only without
        // rec_message.
        Intent opened = open(app, "qiku://msg?other=1");
        assertEquals(QikuShowActivity.class.getName(), opened.getComponent().getClassName());
        assertNull(opened.getStringExtra("rec_message"));
    }
}
