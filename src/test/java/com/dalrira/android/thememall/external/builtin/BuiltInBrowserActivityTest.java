/*
 * Checks that BuiltInBrowserActivity loads its url extra into its WebView, and that it finishes
 * when the url is empty. The web() helper finds the first WebView under the window's decor view.
 */
package com.dalrira.android.thememall.external.builtin;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dalrira.android.thememall.TestHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BuiltInBrowserActivityTest {

    @After
    public void tearDown() throws Exception {
        TestHost.endProcess();
    }

    private static WebView web(View view) {
        // Depth-first search: the view itself if it is a WebView, else the first match among its
        // children in order, else null.
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = web(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void opensTheGivenPage() {
        TestHost.online();
        String url = "http://127.0.0.1:" + TestHost.server().getPort() + "/h5/801.html";
        Activity browser = Robolectric.buildActivity(BuiltInBrowserActivity.class,
                new Intent().putExtra("url", url).putExtra("title", "Score")).setup().get();

        // Robolectric's WebView shadow records the last URL passed to loadUrl, which must equal
        // the url extra.
        assertEquals(url, shadowOf(web(browser.getWindow().getDecorView())).getLastLoadedUrl());
    }

    @Test
    public void emptyAddressCloses() {
        TestHost.online();
        Activity browser = Robolectric.buildActivity(BuiltInBrowserActivity.class,
                new Intent().putExtra("url", "")).setup().get();

        // With an empty url the activity is already finishing when setup returns.
        assertTrue(browser.isFinishing());
    }
}
