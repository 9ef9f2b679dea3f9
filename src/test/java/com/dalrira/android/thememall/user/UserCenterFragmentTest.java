package com.dalrira.android.thememall.user;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dalrira.android.thememall.TestHost;
import com.dalrira.android.thememall.font.LocalFontListActivityTest;
import com.dalrira.android.thememall.main.LocalActivity;
import com.dalrira.android.thememall.main.ThememallHomeActivity;
import com.dalrira.android.thememall.user.dot.DotDao;
import com.dalrira.os.show.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

import unnamed.AccountHelper;
import unnamed.AccountIntents;
import unnamed.ItemInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserCenterFragmentTest {

    @After
    public void tearDown() throws Exception {
        TestHost.endProcess();
    }

    /** Starts the home screen and turns to its last tab, the user centre. */
    private static ThememallHomeActivity openUserCentre() {
        ThememallHomeActivity home = Robolectric.buildActivity(ThememallHomeActivity.class).setup().get();
        ViewPager pager = home.findViewById(R.id.base_pager);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        return home;
    }

    @Test
    public void signedOutCentreShowsScannedCountsAndOpensLocalThemes() throws Exception {
        Application app = TestHost.online();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("theme_number", 3).commit();
        // A font the store does not know: a store font with one byte more.
        File font = LocalFontListActivityTest.storeFont(203, "Kai.ttf");
        Files.write(font.toPath(), new byte[] {0}, StandardOpenOption.APPEND);
        ThememallHomeActivity home = openUserCentre();
        TextView themes = home.findViewById(R.id.number_theme);

        // The scan replaces the stored count with the real one, and stores that.
        assertTrue(TestHost.await(() -> PreferenceManager.getDefaultSharedPreferences(app).getInt("theme_number", 3) != 3, 5000));
        assertEquals(String.valueOf(PreferenceManager.getDefaultSharedPreferences(app).getInt("theme_number", 3)), themes.getText().toString());
        assertEquals(app.getString(R.string.offline), ((TextView) home.findViewById(R.id.show_username)).getText().toString());
        // Its failed lookup sends no font update, which would rescan and look it up again, endlessly.
        assertFalse(TestHost.await(() -> shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(b -> "com.dalrira.qikushow.update.font".equals(b.getAction())), 1500));

        Thread.sleep(600); // ClickUtils drops a click within 500 ms of the last one, another test's too
        home.findViewById(R.id.id_theme_layout).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(LocalActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("module", -1));
    }

    @Test
    public void headerSignsInAndTheCentreShowsMaskedPhoneAndPoints() throws Exception {
        Application app = TestHost.online();
        TestHost.server().catalogue().setPoints("u1", 42);
        try {
            ThememallHomeActivity home = openUserCentre();
            TextView name = home.findViewById(R.id.show_username);
            TextView score = home.findViewById(R.id.show_userscore);
            assertTrue(TestHost.await(() -> name.getText().toString().equals(app.getString(R.string.offline)), 3000));

            // Signed out, the header asks the account service to sign in, where the user signs in.
            TestHost.signIn("u1", "13812345678");
            Thread.sleep(600); // ClickUtils drops a click within 500 ms of the last one
            home.findViewById(R.id.id_userinfo).performClick();
            assertTrue(AccountHelper.getInstance().isLoggedIn());

            // The account app tells of the sign-in: the centre shows the user and the points service's score.
            app.sendBroadcast(new Intent(AccountIntents.ACTION_LOGIN));
            assertTrue(TestHost.await(() -> name.getText().toString().equals("138****5678"), 3000));
            assertTrue(TestHost.await(() -> score.getText().toString().equals("42 points"), 5000));
            assertTrue(TestHost.server().requests().stream().anyMatch(r -> r.path.equals("/integral/userscore")));
        } finally {
            // Signed out, the ticket check fails and the app forgets the user it keeps.
            TestHost.signOut();
            assertFalse(AccountHelper.getInstance().isLoggedIn());
        }
    }

    @Test
    public void newsSetTheRedDotUntilItsRowIsTapped() throws Exception {
        Application app = TestHost.online();
        ThememallHomeActivity home = openUserCentre();
        DotDao dots = new DotDao(app);
        // First visit: update time 0, and the store has newer resources.
        assertTrue(TestHost.await(() -> dots.queryByModule("0").get(0).result == 1, 5000));
        assertNotEquals(0, dots.queryByModule("0").get(0).updateTime);
        RecyclerView rows = home.findViewById(R.id.recyclerview);
        assertTrue(TestHost.await(() -> rows.getChildCount() > 1, 3000));
        ItemInfo second = (ItemInfo) ((RecyclerAdapter) rows.getAdapter()).items.get(1);
        assertTrue(second.isRemind());

        Thread.sleep(600); // ClickUtils drops a click within 500 ms of the last one, another test's too
        rows.getChildAt(1).performClick();
        assertEquals(second.getIntent().getComponent(), shadowOf(home).getNextStartedActivity().getComponent());
        assertFalse(second.isRemind());
        assertEquals(0, dots.queryByModule("0").get(0).result);
    }
}
