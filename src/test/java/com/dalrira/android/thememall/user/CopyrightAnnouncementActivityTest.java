package com.dalrira.android.thememall.user;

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

@RunWith(RobolectricTestRunner.class)
public class CopyrightAnnouncementActivityTest {

    @After
    public void tearDown() throws Exception {
        TestHost.endProcess();
    }

    @Test
    public void showsTheNoticeUnderItsTitleAndBackCloses() {
        TestHost.device();
        CopyrightAnnouncementActivity screen = Robolectric.buildActivity(CopyrightAnnouncementActivity.class).setup().get();

        assertEquals(screen.getString(R.string.copyright_announcement),
                ((TextView) screen.findViewById(R.id.show_actionbar_title_text)).getText().toString());
        screen.findViewById(R.id.show_back_btn).performClick();
        // isFinishing turns true once finish() has been called, which shows the back button closes
        // the screen.
        assertTrue(screen.isFinishing());
    }
}
