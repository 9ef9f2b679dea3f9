/*
 * Shows a full-screen preview of one online video wallpaper and lets the user save it as the
 * wallpaper. onCreate reads the entry from the intent, wires the views, then either reuses the
 * cached .mp4 or downloads it into the wallpaper directory on a static three-thread pool.
 * Downloads for the same target path are shared across screen instances through a static map of
 * waiting Handlers; each Handler gets the final path and switches its screen from the downloading
 * state to playing the local file. Saving shows a reward video ad, then stores the path in
 * preferences and goes home or opens a settings screen.
 */
package com.dalrira.android.thememall.wallpaper.view;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dalrira.android.app.QKAlertDialog;
import com.dalrira.android.show.ad.domestic.core.AdType;
import com.dalrira.android.thememall.base.BaseShowActivity;
import com.dalrira.android.thememall.bean.entry.DynamicWallpaperEntry;
import com.dalrira.android.thememall.common.view.ScrollEnableViewPager;
import com.dalrira.android.thememall.wallpaper.livewallpaper.VideoWallPaperService;
import com.dalrira.os.show.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import unnamed.RewardVideoAdLoader;
import unnamed.QikuLogger;
import unnamed.PathUtil;
import unnamed.DeviceUtil;
import unnamed.StringFormatUtil;
import unnamed.ToastUtil;
import unnamed.StatReporter2;
import unnamed.PreferenceUtils;
import com.bumptech.glide.Glide;

/**
 * online video wallpaper preview screen
 */
public class OnlineVideoWallpaperPreview extends BaseShowActivity {
    private static final String TAG = "OnlineVideoWallpaperPreview";

    private static final boolean DEBUG = true;
    private QKAlertDialog dialog;
    private View mainContent;

    private View actionBar;
    private View bottomBar;
    private View backButton;
    private View setButton;
    private TextView setWallpaperText;
    /**
     * Read by the pager adapter; stays null until readVideoUris fills it from the video_uris
     * string-array extra, and getCount returns 0 while it is null.
     */
    private ArrayList<Uri> videoUris;
    private ScrollEnableViewPager viewPager;
    private VideoPagerAdapter pagerAdapter;
    private VideoView videoView;
    private View startIcon;
    private ImageView previewImage;
    private DynamicWallpaperEntry.DataBean wallpaperEntry;
    private View downloadingView;

    /**
     * Holds the remote URL from the entry at first and is replaced by the local file path once the
     * cached or downloaded file is ready; setLiveWallpaper saves whichever value it holds then.
     */
    private Uri videoUri;
    /**
     * Still image URL shown over the video until the player is prepared.
     */
    private Uri previewUri;
    /**
     * A touch counts as a tap when it lasts under 500 ms and moves less than 40 px on each axis:
     * down at (100,100) and up 300 ms later at (130,95) is a tap, up at (150,100) is not.
     */
    private static final long CLICK_TIME_THRESHOLD = 500;
    private static final float CLICK_SLOP = 40;
    private long touchDownTime;
    private float touchDownX;
    private float touchDownY;
    /**
     * Zero saves the wallpaper as silent, and the value is passed on to the settings screen as
     * volume_length.
     */
    public int volumeLevel = 0;
    /**
     * Static, so every instance of this screen shares it and at most three downloads run at once;
     * further ones wait in the queue.
     */
    private static final ExecutorService downloadExecutor = Executors.newFixedThreadPool(3);
    /**
     * Screens waiting for each running download, keyed by the final file path.
     */
    private static final HashMap<String, ArrayList<Handler>> pendingDownloads = new HashMap<>();
    /**
     * Built during construction on the main thread, so its messages run there; it receives the
     * final file path from the download worker and switches this screen to the local video.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A download can finish after this screen is gone, so its views are left alone then.
            if (isDestroyed()) {
                QikuLogger.error(TAG, "activity has destroyed");
                return;
            }
            if (!(msg.obj instanceof String)) {
                QikuLogger.error(TAG, "obj not String instance");
                return;
            }
            QikuLogger.debug(TAG, "handleMessage msg.obj = " + msg.obj);
            videoUri = Uri.parse((String) msg.obj);
            showPreviewVideo();
        }
    };

    /**
     * Order matters. bindViews and initVideoView look up the views that showPreviewVideo
     * uses. startVideoDownload can call showPreviewVideo at once when the file is already cached, so
     * it must run last.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置布局
        this.setContentView(R.layout.video_wallpaper_preview_layout);

        // getSerializableExtra may return null; startVideoDownload then does nothing and the
        // screen stays in its downloading state.
        Intent data = getIntent();
        wallpaperEntry = (DynamicWallpaperEntry.DataBean) data.getSerializableExtra("wallpaper_entry");
        bindViews();

        initVideoView();
        startVideoDownload();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Requests the reward video for the same ad position that setWallpaperWithAd shows from,
        // on every start.
        RewardVideoAdLoader.getInstance(AdType.DYNAMIC_WALLPAPER_SINGLE_VIDEO.getPlayingPosId()).requestRewardVideo();
    }
    /**
     * Run from the insets listener: on API 28 and later lets content extend into a short-edge
     * display cutout, keeps the screen on while previewing, and adds immersive sticky fullscreen
     * to the system UI flags already set.
     */
    private void setupFullscreenWindow() {
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(attributes);
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }


    /**
     * Looks up the bars and buttons, attaches their click handlers, and puts the screen into its
     * downloading state until showPreviewVideo ends it.
     */
    private void bindViews() {
        actionBar = findViewById(R.id.video_wallpaper_actionbar);
        bottomBar = findViewById(R.id.video_wallpaper_bottom_bar);

        backButton = findViewById(R.id.backpress_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        setButton = findViewById(R.id.set_video_wallpaper);
        setButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks that the file behind videoUri still exists; if it is gone the screen
                // shows a toast and closes instead of saving a path to a missing file.
                if (videoUri != null && !TextUtils.isEmpty(videoUri.getPath())) {
                    try {
                        File f = new File(videoUri.getPath());
                        if (!f.exists()) {
                            ToastUtil.showToast(v.getContext(), R.string.qiku_file_not_eixist);
                            finish();
                            QikuLogger.error(TAG, "mSimpleVideoUri file_not_eixist");
                            return;
                        }
                    } catch (Exception e) {
                    }
                }

                StatReporter2.reportSecondaryEvent(context, "setting_dynamic_wallpaper",
                        wallpaperEntry.getCategoryTitle());
                setWallpaperWithAd();
            }
        });

        setWallpaperText = (TextView) findViewById(R.id.tx_set_video_wallpaper);
        // When this device check is true, the drawables around the set label are removed.
        if (DeviceUtil.isAlwaysEnabled()) {
            setWallpaperText.setCompoundDrawables(null, null, null, null);
        }

        // A tap on the whole bar goes to the ad and save step without the file-existence check
        // that setButton makes.
        bottomBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatReporter2.reportSecondaryEvent(context, "setting_dynamic_wallpaper",
                        wallpaperEntry.getCategoryTitle());
                setWallpaperWithAd();
            }
        });

        downloadingView = findViewById(R.id.video_downloading);
        // Disabled bar, hidden button and visible progress view mark the downloading state;
        // showPreviewVideo reverses all three.
        bottomBar.setEnabled(false);
        setButton.setVisibility(View.GONE);
        downloadingView.setVisibility(View.VISIBLE);

        mainContent = findViewById(R.id.main_content);
        // Insets arrive after layout. The action bar grows by the top inset and the bottom bar is
        // lifted by the bottom inset, e.g. 48dp is 144 px at 3x density, so with an 80 px status
        // bar the action bar becomes 224 px tall with 80 px top padding.
        mainContent.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                final int topInset = insets.getSystemWindowInsetTop();
                final int bottomInset = insets.getSystemWindowInsetBottom();
                // Posted to the decor view so the window flags and layout params change after this
                // insets pass instead of during it.
                getWindow().getDecorView().post(new Runnable() {
                    @Override
                    public void run() {
                        setupFullscreenWindow();

                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) actionBar.getLayoutParams();
                        actionBar.setPadding(0, topInset, 0, 0);
                        params.height = getResources().getDimensionPixelSize(R.dimen.dimen_48dp) + topInset;
                        actionBar.setLayoutParams(params);

                        ViewGroup.MarginLayoutParams bottomParams = (ViewGroup.MarginLayoutParams) bottomBar.getLayoutParams();
                        bottomParams.bottomMargin = bottomInset;
                        bottomBar.setLayoutParams(bottomParams);
                    }
                });
                // Insets are returned unconsumed, so child views still receive them.
                return insets;
            }
        });
    }

    /**
     * 注册视频下载
     */
    private void startVideoDownload() {
        QikuLogger.debug(TAG, "onClick entry = " + wallpaperEntry);
        if (wallpaperEntry != null) {
            // The entry's pvurl is the preview image; videoUri starts as the remote video URL and
            // is replaced by the local path when the file is ready.
            previewUri = Uri.parse(wallpaperEntry.getPvurl());
            videoUri = Uri.parse(wallpaperEntry.getUrl());

            // Target is <id>.mp4 in the wallpaper directory, e.g. id 42 gives .../42.mp4, written
            // first as .../42.mp4.tmp.
            downloadVideoWallpaper(wallpaperEntry.getUrl(), PathUtil.getVideoWallpaperDir(this) + File.separator,
                    wallpaperEntry.getId() + ".mp4");
        }
    }

    /**
     * Looks up the player views, shows the preview image fully opaque over the video, and sets the
     * prepare and tap handlers.
     */
    private void initVideoView() {
        videoView = (VideoView) findViewById(R.id.video_wallpaper_simple);
        startIcon = findViewById(R.id.ic_start_simple);
        previewImage = (ImageView) findViewById(R.id.video_preview_simple);
        previewImage.setVisibility(View.VISIBLE);
        previewImage.setAlpha(1f);
        // On first creation previewUri is not set yet, because startVideoDownload runs after this.
        // The image is then loaded in onResume.
        if (previewUri != null) {
            Glide.with(context).load(previewUri).into(previewImage);
        }

        // Once the video is prepared it loops, the preview image fades out after 200 ms over 500
        // ms and is then hidden, and a show event is reported.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(true);
                previewImage.animate()
                        .alpha(0f)
                        .setStartDelay(200L)
                        .setDuration(500)
                        .withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                previewImage.setVisibility(View.GONE);
                            }
                        });

                StatReporter2.reportSecondaryEvent(context, "dynamic_wallpaper_detail_show",
                        wallpaperEntry.getCategoryTitle());
            }
        });

        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchDownTime = System.currentTimeMillis();
                        touchDownX = event.getX();
                        touchDownY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        long upTime = System.currentTimeMillis();
                        float upX = event.getX();
                        float upY = event.getY();
                        // All three conditions must hold; a long press or a drag leaves playback
                        // unchanged.
                        boolean clickEvent = Math.abs(upTime - touchDownTime) < CLICK_TIME_THRESHOLD;
                        clickEvent &= Math.abs(upX - touchDownX) < CLICK_SLOP;
                        clickEvent &= Math.abs(upY - touchDownY) < CLICK_SLOP;

                        if (clickEvent) {
                            if (videoView.isPlaying()) {
                                videoView.pause();
                                startIcon.setVisibility(View.VISIBLE);
                            } else {
                                videoView.start();
                                startIcon.setVisibility(View.GONE);
                            }
                        }
                        break;
                    default:
                        break;
                }
                // Returning true for every event, ACTION_DOWN included, keeps the later ACTION_UP
                // coming to this listener.
                return true;
            }
        });
    }

    /**
     * Builds videoUris from the video_uris string-array extra, one parsed Uri per string.
     */
    private void readVideoUris() {
        videoUris = new ArrayList<Uri>();
        Intent data = getIntent();
        if (data != null) {
            for (String uriStr : data.getStringArrayExtra("video_uris")) {
                videoUris.add(Uri.parse(uriStr));
            }
        }
    }

    /**
     * Shows the pager and gives it an adapter that reads videoUris.
     */
    private void initViewPager() {
        viewPager = (ScrollEnableViewPager) findViewById(R.id.online_video_wallpaper_pager);
        viewPager.setVisibility(View.VISIBLE);

        // 初始化适配器
        pagerAdapter = new VideoPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new PageChangeListener());
    }

    @Override
    public void onResume() {
        // VideoView.start only marks playback as wanted when no video is prepared yet, so a URI
        // set later by showPreviewVideo starts once prepared.
        videoView.start();
        startIcon.setVisibility(View.GONE);
        // reset preview image
        previewImage.setVisibility(View.VISIBLE);
        previewImage.setAlpha(1f);
        if (previewUri != null) {
            Glide.with(context).load(previewUri).into(previewImage);
        }

        super.onResume();
    }

    @Override
    public void onPause() {
        // Pausing here keeps the video still while the screen is in the background; onResume
        // starts it again.
        videoView.pause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // stopPlayback releases the media player before the activity is destroyed.
        videoView.stopPlayback();
        super.onDestroy();
    }

    /**
     * Starts playback; the flag decides whether the play icon is hidden as well.
     */
    private void resumePlayback(boolean hidePlayState) {
        videoView.start();
        if (hidePlayState) {
            startIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Pauses playback; the flag decides whether the play icon is shown as well.
     */
    private void pausePlayback(boolean showPlayState) {
        videoView.pause();
        if (showPlayState) {
            startIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
    * 展示激励视频广告后设置壁纸
    * */
    private void setWallpaperWithAd() {
        // A completed ad, a failed ad and a false return from showRewardVideo all lead to
        // setLiveWallpaper, so the wallpaper is saved whether or not the ad plays.
        QikuLogger.debug(TAG, "onClick url = " + videoUri.toString() + " silent = true");
        RewardVideoAdLoader.RewardCallback callback = new RewardVideoAdLoader.RewardCallback() {
            @Override
            public void onCompleted() {
                setLiveWallpaper();
            }

            @Override
            public void onFailed() {
                setLiveWallpaper();
            }
        };
        if (!RewardVideoAdLoader.getInstance(AdType.DYNAMIC_WALLPAPER_SINGLE_VIDEO.getPlayingPosId()).showRewardVideo(this, callback)) {
            setLiveWallpaper();
        }
    }

    /**
     * Page changes need no handling; the callback is empty.
     */
    class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
        }
    }

    /**
    * 下载视频壁纸
    * */
    private void downloadVideoWallpaper(String remotePath, String dir, String fileName) {
        QikuLogger.debug(TAG, "downloadVideoWallpaper remotePath = " + remotePath
                + " dir = " + dir + " fileName = " + fileName);
        final String filePath = dir + fileName;
        // A finished file at the final path is used at once, with no network request and no
        // pruning; only a completed download is renamed to this path.
        if (new File(filePath).exists()) {
            videoUri = Uri.parse(filePath);
            showPreviewVideo();
            QikuLogger.debug(TAG, "downloadVideoWallpaper file.exists()");
            return;
        }
        String fileTempName = filePath + ".tmp";
        // A download already running for this file is joined instead of started again, and this
        // screen is told when it finishes. A .tmp file left without a running download is rewritten.
        synchronized (pendingDownloads) {
            ArrayList<Handler> waiting = pendingDownloads.get(filePath);
            if (waiting != null) {
                QikuLogger.debug(TAG, "downloadVideoWallpaper downloading fileTemp.exists()");
                waiting.add(messageHandler);
                return;
            }
            waiting = new ArrayList<>();
            waiting.add(messageHandler);
            pendingDownloads.put(filePath, waiting);
        }
        downloadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                QikuLogger.debug(TAG, "downloadVideoWallpaper start!!!");
                InputStream is = null;
                OutputStream os = null;
                long fileLength = 0;
                try {
                    // Spaces in the remote path are encoded first, because java.net.URI rejects a
                    // raw space.
                    URI uri = new URI(StringFormatUtil.encodeSpaces(remotePath));
                    HttpGet httpGet = new HttpGet(uri);
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpParams connParams = httpClient.getParams();

                    SSLSocketFactory.getSocketFactory().setHostnameVerifier(
                            SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
                    // 15 s to connect and 30 s between reads before the request fails.
                    HttpConnectionParams.setConnectionTimeout(connParams, 15 * 1000);
                    HttpConnectionParams.setSoTimeout(connParams, 30 * 1000);
                    HttpClientParams.setCookiePolicy(connParams,
                            CookiePolicy.BROWSER_COMPATIBILITY);

                    HttpResponse response = httpClient.execute(httpGet);
                    int statusCode = response.getStatusLine().getStatusCode();
                    // On any status but 200 the connection is shut down and is stays null with
                    // fileLength 0, so the zero-length check below reports the failure.
                    if (statusCode == HttpURLConnection.HTTP_OK) {
                        HttpEntity resEntity = response.getEntity();
                        if (resEntity != null) {
                            is = resEntity.getContent();
                            // getContentLength is -1 when the server sends no length; the
                            // shortness check after writing is then skipped.
                            fileLength = resEntity.getContentLength();
                        }
                    } else {
                        httpClient.getConnectionManager().shutdown();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception from building the URI or sending the request is reported with
                    // the same TimeOut toast, and the waiting screens are dropped.
                    showToast(getString(R.string.download_fail) + ": TimeOut");
                    finishDownload(filePath);
                    return;
                }

                // Zero covers an empty body, a missing entity and a non-200 reply alike.
                if (fileLength == 0) {
                    QikuLogger.error(TAG, "fileLength == 0");
                    showToast(getString(R.string.download_fail) + ": fileLength == 0");
                    finishDownload(filePath);
                    return;
                }

                // Writing to a .tmp name first keeps a partial file away from the final path,
                // which the cache check treats as complete.
                File file = new File(filePath + ".tmp");
                if (!file.exists()) {
                    try {
                        file.createNewFile();
                    } catch (IOException e) {
                        showToast(getString(R.string.download_fail) + ": createNewFile");
                        QikuLogger.errorWithThrowable(TAG, "file.createNewFile()", e.fillInStackTrace());
                        finishDownload(filePath);
                        return;
                    }
                }

                try {
                    // FileOutputStream truncates a .tmp file left from an earlier attempt, so
                    // stale bytes are overwritten.
                    os = new FileOutputStream(file);
                    byte[] buffer = new byte[4096];
                    while (true) {
                        if (is == null) {
                            break;
                        }
                        int len = is.read(buffer);
                        if (len == -1) {
                            break;
                        }
                        os.write(buffer, 0, len);
                    }

                    // a file shorter than the announced length counts as a broken download
                    if (fileLength > 0 && file.length() < fileLength) {
                        // e.g. 5,000,000 bytes announced but 4,800,000 written: the temp file is
                        // deleted and the waiting screens are removed without a message.
                        file.delete();
                        QikuLogger.error(TAG, "file.length");
                        showToast(getString(R.string.download_fail) + ": fileLength error");
                        finishDownload(filePath);
                        return;
                    }

                    // The file is renamed into place before pruning, so it counts among the videos
                    // and, being newest, is among the last to be deleted.
                    File saveFile = new File(filePath);
                    file.renameTo(saveFile);
                    deleteOverflowVideos(dir);
                    // finishDownload removes the entry under the lock and returns every waiting
                    // Handler, including screens that joined during the download; each receives
                    // the final path.
                    for (Handler handler : finishDownload(filePath)) {
                        Message msg = Message.obtain();
                        msg.obj = filePath;
                        handler.sendMessage(msg);
                    }
                    QikuLogger.debug(TAG, "downloadVideoWallpaper end!!!");
                } catch (Exception e) {
                    // Waiting screens are removed without a message here, so they stay in their
                    // downloading state.
                    showToast(getString(R.string.download_fail) + ": error");
                    e.printStackTrace();
                    finishDownload(filePath);
                    if (file.exists()) {
                        file.delete();
                    }
                } finally {
                    // Both streams are closed whether the copy succeeded or failed.
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (os != null) {
                        try {
                            os.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * Keeps at most six downloaded videos, deleting the oldest ones except the current wallpaper.
     */
    private void deleteOverflowVideos(String dir) {
        // With the directory missing nothing is pruned.
        File file = new File(dir);
        if (!file.exists())
            return;
        // Only .mp4 files are counted, so .tmp files of running downloads are never deleted here.
        File[] files = file.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                return filename.endsWith(".mp4");
            }
        });

        QikuLogger.debug(TAG, "checkAndDeleteOverflowVideo files.length = " + files.length);
        if (files.length <= 6)
            return;

        ArrayList<File> listFiles = new ArrayList<>(Arrays.asList(files));
        // Sorted by last-modified time, oldest first, so the loop deletes the oldest files.
        Collections.sort(listFiles, new Comparator<File>() {
            @Override
            public int compare(File o1, File o2) {
                return Long.compare(o1.lastModified(), o2.lastModified());
            }
        });

        SharedPreferences sharedPreferences = PreferenceUtils.getPreferences(this, "video_wallpaper");
        // Path of the saved wallpaper, empty when none was saved; a file at that exact absolute
        // path is kept.
        String videoPath = sharedPreferences.getString("video_wallpaper_uri_path", "");
        int deleteCount = 0;
        for (File deleteFile : listFiles) {
            // The number to delete is the count above six, e.g. 9 files means 3 deletions; a
            // skipped wallpaper file does not count, so the next oldest is deleted instead.
            if (deleteCount >= files.length - 6) {
                break;
            }
            if (videoPath.equals(deleteFile.getAbsolutePath())) {
                continue;
            }
            QikuLogger.debug(TAG, "checkAndDeleteOverflowVideo deleteFile = " + deleteFile.getName());
            deleteFile.delete();
            deleteCount++;
        }
    }

    /**
     * Ends the shared entry for a path and hands back its waiting Handlers, or an empty list when
     * there is no entry, so callers can always loop over the result.
     */
    private static ArrayList<Handler> finishDownload(String filePath) {
        synchronized (pendingDownloads) {
            ArrayList<Handler> waiting = pendingDownloads.remove(filePath);
            return waiting != null ? waiting : new ArrayList<Handler>();
        }
    }

    /**
     * Formats nothing itself; the text is passed straight to a short toast.
     */
    public void showToast(final String text) {
        // called from the download thread, so the toast is shown on the main thread
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Ends the downloading state and loads the video; runs on the main thread, either from the
     * onCreate chain for a cached file or from messageHandler.
     */
    private void showPreviewVideo() {
        bottomBar.setEnabled(true);
        setButton.setVisibility(View.VISIBLE);
        downloadingView.setVisibility(View.GONE);
        videoView.setVisibility(View.VISIBLE);
        // With a null videoUri the controls are still enabled but no video is loaded.
        if (videoUri != null) {
            videoView.setVideoURI(videoUri);
        }
    }

    /**
     * Saves the video path and the silent flag, then either returns home when the wallpaper
     * service is already running or opens the settings screen.
     */
    private void setLiveWallpaper() {
        SharedPreferences sharedPreferences = PreferenceUtils.getPreferences(this, "video_wallpaper");
        // apply writes the preferences asynchronously; sound is stored as silent when volumeLevel
        // is 0.
        sharedPreferences.edit()
                .putString("video_wallpaper_uri_path", videoUri.toString())
                .putBoolean("video_wallpaper_sound_silent", volumeLevel == 0)
                .apply();

        if (VideoWallPaperService.isVideoServiceRunning(this)) {
            ToastUtil.showToast(this, R.string.deskhome_success);
            VideoWallPaperService.goHome(this);
        } else {
            // getIntent returns this activity's own intent, so retargeting it keeps every extra it
            // carries, such as wallpaper_entry, for the settings screen.
            Intent intent = getIntent();
            intent.setClassName(getPackageName(),
                    "com.dalrira.android.thememall.wallpaper.view.OnlineVideoWallpaperPreviewSetting");
            intent.putExtra("volume_length", volumeLevel);
            intent.putExtra("video_uri", videoUri.toString());
            startActivity(intent);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Builds one pager page per entry in videoUris, each with its own tap-to-toggle player.
     */
    class VideoPagerAdapter extends PagerAdapter {
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Positions past the end of the list get no player setup.
            if (position < videoUris.size()) {
                View view = LayoutInflater.from(context).inflate(R.layout.online_video_wallpaper_item, null);

                final VideoView itemVideo = (VideoView) view.findViewById(R.id.video_view);
                final View itemIcon = view.findViewById(R.id.ic_start);
                itemVideo.setVideoURI(videoUris.get(position));
                // Puts this video surface above the window so it is not hidden behind other views.
                itemVideo.setZOrderOnTop(true);
                itemVideo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Each tap toggles playback and shows the play icon only while paused.
                        if (itemVideo.isPlaying()) {
                            itemVideo.pause();
                            itemIcon.setVisibility(View.VISIBLE);
                        } else {
                            itemVideo.start();
                            itemIcon.setVisibility(View.GONE);
                        }
                    }
                });
            }
            return super.instantiateItem(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            // A null list counts as zero pages.
            return videoUris != null ? videoUris.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // A page belongs to an object only when they are the same view.
            return view == object;
        }
    }


}
