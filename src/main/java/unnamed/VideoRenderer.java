/*
 * Takes the player's decoded frames into an external OES texture through a SurfaceTexture and
 * draws them each frame as one textured quad, scaled so the video fills the screen and overflows
 * on one axis. The frame callback only raises a flag; the GL thread, in onDrawFrame, pulls the
 * newest frame and its texture transform under the object lock. Screen and video sizes feed one
 * scale matrix. The player can be set before or after the GL surface exists, and it is pointed at
 * whichever surface is current.
 */
package unnamed;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.view.Surface;

import com.google.android.exoplayer2.SimpleExoPlayer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the player's video frames, taken through a SurfaceTexture, as one quad that covers the
 * screen (center crop). Subclasses supply the shader program for
 * their GLES version; the drawing calls are common to GLES 2.0 and 3.0.
 */
public abstract class VideoRenderer implements GLSurfaceView.Renderer, SurfaceTexture.OnFrameAvailableListener {
    // x, y, s, t for a triangle strip over the whole clip space
    private static final float[] QUAD = {
            -1f, -1f, 0f, 0f,
            1f, -1f, 1f, 0f,
            -1f, 1f, 0f, 1f,
            1f, 1f, 1f, 1f,
    };

    protected final Context context;
    /**
     * A direct buffer in native byte order, because GL reads vertex data from native memory. Each
     * vertex takes 4 floats of 4 bytes, the 16-byte stride used when drawing.
     */
    private final FloatBuffer vertices;
    private final float[] mvp = new float[16];
    private final float[] texMatrix = new float[16];
    private int program;
    private int textureId;
    private SurfaceTexture surfaceTexture;
    private Surface surface;
    private SimpleExoPlayer player;
    /**
     * Sizes start at 1, and setters clamp to at least 1, so the aspect divisions in updateMatrix
     * never divide by zero.
     */
    private int screenWidth = 1;
    private int screenHeight = 1;
    private int videoWidth = 1;
    private int videoHeight = 1;
    private int videoRotation;
    /**
     * Set on the thread that delivers frames and cleared on the GL thread, so it is read and
     * written only under the object lock.
     */
    private boolean frameAvailable;

    protected VideoRenderer(Context context) {
        this.context = context;
        vertices = ByteBuffer.allocateDirect(QUAD.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        vertices.put(QUAD).position(0);
        Matrix.setIdentityM(mvp, 0);
        Matrix.setIdentityM(texMatrix, 0);
    }

    /** Compiles and links the program; it has aPosition, aTexCoord, uMvp, uTexMatrix and an OES sampler. */
    protected abstract int createProgram();

    public synchronized void setScreenSize(int width, int height) {
        screenWidth = Math.max(width, 1);
        screenHeight = Math.max(height, 1);
        updateMatrix();
    }

    public synchronized void setVideoSize(int width, int height, int rotation) {
        videoWidth = Math.max(width, 1);
        videoHeight = Math.max(height, 1);
        videoRotation = rotation;
        updateMatrix();
    }

    /** The player renders into this renderer's surface once the GL surface exists. */
    public synchronized void setPlayer(SimpleExoPlayer player) {
        // If the GL surface does not exist yet, onSurfaceCreated hands its new surface to this
        // player later.
        this.player = player;
        if (player != null && surface != null) {
            player.setVideoSurface(surface);
        }
    }

    private void updateMatrix() {
        // The decoder turns the frames itself; a video turned by 90 or 270 degrees therefore shows
        // its height across the screen.
        boolean turned = videoRotation % 180 != 0;
        // For a 1920x1080 video with rotation 90, turned is true and videoAspect is 1080/1920 =
        // 0.5625.
        float videoAspect = turned ? (float) videoHeight / videoWidth : (float) videoWidth / videoHeight;
        float screenAspect = (float) screenWidth / screenHeight;
        float sx = 1f;
        float sy = 1f;
        // Only one axis is scaled, always by a factor of at least 1. Example: videoAspect 0.5625
        // on a 1080x2340 screen (aspect about 0.4615) gives sx about 1.22 and sy 1, so the quad is
        // wider than clip space and its sides are cut off.
        if (videoAspect > screenAspect) {
            sx = videoAspect / screenAspect;
        } else {
            sy = screenAspect / videoAspect;
        }
        Matrix.setIdentityM(mvp, 0);
        Matrix.scaleM(mvp, 0, sx, sy, 1f);
    }

    @Override
    public synchronized void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Runs on the GL thread each time a GL context is created. Texture names from an earlier
        // context are no longer valid, so the texture and SurfaceTexture are built anew each time.
        program = createProgram();
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        textureId = textures[0];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        if (surface != null) {
            surface.release();
        }
        // The old SurfaceTexture is released only after the player has been given the new surface.
        SurfaceTexture oldTexture = surfaceTexture;
        surfaceTexture = new SurfaceTexture(textureId);
        surfaceTexture.setOnFrameAvailableListener(this);
        surface = new Surface(surfaceTexture);
        if (player != null) {
            player.setVideoSurface(surface);
        }
        if (oldTexture != null) {
            oldTexture.release();
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // Only the viewport follows the GL surface. The crop matrix changes only through
        // setScreenSize.
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public synchronized void onFrameAvailable(SurfaceTexture texture) {
        frameAvailable = true;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        synchronized (this) {
            if (frameAvailable) {
                // updateTexImage needs the GL context to be current, which holds in onDrawFrame.
                // getTransformMatrix gives the texture-coordinate transform for the frame just
                // latched.
                surfaceTexture.updateTexImage();
                surfaceTexture.getTransformMatrix(texMatrix);
                frameAvailable = false;
            }
        }
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glUseProgram(program);
        int position = GLES20.glGetAttribLocation(program, "aPosition");
        int texCoord = GLES20.glGetAttribLocation(program, "aTexCoord");
        vertices.position(0);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 16, vertices);
        GLES20.glEnableVertexAttribArray(position);
        // Texture coordinates start 2 floats into each 4-float vertex and share its 16-byte
        // stride.
        vertices.position(2);
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 16, vertices);
        GLES20.glEnableVertexAttribArray(texCoord);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uMvp"), 1, false, mvp, 0);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uTexMatrix"), 1, false, texMatrix, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        // The four vertices form two triangles that cover the whole scaled quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(texCoord);
    }
}
