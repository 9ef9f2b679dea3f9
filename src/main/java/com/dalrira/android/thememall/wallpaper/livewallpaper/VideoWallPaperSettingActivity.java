/*
 * Shows the video wallpaper's settings screen, building its preference entries from the
 * video_wallpaper_setting_prefs XML resource when the activity is created.
 */
package com.dalrira.android.thememall.wallpaper.livewallpaper;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.dalrira.os.show.R;

public class VideoWallPaperSettingActivity extends PreferenceActivity {
    /**
     * 从xml加载视频壁纸设置项
     * @param savedInstanceState
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.video_wallpaper_setting_prefs);
    }


}
