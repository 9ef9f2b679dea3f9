/*
 * Plays a chosen video as an Android live wallpaper, drawing ExoPlayer frames through an OpenGL ES
 * renderer onto the wallpaper surface. Each engine builds its GL view and renderer when the
 * surface is created, reads the sound flag and video URI from the "video_wallpaper" preferences,
 * then starts a looping player that is rebuilt only when the URI changes. Preview mode,
 * visibility, the package on top and call-state broadcasts together decide whether playback runs
 * or pauses. A negative load result marks the engine as failed, and from then on the
 * surface-created and visibility callbacks return early. Static helpers open the system
 * live-wallpaper picker, go home and check running services or launcher state, and the static
 * videoUri carries the picker request over to the engine.
 */
package com.dalrira.android.thememall.wallpaper.livewallpaper;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.service.wallpaper.WallpaperService;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.dalrira.os.show.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppInitializer;
import unnamed.GLES20VideoRenderer;
import unnamed.GLES30VideoRenderer;
import unnamed.PreferenceUtils;
import unnamed.VideoRenderer;
import unnamed.WallpaperUtils;

/**
 * The service hands each wallpaper instance a GLWallpaperEngine. The static members are shared by
 * every engine and by callers in the app.
 */
public class VideoWallPaperService extends WallpaperService {
    public static final String VIDEO_SERVICE_TAG = "VideoWallPaperService";
    public static final boolean DEBUG_LOG = false;
    public boolean mDebugEnabled = true;

    public static final int EVENT_PLAYBACK_START = 110;
    public static final int EVENT_PLAYBACK_END = 111;
    /**
     * Video chosen for the wallpaper and shared by all engines. setAsWallpaper sets it, and
     * loadSettings replaces it when the stored URI string differs.
     */
    public static Uri videoUri;
    /**
     * Copy of the URI the current player was built for, written each time startPlayer gets past
     * its rebuild check.
     */
    public static Uri lastVideoUri;
    public static final int MODE_NONE = 0;

    /**
     * Failure codes for handleLoadError. Any value below zero takes the failure path, including
     * the -99 and -299 used inside the engine.
     */
    public static final int ERROR_FILE_MISSING = -100;
    public static final int ERROR_CODE_SECONDARY = -200;
    public static final int ERROR_URI_MISSING = -300;

    /**
     * Request code passed to startActivityForResult when the live-wallpaper picker opens, so the
     * calling activity can match the result.
     */
    public static final int REQUEST_CODE_LIVE_WALLPAPER = 10001;
    /**
     * Mode from the last setAsWallpaper call that passed a positive mode; zero or negative modes
     * leave it unchanged.
     */
    public static int requestedPosition = MODE_NONE;

    @Override
    public Engine onCreateEngine() {
        return new GLWallpaperEngine(VideoWallPaperService.this);
    }

    /**
     * One engine per wallpaper instance, each with its own GL view, renderer and player, but all
     * sharing the static videoUri.
     */
    class GLWallpaperEngine extends Engine {

        private static final String ENGINE_TAG = "GLWallpaperEngine";
        private final Context context;
        private SurfaceHolder surfaceHolder;

        private PhoneStateReceiver phoneStateReceiver;
        private GLWallpaperSurface glView = null;
        private SimpleExoPlayer player = null;
        private MediaSource mediaSource = null;
        private DefaultTrackSelector trackSelector = null;
        private VideoRenderer renderer = null;

        private int videoRotation = 0;
        private int videoWidth = 0;
        private int videoHeight = 0;
        /**
         * Starts true and is then overwritten from the video_wallpaper_sound_silent preference,
         * using its current value as the default.
         */
        private boolean mute = true;
        /**
         * Keeps register and unregister paired, because unregistering a receiver that is not
         * registered throws IllegalArgumentException.
         */
        private boolean receiverRegistered = false;
        /**
         * True only while the call state is ringing.
         */
        private boolean inCall = false;
        /**
         * Last visibility given to onVisibilityChanged. It starts true so the first playback check
         * is not blocked before any report arrives.
         */
        private boolean visible = true;
        /**
         * Set by handleLoadError and not cleared anywhere in this class; once set, surface
         * creation and visibility changes do nothing.
         */
        private boolean errorOccurred = false;
        /**
         * startPlayer compares this with videoUri to decide whether the player must be rebuilt.
         */
        private Uri playerVideoUri = null;

        GLWallpaperEngine(Context context) {
            super();
            this.context = context;
            // 禁用触屏事件
            setTouchEventsEnabled(false);
        }

        /**
         * The receiver object is created once and reused. The flag makes a second call with the
         * same value a no-op instead of a double register or unregister.
         */
        public void setPhoneStateListening(boolean listen) {
            if (!listen) {
                if (phoneStateReceiver != null && receiverRegistered) {
                    receiverRegistered = false;
                    VideoWallPaperService.this.unregisterReceiver(phoneStateReceiver);
                }
            } else {
                if (phoneStateReceiver == null) {
                    phoneStateReceiver = new PhoneStateReceiver();
                }
                if (!receiverRegistered) {
                    receiverRegistered = true;
                    IntentFilter filter = new IntentFilter();
                    filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
                    VideoWallPaperService.this.registerReceiver(phoneStateReceiver, filter);
                }
            }
        }

        /**
         * 设置Start/Pause状态
         */
       public void updatePlaybackState() {
            boolean bPreview = isPreview();
            boolean notInCall = !inCall;
            if (mDebugEnabled) {
                Log.d(ENGINE_TAG, "GLWallpaperEngine#onVisibilityChanged visible = "
                    + visible + " !mNeedPause=" + notInCall + " bPreview=" + bPreview);
            }
            // Does nothing until setupGlView has created both the view and the renderer.
            if (renderer != null && glView != null) {
                // Preview always plays. Otherwise playback needs a home-like package on top, no
                // ringing call and a visible wallpaper; for example, a visible wallpaper while the
                // phone rings is paused.
                if (bPreview || (isLauncherInForeground(AppInitializer.getAppContext()) && notInCall && visible)) {
                    glView.onResume();
                    startPlayer();
                } else {
                    // The player can be null after a failed start or a destroyed surface, and then
                    // only the GL view is paused.
                    if (player != null) {
                        player.pause();
                    }
                    glView.onPause();
                }
            }
        }

       public void handleLoadError(int result) {
            // Only negative results are failures; zero or positive values return with no effect.
            if (result < 0) {
                // If clearing the system wallpaper succeeds, the engine is marked failed; it
                // throws on Android 10 and later and returns without drawing on earlier versions.
                boolean ret = WallpaperUtils.clearSystemWallpaper();
                if (ret) {
                    errorOccurred = true;
                    Log.e(ENGINE_TAG, "ErrorCode=" + result);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        throw new RuntimeException(AppInitializer.getAppContext().getResources()
                                .getString(R.string.qiku_file_not_eixist) + "");
                    }
                    return;
                }
                // Otherwise the current system wallpaper is used as a fallback picture. Its bitmap
                // is taken only from a BitmapDrawable, and any exception leaves it null.
                WallpaperManager wallpaperManager = WallpaperManager.getInstance(AppInitializer.getAppContext());
                Bitmap bitmap = null;
                Drawable wallpaperDrawable = null;
                int width = 0;
                int height = 0;
                try {
                    wallpaperDrawable = wallpaperManager.getDrawable();
                    if (wallpaperDrawable instanceof BitmapDrawable) {
                        bitmap = ((BitmapDrawable) wallpaperDrawable).getBitmap();
                    }
                } catch (Exception e) {
                    bitmap = null;
                    Log.e(ENGINE_TAG, "GLWallpaperEngine#WallpaperManager ", e);
                }
                try {
                    // Uses the real display size, system bars included, as the target rectangle.
                    // On failure width and height stay 0, which skips drawing below.
                    Point size = new Point();
                    WindowManager wm = (WindowManager)VideoWallPaperService.this.getSystemService(Context.WINDOW_SERVICE);
                    wm.getDefaultDisplay().getRealSize(size);
                    width = size.x;
                    height = size.y;
                } catch (Exception e) {
                    Log.e(ENGINE_TAG, "GLWallpaperEngine#WallpaperManager ", e);
                }
                if (mDebugEnabled) {
                    Log.e(ENGINE_TAG, "ErrorCode=" + result + " w=" + width
                            + " h=" + height + " GLWallpaperEngine#wallpaperDrawable=" + wallpaperDrawable + " bm=" + bitmap);
                }
                // Draws only when there is a bitmap, a positive size and a saved surfaceHolder.
                // The bitmap is scaled into 0,0 to width,height, so on a 1080x2400 display it
                // fills exactly that rectangle whatever its own size.
                if (bitmap != null && width > 0 && height > 0 && surfaceHolder != null) {
                    if (mDebugEnabled) {
                        Log.e(ENGINE_TAG, "GLWallpaperEngine#WallpaperManager.setBitmap");
                    }
                    Canvas canvas = surfaceHolder.lockCanvas();
                    canvas.drawBitmap(bitmap, null, new RectF(0, 0, width, height), null);
                    surfaceHolder.unlockCanvasAndPost(canvas);
                } else {
                    if (mDebugEnabled) {
                        Log.e(ENGINE_TAG, "GLWallpaperEngine#WallpaperManager.SetColor");
                    }
                }

                Log.e(ENGINE_TAG, "getSelectVideoWithDefault file_not_eixist");
                // The player is released before the system wallpaper is reset and the exception is
                // thrown, so no playback outlives the failed engine.
                releasePlayer();
                try {
                    WallpaperUtils.resetSystemWallpaper(AppInitializer.getAppContext());
                } catch (Exception e) {
                    Log.e(ENGINE_TAG, "GLWallpaperEngine#WallpaperManager ", e);
                }
                errorOccurred = true;
                // This path always ends in a RuntimeException carrying the file-not-found string,
                // which propagates out of the lifecycle method that called it.
                throw new RuntimeException(AppInitializer.getAppContext().getResources()
                        .getString(R.string.qiku_file_not_eixist) + "");
            }
        }

       public void loadSettings() {
            mute = PreferenceUtils.getPreferences(AppInitializer.getAppContext(), "video_wallpaper")
                    .getBoolean("video_wallpaper_sound_silent", mute);

            // The result stays -299 only if reading the preferences throws, and that still counts
            // as a failure in handleLoadError.
            int result = -299;
            try {
                // The stored URI defaults to the current videoUri, so a missing key changes
                // nothing. A different string, compared ignoring case, replaces the shared static
                // value.
                String defUri = videoUri != null ? videoUri.toString() : "";
                String uri = PreferenceUtils.getPreferences(AppInitializer.getAppContext(), "video_wallpaper")
                        .getString("video_wallpaper_uri_path", defUri);
                if (!defUri.equalsIgnoreCase(uri)) {
                    VideoWallPaperService.videoUri = Uri.parse(uri);
                }
                result = 0;
            } catch (Exception e) {}

            if (mDebugEnabled) {
                Log.e(ENGINE_TAG, "GLWallpaperEngine#mSimpleVideoUri=" + videoUri + " mSilent=" + mute);
            }

            // A null URI sets ERROR_URI_MISSING, but the File check below then throws on null,
            // exists stays false, and the final result is ERROR_FILE_MISSING.
            if (videoUri == null) result = ERROR_URI_MISSING;
            boolean exists = false;
            try {
                // The URI string is used directly as a file path, so the check passes only when
                // that string names an existing file.
                exists = new File(videoUri.toString()).exists();
            } catch (Exception e) {e.printStackTrace();}
            if (!exists) result = ERROR_FILE_MISSING;
            // Runs on every load, so a missing file fails again each time the surface is created
            // or the wallpaper becomes visible; a result of 0 passes through silently.
            handleLoadError(result);
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            // Listening starts here and stops in onDestroy, so call-state changes affect playback
            // for the engine's whole life.
            super.onCreate(surfaceHolder);
            if (mDebugEnabled) {
                Log.d(ENGINE_TAG, "GLWallpaperEngine#onCreate");
            }
            // 开启语音通话广播监听
            setPhoneStateListening(true);

        }

        @Override
        public void onDestroy() {
            if (mDebugEnabled) {
                Log.d(ENGINE_TAG, "GLWallpaperEngine#onDestroy");
            }
            super.onDestroy();
            // 关闭语音通话广播监听
            setPhoneStateListening(false);
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder surfaceHolder) {
            if (mDebugEnabled) {
                Log.d(ENGINE_TAG, "GLWallpaperEngine#onSurfaceCreated ");
            }
            super.onSurfaceCreated(surfaceHolder);
            // A failed engine builds no new GL view or player.
            if (errorOccurred) {
                return;
            }

            // 设置GL视图
            this.setupGlView();
            // 将Surface尺寸传给渲染器
            final int dstWidth = surfaceHolder.getSurfaceFrame().width();
            final int dstHeight = surfaceHolder.getSurfaceFrame().height();
            // setupGlView must run first because it creates the renderer that receives this size.
            renderer.setScreenSize(dstWidth, dstHeight);
            // Saved before loadSettings because a load failure draws the fallback bitmap through
            // this holder.
            this.surfaceHolder = surfaceHolder;
            loadSettings();

            // Runs after loadSettings so the player is built for the URI just read. It starts
            // before any visibility report, and updatePlaybackState pauses it later if conditions
            // require.
            startPlayer();

        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            if (errorOccurred) {
                return;
            }

            // The renderer is null until a surface exists, so visibility reports before that are
            // ignored and not stored either.
            if (renderer != null) {
                if (visible) {
                    // Reloading each time the wallpaper is shown picks up a new URI or sound
                    // setting chosen while hidden; startPlayer then rebuilds the player if the URI
                    // changed.
                    loadSettings();
                }
                this.visible = visible;
                updatePlaybackState();
            }
        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
            super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            if (mDebugEnabled) {
                Log.d(ENGINE_TAG, "GLWallpaperEngine#onSurfaceChanged ");
            }
            super.onSurfaceChanged(holder, format, width, height);
            // Keeps the renderer's target size in step with the surface, for example when a
            // rotation swaps width and height.
            renderer.setScreenSize(width, height);
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            if (mDebugEnabled) {
                Log.d(ENGINE_TAG, "GLWallpaperEngine#onSurfaceDestroyed ");
            }
            super.onSurfaceDestroyed(holder);
            // Player and GL view go away with the surface, so the next onSurfaceCreated builds
            // both again.
            releasePlayer();
            glView.detachGlView();
        }

        private void setupGlView() {
            // An existing view is detached first, so only one GL view renders into the engine's
            // surface.
            if (glView != null) {
                glView.detachGlView();
                glView = null;
            }

            glView = new GLWallpaperSurface(context);

            ActivityManager activityManager = (ActivityManager) VideoWallPaperService.this.getSystemService(ACTIVITY_SERVICE);
            if (activityManager == null) {
                throw new RuntimeException("Cannot get ActivityManager");
            }

            ConfigurationInfo info = activityManager.getDeviceConfigurationInfo();
            // reqGlEsVersion keeps the major version in the upper 16 bits, so 0x30000 is ES 3.0
            // and 0x20000 is ES 2.0. A device reporting 0x30002 takes the GLES30 path.
            if (info.reqGlEsVersion >= 0x30000) {
                WallpaperUtils.logDebug(ENGINE_TAG, "Support GLESv3");
                glView.setEGLContextClientVersion(3);
                renderer = new GLES30VideoRenderer(context);
            } else if (info.reqGlEsVersion >= 0x20000) {
                WallpaperUtils.logDebug(ENGINE_TAG, "Fallback to GLESv2");
                glView.setEGLContextClientVersion(2);
                renderer = new GLES20VideoRenderer(context);
            } else {
                // Below ES 2.0 the user gets a toast and engine setup fails with an exception.
                Toast.makeText(context, R.string.wallpaper_gles_version, Toast.LENGTH_LONG).show();
                throw new RuntimeException("Needs GLESv2 or higher");
            }

            // Asks to keep the EGL context across glView.onPause, so pausing for a call or a
            // hidden wallpaper need not rebuild GL resources.
            glView.setPreserveEGLContextOnPause(true);
            glView.setRenderer(renderer);
            // Continuous mode redraws every frame without explicit requestRender calls, so new
            // video frames show up on their own.
            glView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        }

        private void checkPreview() {
            isPreview();
        }

        private void readVideoMetadata() throws IOException {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            String rotation;
            String width;
            String height;
            try {
                retriever.setDataSource(context, videoUri);

                rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            } finally {
                // The retriever is released in finally even when reading fails, and parsing
                // happens only after release.
                retriever.release();
            }

            // A missing metadata value is null, so Integer.parseInt throws NumberFormatException;
            // startPlayer catches it and reports load error -99.
            videoRotation = Integer.parseInt(rotation);
            videoWidth = Integer.parseInt(width);
            videoHeight = Integer.parseInt(height);
        }

        /**
         * Builds a new player only when there is none, either URI is null, or the player's URI
         * differs from videoUri ignoring case. Otherwise it skips ahead and only resumes the
         * existing player.
         */
        private void startPlayer()  {  if (player == null || playerVideoUri == null || videoUri == null || !playerVideoUri.toString().equalsIgnoreCase(videoUri.toString())) {
            // A player for a different URI is released before the new one is built.
            if (player != null) {
                releasePlayer();
            }

            WallpaperUtils.logDebug(ENGINE_TAG, "Player starting");

            checkPreview();

            try {
                // Metadata is read before the player exists so the renderer gets the video's size
                // and rotation. On failure handleLoadError throws, unless the wallpaper was
                // cleared on a version before Android 10, and the method returns.
                readVideoMetadata();
            } catch (Exception exception) {
                exception.printStackTrace();
                handleLoadError(-99);
                return;
            }

            trackSelector = new DefaultTrackSelector(context);
            player = new SimpleExoPlayer.Builder(context)
                    .setTrackSelector(trackSelector)
                    .build();
            mute =true;

            if (mute) {
                player.setVolume(0f);
            } else {
                player.setVolume(1f);
            }

            // Loops the video without end.
            player.setRepeatMode(Player.REPEAT_MODE_ALL);

            // The user agent comes from the app package name. DefaultDataSourceFactory also
            // handles local file and content URIs, not just network ones.
            String userAgent = Util.getUserAgent(context, AppInitializer.getAppContext().getPackageName());
            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context, userAgent);
            MediaItem item = MediaItem.fromUri(videoUri);
            mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(item);
            renderer.setVideoSize(videoWidth, videoHeight, videoRotation);
            renderer.setPlayer(player);
            player.setMediaSource(mediaSource);
            player.prepare();
        }
            // Reached only when a player was built or reused. Recording the URI here lets the next
            // call skip rebuilding for the same video.
            lastVideoUri = videoUri;
            playerVideoUri = videoUri;
            if (player != null) {
                WallpaperUtils.logDebug(ENGINE_TAG, "Player starting ready");
                // Starts playback once preparation finishes; this is also how updatePlaybackState
                // resumes after a pause.
                player.setPlayWhenReady(true);
            }
        }

        private void releasePlayer() {
            if (player != null) {
                // The player is stopped only if playback had been requested, but it is released in
                // every case. The fields are cleared so startPlayer sees no player and rebuilds.
                if (player.getPlayWhenReady()) {
                    WallpaperUtils.logDebug(ENGINE_TAG, "Player stopping");
                    player.setPlayWhenReady(false);
                    player.stop();
                }
                player.release();
                player = null;
            }

            mediaSource = null;
            trackSelector = null;
        }

        /**
         * A GLSurfaceView that is not added to any view hierarchy in this class; it borrows the
         * engine's surface holder so GL output lands on the wallpaper.
         */
        class GLWallpaperSurface extends GLSurfaceView {

            private static final String SURFACE_TAG = "GLWallpaperSurface";

            public GLWallpaperSurface(Context context) {
                super(context);
            }

            @Override
            public SurfaceHolder getHolder() {
                // GLSurfaceView registers its callbacks on, and creates its EGL surface from,
                // whatever getHolder returns, so this sends rendering to the wallpaper surface.
                return GLWallpaperEngine.this.getSurfaceHolder();
            }

            void detachGlView() {
                // Calls the protected window-detach hook directly, which stops the view's GL
                // thread, in place of a real detach from a window.
                super.onDetachedFromWindow();
            }
        }

        class PhoneStateReceiver extends BroadcastReceiver {

            @Override
            public void onReceive(Context context, Intent intent) {
                // Reads the current call state from TelephonyManager instead of the broadcast
                // extras. Only ringing counts as a call, so an answered call lets playback resume
                // if the other conditions allow.
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                int callState = tm.getCallState();

                inCall = callState == TelephonyManager.CALL_STATE_RINGING;
                if (mDebugEnabled) {
                    Log.d(ENGINE_TAG, "GLWallpaperEngineInCallState = " + callState);
                }

                updatePlaybackState();
            }
        }
    }

    /**
     * 打开系统动态壁纸设置界面,将本服务设为动态壁纸
     * @param context
     * @param wallpaperMode
     * @param videoUri
     * @return
     */
    public static boolean setAsWallpaper(Context context, int wallpaperMode, Uri videoUri) {


        // A null context shows a failure toast through the application context and returns false.
        if (context == null) {
            Log.e(VIDEO_SERVICE_TAG, "setToWallPaper context == null");
            Toast.makeText(AppInitializer.getAppContext(), R.string.set_desktop_dynamic_wallpaper_failed, Toast.LENGTH_LONG).show();
            return false;
        }

        // Mode and URI overwrite the static values only when given. Zero, negative or null keep
        // the earlier ones, so the engine plays the last URI set.
        if (wallpaperMode > 0) {
            requestedPosition = wallpaperMode;
        }

        if (videoUri != null) {
            VideoWallPaperService.videoUri = videoUri;
        }

        try {
            // Opens the system picker preselected to this service. The context is cast to
            // Activity; any other context throws ClassCastException, which is caught below with
            // the picker-missing toast and a false result.
            Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
            intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(context, VideoWallPaperService.class));
            ((Activity)context).startActivityForResult(intent, REQUEST_CODE_LIVE_WALLPAPER);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(AppInitializer.getAppContext(), R.string.dynamic_wallpaper_picker_not_exist, Toast.LENGTH_LONG).show();
            return false;
        }
        Log.e(VIDEO_SERVICE_TAG, "setToWallPaper VideoWallPaperService_1.GLWallpaperEngine");
        // True means only that the picker opened, not that the user applied the wallpaper; that
        // outcome comes back as the activity result for REQUEST_CODE_LIVE_WALLPAPER.
        return true;
    }

    /**
     * 进入手机桌面
     * @param context
     */
    public static void goHome(Context context) {
        if (context == null) {
            return;
        }
        // An intent with MAIN and the HOME category brings up the launcher.
        Intent homeIntent = new Intent();
        homeIntent.setAction(Intent.ACTION_MAIN);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        context.startActivity(homeIntent);
    }

    /**
     * 是否存在正在运行的壁纸Service{}
     *
     * @param context
     * @return
     */
    public static boolean isVideoServiceRunning(Context context) {
        return isServiceRunning(context, VideoWallPaperService.class);
    }

    /**
     * 是否存在正在运行的Service{}
     *
     * @param context
     * @param clazz Service.class
     * @return
     */
    public static boolean isServiceRunning(Context context, Class<?> clazz) {
        if (null == context) {
            return false;
        }
        ActivityManager am =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (null == am) {
            return false;
        }
        // Integer.MAX_VALUE asks for every running service, and each one is matched by fully
        // qualified class name.
        List<ActivityManager.RunningServiceInfo> serviceList = am.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo service : serviceList) {
            if (clazz.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断桌面是否处于显示状态
     *
     * @param context 当前环境
     * @return 是否处于桌面
     */
    public static boolean isLauncherInForeground(Context context) {
        if (context == null) {
            return false;
        }
        try {
            // 获取前台activity的包名
            final ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Takes the package of the top activity in the most recent task. If the list is empty
            // or any call throws, the catch returns false.
            String topPackage = manager.getRunningTasks(1).get(0).topActivity.getPackageName();
            // Stays false when the top package is empty or null.
            boolean isHome = false;
            // 判断是否属于桌面包名

            if (!TextUtils.isEmpty(topPackage)) {
                // Besides real launchers, this app, com.android.systemui, com.android.stk and any
                // package whose name contains livepicker count as home, so playback continues
                // while they are on top.
                if (topPackage.equalsIgnoreCase(context.getPackageName())
                        || topPackage.equalsIgnoreCase("com.android.systemui")
                        || topPackage.contains("livepicker")
                        || topPackage.equalsIgnoreCase("com.android.stk")
                ) {
                    isHome = true;
                } else {
                    // Any other package counts as home only if it answers the HOME intent; for
                    // example, a third-party launcher on top returns true.
                    List<String> homes = getHomePackages(context);
                    isHome = homes.contains(topPackage);
                }
            }
            Log.d(VIDEO_SERVICE_TAG, "GLWallpaperEngine#onVisibilityChanged video_pkg=" + topPackage + " isHome=" + isHome);

            return isHome;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 获取所有桌面应用的包名
     *
     * @param context
     * @return
     */
    private static List<String> getHomePackages(Context context) {
        final List<String> names = new ArrayList<>();
        try {
            final PackageManager pm = context.getPackageManager();
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_HOME);
            // Collects the packages of every activity answering MAIN with HOME. A package with
            // several such activities is listed more than once, which does not affect the contains
            // check, and an exception returns whatever was collected so far, possibly nothing.
            final List<ResolveInfo> resolveInfos = pm.queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo r : resolveInfos) {
                names.add(r.activityInfo.packageName);
            }
        } catch (Exception e) {
        }
        return names;
    }
}
