/*
 * Wraps one MediaPlayer and the system AudioManager for playing ring files. playForeground and
 * playBackground stop and reset the player, select the music stream, load a file path or content
 * URI, and begin asynchronous preparation. Playback then needs start() once the player is
 * prepared, which the listener registered through setOnPreparedListener can signal. The small
 * wrappers do nothing after release() clears the player. Audio focus is requested as a transient
 * gain, and on Oreo and later the request object is kept so abandonAudioFocus can give it back.
 */
package com.dalrira.android.thememall.ring;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;

import java.io.IOException;

import unnamed.DeviceUtil;

public class MediaPlayerHelper {
    private MediaPlayer mediaPlayer;
    private Context context;
    /**
     * Records which play method ran last; it starts true, and isBackground exposes it.
     */
    private boolean background = true;
    private AudioManager audioManager;
    private AudioAttributes audioAttributes;
    private AudioFocusRequest focusRequest;

    private static final String TAG = "MediaPlayerHelper";

    public MediaPlayerHelper(Context context) {
        // Uses the application context so the helper does not keep a shorter-lived context alive.
        this.context = context.getApplicationContext();
        audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        mediaPlayer = new MediaPlayer();
    }

    public void start() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
    }

    public void reset() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void setDataSource(String path) throws IOException {
        if (mediaPlayer != null) {
            if (path.startsWith("content://")) {
                mediaPlayer.setDataSource(context, Uri.parse(path));
            } else {
                mediaPlayer.setDataSource(path);
            }
        }
    }

    public void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    public void prepareAsync() {
        if (mediaPlayer != null) {
            mediaPlayer.prepareAsync();
        }
    }

    public boolean isPlaying() {
        return (mediaPlayer != null && mediaPlayer.isPlaying());
    }

    public boolean isNotPlaying() {
        return (mediaPlayer == null || !mediaPlayer.isPlaying());
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        if (mediaPlayer != null) {
            mediaPlayer.setOnPreparedListener(listener);
        }
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        if (mediaPlayer != null) {
            mediaPlayer.setOnErrorListener(listener);
        }
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        if (mediaPlayer != null) {
            mediaPlayer.setOnCompletionListener(listener);
        }
    }

    public boolean isBackground(){
        return this.background;
    }

    @Override
    public String toString() {
        // Returns an empty string once the player has been released.
        return (null == mediaPlayer)? "" : mediaPlayer.toString();
    }

    public void setStreamType(int streamType) {
        if (mediaPlayer != null) {
            mediaPlayer.setAudioStreamType(streamType);
        }
    }

    public void playForeground(String ringUri) {
        // Errors are only printed; if release() has already cleared the player, the resulting
        // exception ends up here and nothing is loaded.
        try {
            background = false;
            // isPlaying can throw IllegalStateException in some player states; catching it here
            // lets the reset below still run.
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            // Reset returns the player to the idle state, which setDataSource requires.
            mediaPlayer.reset();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            setDataSource(ringUri);
            prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void playBackground(String ringUri) {
        try {
            background = true;
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            setDataSource(ringUri);
            prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean requestAudioFocus(AudioManager.OnAudioFocusChangeListener listener) {
        if (DeviceUtil.isOreoOrLater()) {
            // Media usage and music content type describe the playback to the focus system.
            audioAttributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build();
            // Accepting delayed gain means a delayed result returns false here, although focus may
            // still arrive later through the listener. new Handler() binds callbacks to the
            // calling thread's Looper, so that thread must have one.
            focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                    .setAudioAttributes(audioAttributes)
                    .setAcceptsDelayedFocusGain(true)
                    .setOnAudioFocusChangeListener(listener, new Handler())
                    .build();
            return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager.requestAudioFocus(focusRequest);
        } else {
            // Before Oreo the listener together with the music stream identifies the request.
            return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager.requestAudioFocus(listener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
    }

    public boolean abandonAudioFocus(AudioManager.OnAudioFocusChangeListener listener) {
        int ret;
        if (DeviceUtil.isOreoOrLater()) {
            // With no earlier Oreo-style request, -1 stands in for the result so the method
            // returns false.
            ret = null != focusRequest ? audioManager.abandonAudioFocusRequest(focusRequest) : -1;
        } else {
            // Before Oreo the same listener passed when requesting focus identifies the focus to
            // abandon.
            ret = audioManager.abandonAudioFocus(listener);
        }
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == ret;
    }
}
