/*
 * Opens SuccessQikuShowActivity from the intent that launch() starts, and checks the message text,
 * the top drawable chosen by the status flag, the ad container and the close button. icon() reads
 * the resource id the top drawable was created from through Robolectric's drawable shadow.
 */
package com.dalrira.android.thememall.external.ad;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrira.android.thememall.TestHost;
import com.dalrira.os.show.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SuccessQikuShowActivityTest {

    @After
    public void endProcess() throws Exception {
        TestHost.endProcess();
    }

    private static SuccessQikuShowActivity open(Intent intent) {
        return Robolectric.buildActivity(SuccessQikuShowActivity.class, intent).setup().get();
    }

    private static int icon(SuccessQikuShowActivity page) {
        TextView msg = page.findViewById(R.id.config_msg);
        // getCompoundDrawables returns left, top, right and bottom, so index 1 is the drawable
        // above the text.
        return shadowOf(msg.getCompoundDrawables()[1]).getCreatedFromResId();
    }

    /** The set-success page shows the message, one hidden ad slot (ads off), and closes on its button. */
    @Test
    public void resultPageShowsMessageAndHiddenAdSlot() {
        TestHost.device();
        Activity preview = Robolectric.buildActivity(Activity.class).setup().get();
        // launch starts the page from preview with the message "done" and status true. That
        // started intent is then popped and used to build the page.
        SuccessQikuShowActivity.launch(preview, "done", true);
        SuccessQikuShowActivity page = open(shadowOf(preview).getNextStartedActivity());
        assertEquals("done", ((TextView) page.findViewById(R.id.config_msg)).getText().toString());
        assertEquals(R.drawable.config_success, icon(page));
        ViewGroup ads = page.findViewById(R.id.show_ad_content);
        assertEquals(1, ads.getChildCount());
        assertEquals(View.GONE, ads.getChildAt(0).getVisibility());
        // A click on exchange_btn must finish the page.
        page.findViewById(R.id.exchange_btn).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void withoutStatusTheErrorIconShows() {
        Application app = TestHost.device();
        // An intent with no extras carries no status, which leads to the conf_error icon.
        assertEquals(R.drawable.conf_error, icon(open(new Intent(app, SuccessQikuShowActivity.class))));
    }
}
