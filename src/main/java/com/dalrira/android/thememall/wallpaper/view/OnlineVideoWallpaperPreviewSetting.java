package com.dalrira.android.thememall.wallpaper.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.dalrira.android.thememall.wallpaper.livewallpaper.VideoWallPaperService;
import com.dalrira.os.show.R;

import unnamed.ToastUtil;

/**
 * Started by the video wallpaper preview (by class name) when the video wallpaper service is not
 * running yet: opens the system live wallpaper picker on the service with the chosen "video_uri",
 * and goes home once the picker reports it set.
 */
public class OnlineVideoWallpaperPreviewSetting extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String uri = getIntent().getStringExtra("video_uri");
        if (TextUtils.isEmpty(uri)
                || !VideoWallPaperService.setAsWallpaper(this, VideoWallPaperService.MODE_NONE, Uri.parse(uri))) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == VideoWallPaperService.REQUEST_CODE_LIVE_WALLPAPER) {
            if (resultCode == RESULT_OK) {
                ToastUtil.showToast(this, R.string.deskhome_success);
                VideoWallPaperService.goHome(this);
            }
            finish();
        }
    }
}
