/*
 * Tests the video wallpaper preview under Robolectric. In the first test, a video picked from a
 * category grid is downloaded, saved as the chosen video and set through the system live wallpaper
 * picker. In the second, a video the server does not serve fails with a toast and leaves no file.
 * The first test passes each screen's started intent to the next screen, from grid to preview to
 * picker. tearDown ends the host process after each test.
 */
package com.dalrira.android.thememall.wallpaper.view;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrira.android.thememall.TestHost;
import com.dalrira.android.thememall.main.MoreActivity;
import com.dalrira.android.thememall.bean.entry.DynamicWallpaperEntry;
import com.dalrira.android.thememall.wallpaper.livewallpaper.VideoWallPaperService;
import com.dalrira.os.show.R;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import unnamed.PathUtil;
import unnamed.PreferenceUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OnlineVideoWallpaperPreviewTest {
    @After
    public void tearDown() throws Exception {
        TestHost.endProcess();
    }

    @Test
    public void downloadsVideoAndSetsItThroughLiveWallpaperPicker() throws Exception {
        TestHost.online();
        // A category's "more" on the wallpaper home: the category's videos in a grid.
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class, new Intent().putExtra("module", 40)
                .putExtra("res_module", 40).putExtra("wallpaper_id", 1).putExtra("title", "Nature")).setup().visible().get();
        RecyclerView grid = more.findViewById(R.id.base_recyclerview);
        // More than two items must load first. The grid is then measured and laid out at 1080x1920
        // so a view holder for position 0 exists to click.
        TestHost.await(() -> grid.getAdapter().getItemCount() > 2, 5000);
        grid.measure(1080, 1920);
        grid.layout(0, 0, 1080, 1920);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.single_imageview).performClick();
        Intent open = shadowOf(more).getNextStartedActivity();
        // The tapped video travels in the intent as a serializable entry, and its id 701 names its
        // files below.
        DynamicWallpaperEntry.DataBean video = (DynamicWallpaperEntry.DataBean) open.getSerializableExtra("wallpaper_entry");
        assertEquals(701, video.getId());
        // A .tmp left by a process killed mid-download stands for no running download.
        java.nio.file.Files.write(new File(PathUtil.getVideoWallpaperDir(more), video.getId() + ".mp4.tmp").toPath(), new byte[]{1, 2, 3});

        OnlineVideoWallpaperPreview preview = Robolectric.buildActivity(OnlineVideoWallpaperPreview.class, open).setup().get();
        File file = new File(PathUtil.getVideoWallpaperDir(preview), video.getId() + ".mp4");
        // The set button shows once the download is done, and the finished file is named after the
        // id with an .mp4 suffix.
        assertTrue(TestHost.await(() -> preview.findViewById(R.id.set_video_wallpaper).isShown(), 5000));
        assertTrue(file.exists());

        preview.findViewById(R.id.set_video_wallpaper).performClick();
        // Tapping set stores the file path in preferences before starting the setting activity.
        assertEquals(file.getPath(), PreferenceUtils.getPreferences(preview, "video_wallpaper")
                .getString("video_wallpaper_uri_path", null));
        Intent setting = shadowOf(preview).getNextStartedActivity();
        assertEquals(OnlineVideoWallpaperPreviewSetting.class.getName(), setting.getComponent().getClassName());

        OnlineVideoWallpaperPreviewSetting picker = Robolectric.buildActivity(OnlineVideoWallpaperPreviewSetting.class, setting).setup().get();
        // The picker starts the system live wallpaper change for a result, naming
        // VideoWallPaperService as the component.
        ShadowActivity.IntentForResult change = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, change.intent.getAction());
        assertEquals(new ComponentName(picker, VideoWallPaperService.class),
                change.intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        // The service's static videoUri already points at the downloaded file before the result
        // returns.
        assertEquals(file.getPath(), VideoWallPaperService.videoUri.getPath());
        // An OK result shows the success toast, starts the home screen and finishes the picker.
        shadowOf(picker).receiveResult(change.intent, Activity.RESULT_OK, null);
        assertEquals(picker.getString(R.string.deskhome_success), ShadowToast.getTextOfLatestToast());
        assertEquals(Intent.CATEGORY_HOME, shadowOf(picker).getNextStartedActivity().getCategories().iterator().next());
        assertTrue(picker.isFinishing());
    }

    @Test
    public void videoTheServerDoesNotHaveIsNotOffered() throws Exception {
        TestHost.online();
        String base = "http://127.0.0.1:" + TestHost.server().getPort();
        // An entry for id 9 built by hand from JSON, with its URLs on the test server.
        DynamicWallpaperEntry.DataBean missing = new Gson().fromJson("{\"id\":9,\"url\":\"" + base
                + "/files/video/9.mp4\",\"pvurl\":\"" + base + "/img/9_0.png\"}", DynamicWallpaperEntry.DataBean.class);
        OnlineVideoWallpaperPreview preview = Robolectric.buildActivity(OnlineVideoWallpaperPreview.class,
                new Intent().putExtra("wallpaper_entry", missing)).setup().get();
        // The fail toast carries the zero-length reason from the download.
        assertEquals(preview.getString(R.string.download_fail) + ": fileLength == 0",
                TestHost.await(ShadowToast::getTextOfLatestToast, 5000));
        assertFalse(preview.findViewById(R.id.set_video_wallpaper).isShown());
        // The failed download leaves no file behind.
        assertFalse(new File(PathUtil.getVideoWallpaperDir(preview), "9.mp4").exists());
    }
}
