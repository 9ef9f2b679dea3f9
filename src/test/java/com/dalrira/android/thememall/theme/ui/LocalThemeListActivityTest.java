/*
 * Tests the local theme list and holds seed, which the detail tests also use. seed puts a store
 * theme file into download dir 1 and records it in the theme facade. The list is opened with a
 * theme type and display_local, then laid out at 1080x1920 so its rows exist. Tests read cell
 * titles, previews and the detail intent a tap starts. Further cases: icon themes in two columns,
 * a file that is not a theme being dropped when recorded, and a header count for an update the
 * stub offers at a fresh facade's first scan.
 */
package com.dalrira.android.thememall.theme.ui;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Parcel;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrira.android.thememall.TestHost;
import com.dalrira.os.show.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.zip.ZipFile;

import unnamed.PathUtil;
import unnamed.SingletonRegistry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocalThemeListActivityTest {
    /**
     * Puts the store's theme file in the download folder and records it, as a finished download
     * does; by then the app has scanned its folders once.
     */
    public static File seed(long rid) throws Exception {
        // Called before the file is written, so the scan cannot find it; the file reaches the
        // facade only through getThemeByPathAndId, as a finished download would.
        SingletonRegistry.getThemeFacade().getLocalThemes();
        // Named by id, for example 101.theme; Files.copy throws if the file already exists, so
        // each id is seeded once per test.
        File file = new File(PathUtil.getDownloadDir(1), rid + ".theme");
        try (InputStream in = new URL("http://127.0.0.1:" + TestHost.server().getPort() + "/files/theme/" + rid + ".theme").openStream()) {
            Files.copy(in, file.toPath());
        }
        SingletonRegistry.getThemeFacade().getThemeByPathAndId(file.getPath(), rid);
        return file;
    }

    @After
    public void tearDown() throws Exception {
        TestHost.endProcess();
    }

    private static LocalThemeListActivity open(int type) throws Exception {
        // A condition that never holds: the call only gives the list 500 ms to load.
        LocalThemeListActivity activity = Robolectric.buildActivity(LocalThemeListActivity.class,
                new Intent().putExtra("theme_type", type).putExtra("display_local", true)).setup().get();
        TestHost.await(() -> false, 500);
        return activity;
    }

    @Test
    public void listsDownloadedThemesAndOpensOne() throws Exception {
        TestHost.online();
        seed(101);
        seed(105);
        LocalThemeListActivity activity = open(0);
        ListView list = activity.findViewById(R.id.base_listview);
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        // Three themes a row, under the list header.
        View row = list.getChildAt(list.getChildCount() - 1);
        assertEquals("Ocean", ((TextView) row.findViewById(R.id.textLeft)).getText().toString());
        assertEquals("Candy Icons", ((TextView) row.findViewById(R.id.textCenter)).getText().toString());

        row.findViewById(R.id.frameLayoutCenter).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(LocalThemeDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The centre cell is index 1 of the two-item list the intent carries.
        assertEquals(1, detail.getIntExtra("local_index", -1));
        assertEquals(2, detail.getParcelableArrayListExtra("local_entry_list_index").size());
    }

    /**
     * Each cell shows its theme's own small preview; with the first theme's file removed outside
     * the app, a tap on the second opens the second, and a tap on the removed one crashes nothing.
     */
    /** The intent as another activity receives it: its list is a copy, not the list screen's own. */
    private static Intent delivered(Intent sent) {
        // Writes the intent to a parcel, rewinds to position 0 and reads a new Intent from it, so
        // its extras are new objects; the parcel is recycled after reading.
        Parcel parcel = Parcel.obtain();
        sent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent received = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return received;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void showsEachThemesPreviewAndOpensTheTappedOneAfterAFileIsGone() throws Exception {
        TestHost.online();
        // Seeded in this order, the three themes fill the left, centre and right cells of the
        // first row.
        File[] files = {seed(101), seed(105), seed(102)};
        LocalThemeListActivity activity = open(0);
        ListView list = activity.findViewById(R.id.base_listview);
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        // The first row after the header views.
        View row = list.getChildAt(list.getHeaderViewsCount());
        int[] cells = {R.id.imgGridLeft, R.id.imgGridCenter, R.id.imgGridRight};
        for (int i = 0; i < cells.length; i++) {
            ImageView image = row.findViewById(cells[i]);
            // A loaded image is shown through a TransitionDrawable, with the bitmap as layer 1;
            // await returns that bitmap once it exists, or null after 5000 ms.
            Bitmap shown = TestHost.await(() -> image.getDrawable() instanceof TransitionDrawable
                    ? ((BitmapDrawable) ((TransitionDrawable) image.getDrawable()).getDrawable(1)).getBitmap() : null, 5000);
            Bitmap own;
            try (ZipFile zip = new ZipFile(files[i])) {
                // Decoded from the theme file's own small preview entry.
                own = BitmapFactory.decodeStream(zip.getInputStream(zip.getEntry("preview/min_preview.png")));
            }
            // Compares centre pixels with the low four bits of each colour channel and all of
            // alpha masked off, for example 0x12345678 & 0xf0f0f0 = 0x305070, so small decoding or
            // scaling differences still match.
            assertEquals(own.getPixel(own.getWidth() / 2, own.getHeight() / 2) & 0xf0f0f0,
                    shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2) & 0xf0f0f0);
        }

        // Removes the first theme's file, the left cell, outside the app.
        assertTrue(files[0].delete());
        row.findViewById(R.id.frameLayoutCenter).performClick();
        // Intents are taken in click order: the centre first, then the left.
        Intent second = delivered(shadowOf(activity).getNextStartedActivity());
        row.findViewById(R.id.frameLayoutLeft).performClick();
        Intent removed = delivered(shadowOf(activity).getNextStartedActivity());
        LocalThemeDetailActivity detail = Robolectric.buildActivity(LocalThemeDetailActivity.class, second).setup().get();
        assertEquals("Candy Icons", ((TextView) detail.findViewById(R.id.show_actionbar_title_text)).getText().toString());
        // Built from the intent for the removed file; it must open without a crash.
        LocalThemeDetailActivity gone = Robolectric.buildActivity(LocalThemeDetailActivity.class, removed).setup().get();
        TestHost.settle();
        // The removed theme's screen still shows its title, taken from the list the intent
        // carried.
        assertEquals("Ocean", ((TextView) gone.findViewById(R.id.show_actionbar_title_text)).getText().toString());
    }

    @Test
    public void iconThemesAreListedTwoARow() throws Exception {
        TestHost.online();
        seed(101);
        seed(105);
        // Type 17 is icon themes, laid out two a row, so the second theme lands in the right cell
        // instead of the centre.
        ListView list = open(17).findViewById(R.id.base_listview);
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        View row = list.getChildAt(list.getChildCount() - 1);
        assertEquals("Ocean", ((TextView) row.findViewById(R.id.textLeft)).getText().toString());
        assertEquals("Candy Icons", ((TextView) row.findViewById(R.id.textRight)).getText().toString());
    }

    @Test
    public void fileThatIsNoThemeIsDroppedAndNotListed() throws Exception {
        TestHost.online();
        File file = new File(PathUtil.getDownloadDir(1), "103.theme");
        // Plain text, not an archive.
        Files.write(file.toPath(), "not a theme".getBytes());
        // Recording it returns null and deletes the file.
        assertNull(SingletonRegistry.getThemeFacade().getThemeByPathAndId(file.getPath(), 103));
        assertFalse(file.exists());
        ListView list = open(0).findViewById(R.id.base_listview);
        // Counts items beyond the header; a missing adapter counts as zero.
        assertEquals(0, list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount());
    }

    @Test
    public void updateOfferedAtTheFirstScanIsCountedInTheHeader() throws Exception {
        Application app = TestHost.online();
        OnlineThemeDetailActivityTest.signIn();
        String base = "http://127.0.0.1:" + TestHost.server().getPort();
        // One update is offered for theme 101, with its update URL pointing at the stub's own
        // file.
        TestHost.server().setReply("/theme/update", "{\"result\":true,\"datas\":[{\"cpid\":101,\"id\":101,"
                + "\"channel\":1,\"charge\":0,\"update_url\":\"" + base + "/files/theme/101.theme\","
                + "\"md5\":\"00000000000000000000000000000000\",\"isPay\":1}]}");
        try {
            // The theme is on the storage before the app first looks: a new process, whose theme
            // store has not scanned yet (an earlier test of this sandbox may have made it scan).
            try (InputStream in = new URL(base + "/files/theme/101.theme").openStream()) {
                // Written straight into the folder, without going through seed.
                Files.copy(in, new File(PathUtil.getDownloadDir(1), "101.theme").toPath());
            }
            // The static themeFacade is cleared by reflection, so the next use builds a fresh
            // facade whose first scan finds the file.
            Field facade = SingletonRegistry.class.getDeclaredField("themeFacade");
            facade.setAccessible(true);
            facade.set(null, null);
            LocalThemeListActivity activity = open(0);
            // Waits up to 5000 ms for the hasUpdateTheme broadcast that follows the scan.
            TestHost.await(() -> shadowOf(app).getBroadcastIntents().stream()
                    .anyMatch(i -> "com.dalrira.android.show.hasUpdateTheme".equals(i.getAction())), 5000);
            // update_info formatted with 1, for the single update offered.
            String expected = app.getString(R.string.update_info, 1);
            TestHost.await(() -> activity.findViewById(R.id.update_info) != null
                    && expected.equals(((TextView) activity.findViewById(R.id.update_info)).getText().toString()), 3000);
            TextView info = activity.findViewById(R.id.update_info);
            // A missing view yields null here, so the assertion fails with a message instead of
            // throwing.
            assertEquals(expected, info == null ? null : info.getText().toString());
        } finally {
            // Clears the override so later tests see the stub's normal answer.
            TestHost.server().setReply("/theme/update", null);
        }
    }
}

