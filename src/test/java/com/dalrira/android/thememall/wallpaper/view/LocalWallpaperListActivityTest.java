package com.dalrira.android.thememall.wallpaper.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.dalrira.android.app.QKAlertDialog;
import com.dalrira.android.thememall.TestHost;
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
        File file = new File(PathUtil.getWallpaperCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(108, 192, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private static LocalWallpaperListActivity open() throws Exception {
        LocalWallpaperListActivity activity = Robolectric.buildActivity(LocalWallpaperListActivity.class,
                new Intent().putExtra("display_local", true)).setup().visible().get();
        TestHost.await(() -> adapter(activity).getCount() > 0, 5000);
        return activity;
    }

    private static LocalWallpaperAdapter adapter(LocalWallpaperListActivity activity) {
        ListView list = activity.findViewById(R.id.base_listview);
        return (LocalWallpaperAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    @Test
    public void listsLocalWallpapersAndOpensPreview() throws Exception {
        TestHost.device();
        picture("a.jpg");
        picture("1024.jpg");
        File partial = new File(PathUtil.getWallpaperCacheDir(), "b.jpg.tmp");
        assertTrue(partial.createNewFile());
        LocalWallpaperListActivity activity = open();

        LocalWallpaperAdapter adapter = adapter(activity);
        assertEquals(1, adapter.getCount());
        CRC32 crc = new CRC32();
        crc.update("a".getBytes());
        assertTrue(adapter.mList.stream().anyMatch(w -> w.id == crc.getValue()));
        assertTrue(adapter.mList.stream().anyMatch(w -> w.id == 1024));
        assertFalse(partial.exists());

        ListView list = activity.findViewById(R.id.base_listview);
        list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.layoutCenter).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(LocalLargeWallpaperPreview.class.getName(), preview.getComponent().getClassName());
        assertEquals(1, preview.getIntExtra("wallpaper_position", -1));
    }

    @Test
    public void deletesLongPressedWallpaperButNotTheDefaultOne() throws Exception {
        TestHost.online();
        File file = picture("7.jpg");
        File byDefault = picture("default_wallpaper.jpg");
        LocalWallpaperListActivity activity = open();
        ListView list = activity.findViewById(R.id.base_listview);
        View row = list.getChildAt(list.getHeaderViewsCount());
        assertFalse(row.findViewById(R.id.layoutLeft).isLongClickable());
        row.findViewById(R.id.layoutCenter).performLongClick();

        activity.findViewById(R.id.edit_completion).performClick();
        ((QKAlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertFalse(file.exists());
        assertTrue(byDefault.exists());
        assertTrue(shadowOf(activity.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "com.dalrira.android.show.update.localwallpaper".equals(i.getAction())));
    }

    @Test
    public void wallpaperDeletedOutsideTheAppLeavesTheList() throws Exception {
        TestHost.device();
        // The app's state outlives a test in the sandbox: start its folder watcher on this test's
        // folder, as a process start does.
        Method watch = AppState.class.getDeclaredMethod("initSyncManager");
        watch.setAccessible(true);
        watch.invoke(AppState.getInstance());
        File file = picture("8.jpg");
        picture("9.jpg");
        LocalWallpaperListActivity activity = open();
        assertTrue(file.delete());
        assertTrue(TestHost.await(() -> adapter(activity).mList.stream().noneMatch(w -> w.id == 8), 5000));
        assertEquals(1, SingletonRegistry.getWallpaperPresenter().getWallpaperInfos().size());
    }
}
