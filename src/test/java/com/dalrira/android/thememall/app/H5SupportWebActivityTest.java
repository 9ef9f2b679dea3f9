/*
 * Follows a flag-16 banner from BannerActivity into H5SupportWebActivity and reads which address
 * the web view loads. openBannerPage starts the banner and passes the intent it launches on to the
 * web activity. It then polls the web view's last loaded URL for up to 10 s. The two tests compare
 * the server's page address for banner 803 with the intent's own address for banner 999.
 */
package com.dalrira.android.thememall.app;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.dalrira.android.thememall.TestHost;
import com.dalrira.android.thememall.main.BannerActivity;
import com.dalrira.os.show.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class H5SupportWebActivityTest {

    @After
    public void tearDown() throws Exception {
        TestHost.endProcess();
    }

    /** A banner of flag 16 as the router hands it on; the page's address comes from the server. */
    private static String openBannerPage(long bannerId) throws Exception {
        Application app = TestHost.online();
        // The intent carries its own address on port 1, so a load of it is easy to tell apart from
        // a page the server names.
        Robolectric.buildActivity(BannerActivity.class, new Intent().putExtra("flag", 16)
                .putExtra("title", "News").putExtra("url", "http://127.0.0.1:1/given.html")
                .putExtra("banner_id", bannerId)).setup();
        // The banner screen does not show the page itself; the activity it starts, read from the
        // app's shadow, does.
        Intent page = shadowOf(app).getNextStartedActivity();
        WebView web = Robolectric.buildActivity(H5SupportWebActivity.class, page).setup().get()
                .findViewById(R.id.h5_support_view);
        // The web view loads only after the server answers, so the last loaded URL is polled while
        // the main looper runs; it stays null if nothing loads within 10 s.
        return TestHost.await(() -> shadowOf(web).getLastLoadedUrl(), 10000);
    }

    @Test
    public void bannerPageLoadsServedAddress() throws Exception {
        // For banner 803 the server supplies a page on its own port, and that page is the one
        // loaded.
        assertEquals("http://127.0.0.1:" + TestHost.server().getPort() + "/h5/803.html", openBannerPage(803));
    }

    @Test
    public void refusedBannerFallsBackToGivenAddress() throws Exception {
        // For banner 999 the web view loads the address given in the intent.
        assertEquals("http://127.0.0.1:1/given.html", openBannerPage(999));
    }
}
