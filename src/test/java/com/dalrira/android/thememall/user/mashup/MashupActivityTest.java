/*
 * Builds the mashup screen while online, checks that its list holds two entries, taps the icon of
 * the second one and checks the intent that this tap starts: it must open LocalThemeListActivity
 * with theme_type 17 and display_local set to false.
 */
package com.dalrira.android.thememall.user.mashup;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrira.android.thememall.TestHost;
import com.dalrira.android.thememall.theme.ui.LocalThemeListActivity;
import com.dalrira.os.show.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MashupActivityTest {

    @After
    public void tearDown() throws Exception {
        TestHost.endProcess();
    }
    @Test
    public void iconEntryOpensTheIconThemes() throws Exception {
        TestHost.online();
        MashupActivity activity = Robolectric.buildActivity(MashupActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.id_recycler);
        // The lock screen and icon entries are on by default, the contacts entry is off.
        assertEquals(2, list.getAdapter().getItemCount());
        // findViewHolderForAdapterPosition returns null for a position that has not been laid out,
        // so the list is measured and laid out at 1080 by 1920 first; without this the next line
        // would throw a NullPointerException.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.icon).performClick();
        Intent intent = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(LocalThemeListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(17, intent.getIntExtra("theme_type", 0));
        // The icon entry is online by default, so the list offers the store too.
        assertFalse(intent.getBooleanExtra("display_local", true));
    }
}
