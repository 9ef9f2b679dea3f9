/*
 * Checks that XmppPushReceiveActivity, started with push-operation extras, opens QikuShowActivity
 * with the push's entity and then finishes itself.
 */
package com.dalrira.android.thememall.external.push;

import android.app.Application;
import android.content.Intent;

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
public class XmppPushReceiveActivityTest {

    @After
    public void tearDown() throws Exception {
        TestHost.endProcess();
    }

    @Test
    public void quotedPushDataOpensTheAppAndCloses() throws Exception {
        Application app = TestHost.online();
        Intent intent = new Intent(app, XmppPushReceiveActivity.class).putExtra("sourceType", "push_operation")
                .putExtra("msgid", "m1").putExtra("taskid", 7L)
                .putExtra("data", "\"" + QikuPushSdkMsgReceiverTest.themePush(102) + "\"");
        XmppPushReceiveActivity activity = Robolectric.buildActivity(XmppPushReceiveActivity.class, intent).setup().get();

        Intent opened = TestHost.await(() -> shadowOf(app).getNextStartedActivity(), 10000);
        assertEquals(QikuShowActivity.class.getName(), opened.getComponent().getClassName());
        // Forest is not in the push, so entityJson must hold data the server returned for id 102,
        // not just the pushed entity.
        assertTrue(opened.getStringExtra("entityJson").contains("Forest"));
        assertTrue(activity.isFinishing());
    }
}
