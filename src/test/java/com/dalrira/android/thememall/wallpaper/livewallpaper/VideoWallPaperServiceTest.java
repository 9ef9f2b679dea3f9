/*
 * Checks how the video wallpaper engine reads its settings. The test creates an empty video file
 * and stores its path in the video_wallpaper preferences. It then builds the service and an engine
 * and checks that loadSettings puts that path into the static videoUri. Once the file is deleted,
 * a second loadSettings call must throw a RuntimeException whose message is the file-not-exist
 * string.
 */
package com.dalrira.android.thememall.wallpaper.livewallpaper;

import android.app.Application;

import com.dalrira.android.thememall.TestHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import unnamed.PreferenceUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class VideoWallPaperServiceTest {
    @After
    public void tearDown() throws Exception {
        TestHost.endProcess();
    }

    @Test
    public void engineTakesTheChosenVideoAndEndsWhenItIsGone() throws Exception {
        Application app = TestHost.device();
        File video = new File(app.getFilesDir(), "1.mp4");
        assertTrue(video.createNewFile());
        PreferenceUtils.getPreferences(app, "video_wallpaper").edit()
                .putString("video_wallpaper_uri_path", video.getPath()).commit();
        VideoWallPaperService service = Robolectric.setupService(VideoWallPaperService.class);
        // onCreateEngine returns the base engine type, so the result is cast to GLWallpaperEngine
        // to reach loadSettings.
        VideoWallPaperService.GLWallpaperEngine engine = (VideoWallPaperService.GLWallpaperEngine) service.onCreateEngine();
        engine.loadSettings();
        // videoUri is static, so it is read from the class and not from this engine.
        assertEquals(video.getPath(), VideoWallPaperService.videoUri.toString());

        assertTrue(video.delete());
        try {
            engine.loadSettings();
            fail("a missing video must end the engine");
        } catch (RuntimeException e) {
            assertEquals(app.getString(com.dalrira.os.show.R.string.qiku_file_not_eixist), e.getMessage());
        }
    }
}
