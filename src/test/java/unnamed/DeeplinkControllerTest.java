package unnamed;

import android.app.Application;
import android.content.Intent;

import com.dalrira.android.thememall.TestHost;
import com.dalrira.android.thememall.main.QikuShowActivity;
import com.dalrira.android.thememall.main.ThememallHomeActivity;
import com.dalrira.android.thememall.theme.ui.OnlineThemeDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeeplinkControllerTest {

    @After
    public void tearDown() throws Exception {
        TestHost.server().setReply("/theme/detail", null);
        TestHost.endProcess();
    }

    /** The launcher started with a pushed deep link to theme 101; returns what it opens. */
    private static Intent launchWithThemeLink() throws Exception {
        Application app = TestHost.online();
        String link = "{\"pushtype\":0,\"isthird\":false,\"rscurl\":\"http://127.0.0.1:" + TestHost.server().getPort()
                + "/theme/detail?id=101\"}";
        Robolectric.buildActivity(QikuShowActivity.class,
                new Intent().putExtra("rec_message", URLEncoder.encode(link, "UTF-8"))).setup();
        return TestHost.await(() -> shadowOf(app).getNextStartedActivity(), 10000);
    }

    @Test
    public void themeLinkOpensThemeDetail() throws Exception {
        Intent detail = launchWithThemeLink();

        assertEquals(OnlineThemeDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(101, detail.getLongExtra("rid", 0));
    }

    @Test
    public void tooShortReplyOpensHome() throws Exception {
        TestHost.server().setReply("/theme/detail", "{\"result\":true,\"details\":{}}");

        assertEquals(ThememallHomeActivity.class.getName(), launchWithThemeLink().getComponent().getClassName());
    }
}
