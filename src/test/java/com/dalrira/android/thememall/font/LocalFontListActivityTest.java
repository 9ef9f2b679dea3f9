/*
 * Exercises the local font list against real files. storeFont downloads a font from the test
 * server into the download folder and, for names that start with the id and an underscore, records
 * a cached property with a preview link. list waits until the adapter holds the font model's own
 * list, lets later scans settle, and lays the ListView out at 1080x1920 so rows exist as children;
 * names then reads each row's left name and, when visible, its right name. setUp clears
 * persist.sys.font.default_path so no font counts as current unless a test sets it.
 */
package com.dalrira.android.thememall.font;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemProperties;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrira.android.app.QKAlertDialog;
import com.dalrira.android.thememall.TestHost;
import com.dalrira.os.show.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.FontUtil;
import unnamed.PathUtil;
import unnamed.SingletonRegistry;

@RunWith(RobolectricTestRunner.class)
public class LocalFontListActivityTest {
    @Before
    public void setUp() {
        TestHost.online();
        SystemProperties.set("persist.sys.font.default_path", "");
    }

    @After
    public void tearDown() throws Exception {
        TestHost.endProcess();
    }

    /** Puts the store's font id into the font folder under name, with the preview link a download records. */
    public static File storeFont(long id, String name) throws Exception {
        String base = "http://127.0.0.1:" + TestHost.server().getPort();
        File file = new File(PathUtil.getDownloadDir(8), name);
        try (InputStream in = new URL(base + "/files/font/" + id + ".ttf").openStream()) {
            Files.write(file.toPath(), in.readAllBytes());
        }
        // Only names of the form id_name get a property; e.g. 202_Book Serif.ttf stores Book
        // Serif.ttf under 202 with preview link base/img/202_0.png, while mono.ttf gets none.
        if (name.startsWith(id + "_")) {
            FontUtil.putCachedProperty(id, name.substring(name.indexOf('_') + 1), base + "/img/" + id + "_0.png");
        }
        return file;
    }

    private static ListView list(LocalFontListActivity activity) throws Exception {
        ListView list = activity.findViewById(R.id.base_listview);
        // loaded once the fragment handed the scanned fonts to its adapter
        TestHost.await(() -> list.getAdapter() != null && ((LocalFontAdapter) ((HeaderViewListAdapter) list.getAdapter())
                .getWrappedAdapter()).getList() == SingletonRegistry.getFontModel().getLocalFonts(), 5000);
        TestHost.settle(); // a later background scan refills the same list
        // Without measure and layout the ListView creates no child views, and names would find no
        // rows.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        // Starts past the header views; each row can hold two fonts, so names can return up to
        // twice as many entries as rows.
        for (int i = list.getHeaderViewsCount(); i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            names.add(((TextView) row.findViewById(R.id.fontNameLeft)).getText().toString());
            if (row.findViewById(R.id.layoutRight).getVisibility() == View.VISIBLE) {
                names.add(((TextView) row.findViewById(R.id.fontNameRight)).getText().toString());
            }
        }
        return names;
    }

    @Test
    public void listsTheDefaultAndDownloadedFontsAndOpensOne() throws Exception {
        storeFont(202, "202_Book Serif.ttf");
        // bad.ttf holds no font data, and the expected names leave it out, so unreadable files
        // must not be listed.
        Files.write(new File(PathUtil.getDownloadDir(8), "bad.ttf").toPath(), "not a font".getBytes());
        LocalFontListActivity activity = Robolectric.buildActivity(LocalFontListActivity.class).setup().get();
        ListView list = list(activity);
        // The default font comes first, then the store name without its id prefix or .ttf ending.
        assertEquals(Arrays.asList(activity.getString(R.string.default_font), "Book Serif"), names(list));

        // The right half of the first row is the second font, so the preview gets local_index 1,
        // the default font being 0.
        list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.layoutRight).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(LocalFontPreview.class.getName(), preview.getComponent().getClassName());
        assertEquals(1, preview.getIntExtra("local_index", -1));
    }

    @Test
    public void aFontWithoutIdIsNamedByTheStore() throws Exception {
        // mono.ttf has no id prefix and no property; the open list must rename it to 203_Code
        // Mono.ttf, taking the name from the store, and the test waits for that file before
        // destroying the first screen.
        File file = storeFont(203, "mono.ttf");
        ActivityController<LocalFontListActivity> first = Robolectric.buildActivity(LocalFontListActivity.class).setup();
        File named = new File(file.getParent(), "203_Code Mono.ttf");
        assertTrue(TestHost.await(named::exists, 5000));
        first.pause().stop().destroy();

        // A new activity scans again and lists the renamed font by its store name.
        LocalFontListActivity activity = Robolectric.buildActivity(LocalFontListActivity.class).setup().get();
        assertEquals(Arrays.asList(activity.getString(R.string.default_font), "Code Mono"), names(list(activity)));
    }

    @Test
    public void deletesTheSelectedFontsButNotTheCurrentOne() throws Exception {
        File current = storeFont(201, "201_Clear Sans.ttf");
        File other = storeFont(202, "202_Book Serif.ttf");
        // Marks Clear Sans as current by pointing the property at the system fonts path with the
        // same file name.
        SystemProperties.set("persist.sys.font.default_path", "/data/system/fonts/201_Clear Sans.ttf");
        LocalFontListActivity activity = Robolectric.buildActivity(LocalFontListActivity.class).setup().get();
        ListView list = list(activity);
        View row = list.getChildAt(list.getHeaderViewsCount() + 1);
        // Long-pressing the left font of the second row, Book Serif, enters edit mode, shown by
        // edit_completion becoming visible.
        row.findViewById(R.id.layoutLeft).performLongClick();
        assertTrue(activity.findViewById(R.id.edit_completion).isShown());
        // list(activity) lays the rows out again for edit mode; selecting Clear Sans, the first
        // row's right font, must be refused with unallowed_delete.
        list(activity).getChildAt(list.getHeaderViewsCount()).findViewById(R.id.layoutRight).performClick();
        assertEquals(activity.getString(R.string.unallowed_delete), ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.edit_completion).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The confirm button is pressed only when a dialog is showing, so the test holds whether
        // or not deleting asks first.
        if (dialog != null && dialog.isShowing()) {
            ((QKAlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        assertFalse(other.exists());
        assertTrue(current.exists());
        // Two fonts remain: the default font and the current Clear Sans.
        assertEquals(2, SingletonRegistry.getFontModel().getLocalFonts().size());
    }
}
