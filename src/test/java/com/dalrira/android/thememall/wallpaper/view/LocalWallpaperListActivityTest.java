/*
 * Drives the local wallpaper list screen under Robolectric, using files written into the wallpaper
 * cache folder. The tests check which files the screen lists, how a tap and a long-press delete
 * act, and how the screen follows files deleted outside the app. Each test seeds the folder
 * through picture() and opens the screen through open(), which waits until the list adapter has a
 * row. adapter() reaches the rows by unwrapping the header-wrapping adapter of the list view.
 * tearDown ends the host process after every test, so one test's folder and singletons do not
 * carry into the next.
 */
package com.dalrira.android.thememall.wallpaper.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.app.Application;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.dalrira.android.app.QKAlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrira.android.thememall.ScreenProbe;
import com.dalrira.android.thememall.TestHost;
import com.dalrira.android.thememall.main.LocalActivity;
import com.dalrira.android.thememall.main.OnlineFragmentNew;
import com.dalrira.android.thememall.main.ThememallHomeActivity;
import com.dalrira.android.thememall.wallpaper.adapter.LocalWallpaperAdapter;
import com.dalrira.os.show.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.zip.CRC32;

import unnamed.AppState;
import unnamed.PathUtil;
import unnamed.SingletonRegistry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocalWallpaperListActivityTest {
    @After
    public void tearDown() throws Exception {
        TestHost.endProcess();
    }

    /** A picture file as a download leaves it in the local wallpaper folder. */
    static File picture(String name) throws IOException {
        // The file goes straight into the folder the screen reads, under the given name.
        File file = new File(PathUtil.getWallpaperCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes a real 108x192 JPEG so the screen has an image it can decode. The first test
            // shows the file name, not the content, sets the wallpaper's id.
            Bitmap.createBitmap(108, 192, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private static LocalWallpaperListActivity open() throws Exception {
        // Starts the screen with display_local set to true and drives it through setup and
        // visible, so its list has laid-out child views to click.
        LocalWallpaperListActivity activity = Robolectric.buildActivity(LocalWallpaperListActivity.class,
                new Intent().putExtra("display_local", true)).setup().visible().get();
        // The list fills after the screen starts, so callers only get the activity once the
        // adapter reports at least one row, waiting up to 5000 ms.
        TestHost.await(() -> adapter(activity).getCount() > 0, 5000);
        return activity;
    }

    private static LocalWallpaperAdapter adapter(LocalWallpaperListActivity activity) {
        ListView list = activity.findViewById(R.id.base_listview);
        // The list has header views, so getAdapter returns a HeaderViewListAdapter and the
        // wallpaper adapter is the one it wraps. Its getCount counts rows, not wallpapers.
        return (LocalWallpaperAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    @Test
    public void listsLocalWallpapersAndOpensPreview() throws Exception {
        TestHost.device();
        picture("a.jpg");
        picture("1024.jpg");
        // An empty .tmp file, as an interrupted download leaves it. The screen must neither list
        // it nor keep it.
        File partial = new File(PathUtil.getWallpaperCacheDir(), "b.jpg.tmp");
        assertTrue(partial.createNewFile());
        LocalWallpaperListActivity activity = open();

        LocalWallpaperAdapter adapter = adapter(activity);
        // Both pictures fit in one row, so the adapter counts 1 row while mList holds both
        // wallpapers.
        assertEquals(1, adapter.getCount());
        CRC32 crc = new CRC32();
        // A name that is not a number gets the CRC32 of its name as its id. A numeric name such as
        // 1024 is used as the id itself.
        crc.update("a".getBytes());
        assertTrue(adapter.mList.stream().anyMatch(w -> w.id == crc.getValue()));
        assertTrue(adapter.mList.stream().anyMatch(w -> w.id == 1024));
        assertFalse(partial.exists());

        ListView list = activity.findViewById(R.id.base_listview);
        // The center cell of the first row holds the second wallpaper, so the preview is asked to
        // open at position 1.
        list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.layoutCenter).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(LocalLargeWallpaperPreview.class.getName(), preview.getComponent().getClassName());
        assertEquals(1, preview.getIntExtra("wallpaper_position", -1));
    }

    @Test
    public void deletesLongPressedWallpaperButNotTheDefaultOne() throws Exception {
        TestHost.online();
        // 7.jpg is the wallpaper to delete, and default_wallpaper.jpg is the one that must
        // survive.
        File file = picture("7.jpg");
        File byDefault = picture("default_wallpaper.jpg");
        LocalWallpaperListActivity activity = open();
        ListView list = activity.findViewById(R.id.base_listview);
        View row = list.getChildAt(list.getHeaderViewsCount());
        // The left cell cannot be long-pressed. The long-press on the center cell starts edit mode
        // with that wallpaper selected.
        assertFalse(row.findViewById(R.id.layoutLeft).isLongClickable());
        row.findViewById(R.id.layoutCenter).performLongClick();

        // Finishing edit mode asks for confirmation, and only the positive button carries out the
        // delete.
        activity.findViewById(R.id.edit_completion).performClick();
        ((QKAlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertFalse(file.exists());
        assertTrue(byDefault.exists());
        // The delete is also announced with the local wallpaper update broadcast.
        assertTrue(shadowOf(activity.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "com.dalrira.android.show.update.localwallpaper".equals(i.getAction())));
    }

    /**
     * From the home's wallpaper tab two "Popular" wallpapers are set, the menu's "Local" lists
     * them, and one deleted outside the app leaves the list screen.
     */
    @Test
    public void wallpaperDeletedOutsideTheAppLeavesTheList() throws Exception {
        Application app = TestHost.online();
        // The app's state outlives a test in the sandbox: start its folder watcher on this test's
        // folder, as a process start does.
        Method watch = AppState.class.getDeclaredMethod("initSyncManager");
        // initSyncManager is private, so reflection makes it callable on the shared instance.
        watch.setAccessible(true);
        watch.invoke(AppState.getInstance());
        ThememallHomeActivity home = Robolectric.buildActivity(ThememallHomeActivity.class,
                new Intent().putExtra("flag", 1)).setup().visible().get();
        View feed = home.getFragmentManager().findFragmentByTag(OnlineFragmentNew.class.getName()).getView();
        ScreenProbe.feed(feed);
        RecyclerView rows = feed.findViewById(R.id.base_recyclerview);
        // Feed positions 3 and 4 are the two wallpapers to set. at keeps the position in an
        // effectively final variable for the lambdas.
        for (int position = 3; position <= 4; position++) {
            int at = position;
            View cell = TestHost.await(() -> {
                // The sandbox does not draw, so each try measures and lays out the recycler at
                // 1080x1920 to get the view holder for the position bound.
                rows.measure(1080, 1920);
                rows.layout(0, 0, 1080, 1920);
                RecyclerView.ViewHolder row = rows.findViewHolderForAdapterPosition(at);
                return row == null ? null : row.itemView.findViewById(R.id.single_imageview);
            }, 5000);
            // Clearing earlier starts makes the next started activity the one this tap opens.
            shadowOf(app).clearNextStartedActivities();
            cell.performClick();
            Intent open = shadowOf(app).getNextStartedActivity();
            OnlineLargeWallpaperPreview preview = Robolectric.buildActivity(OnlineLargeWallpaperPreview.class,
                    open).setup().visible().get();
            // The pager page for the tapped wallpaper is tagged at - 3, which is 0 for position 3
            // and 1 for position 4.
            TestHost.await(() -> preview.previewPager.findViewWithTag(at - 3), 5000);
            preview.findViewById(R.id.wallpaper_apply_btn).performClick();
            ListView items = ((QKAlertDialog) ShadowDialog.getLatestDialog()).getListView();
            // The first item of the apply dialog is chosen, which saves the wallpaper into the
            // local folder.
            items.performItemClick(items.getChildAt(0), 0, 0);
            // Each apply adds one file, so the folder holds 1 file after position 3 and 2 files
            // after position 4.
            int count = at - 2;
            TestHost.await(() -> new File(PathUtil.getWallpaperCacheDir()).list().length == count, 5000);
            preview.finish();
            TestHost.await(() -> false, 1000); // the feed takes one tap a second
        }
        File[] files = new File(PathUtil.getWallpaperCacheDir()).listFiles();
        assertEquals(2, files.length);

        shadowOf(app).clearNextStartedActivities();
        // The Local menu entry starts a router activity by implicit intent. Its component is
        // resolved through the package manager so Robolectric can build it, and the router
        // forwards to the list screen.
        ScreenProbe.menuEntry(rows, app.getString(R.string.local_resource)).performClick();
        Intent local = shadowOf(app).getNextStartedActivity();
        LocalActivity router = Robolectric.buildActivity(LocalActivity.class, local.setComponent(
                app.getPackageManager().resolveActivity(local, 0).getComponentInfo().getComponentName())).setup().get();
        Intent open = shadowOf(router).getNextStartedActivity();
        assertEquals(LocalWallpaperListActivity.class.getName(), open.getComponent().getClassName());
        LocalWallpaperListActivity activity = Robolectric.buildActivity(LocalWallpaperListActivity.class, open).setup().visible().get();
        TestHost.await(() -> adapter(activity).getCount() > 0, 5000);
        ListView list = activity.findViewById(R.id.base_listview);
        View row = list.getChildAt(list.getHeaderViewsCount());
        // Both wallpapers share one row, so its center cell is visible.
        assertEquals(View.VISIBLE, row.findViewById(R.id.layoutCenter).getVisibility());

        // Each change also has the Me tab count the wallpapers, which loads the presenter's list
        // anew: the screen follows it through both deletes.
        assertTrue(files[1].delete());
        assertTrue(TestHost.await(() -> adapter(activity).mList.size() == 1, 5000));
        // The list is laid out again so its row is rebound after the change.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        // With one wallpaper left, the center cell turns invisible but keeps its place in the row.
        assertEquals(View.INVISIBLE, list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.layoutCenter).getVisibility());
        TestHost.settle();
        assertTrue(files[0].delete());
        // After the last delete the adapter has no rows at all.
        assertTrue(TestHost.await(() -> adapter(activity).getCount() == 0, 5000));
    }
}
