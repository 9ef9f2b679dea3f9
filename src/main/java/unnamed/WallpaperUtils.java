/*
 * Static helpers for wallpaper previews and GL rendering. extractVideoFrame pulls one frame from a
 * video and caps its longer side at 512 pixels. The shader helpers read GLSL from a raw resource
 * and compile it; their output ids are then passed to the matching link helper, and the GLES20 and
 * GLES30 pairs run the same steps. These must run on a thread with a current GL context of that
 * version. The last two methods re-apply the current system wallpaper bitmap or clear the
 * wallpaper.
 */
package unnamed;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.opengl.GLES20;
import android.opengl.GLES30;
import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class WallpaperUtils {
    private static final String TAG = "Utils";

    /**
     * Package-private and empty, because every member is static.
     */
    WallpaperUtils() {
    }

    static Bitmap extractVideoFrame(Context context, Uri uri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();

        Bitmap bitmap = null;
        try {
            retriever.setDataSource(context, uri);
            // A negative time asks MediaMetadataRetriever for a representative frame of its own
            // choosing rather than a frame at a fixed timestamp.
            bitmap = retriever.getFrameAtTime(-1);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        } finally {
            // Released in finally, so the retriever is freed even when reading the frame fails.
            try {
                retriever.release();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        if (bitmap == null) {
            return null;
        }

        // Scale down the bitmap if it's too large.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int max = Math.max(width, height);
        // Example: a 1920x1080 frame gives scale 512/1920 ≈ 0.267, which yields 512x288. Frames
        // with both sides at 512 or less are returned unscaled.
        if (max > 512) {
            float scale = 512f / max;
            int w = Math.round(scale * width);
            int h = Math.round(scale * height);
            bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
        }
        return bitmap;
    }

    static int compileShaderGles30(Context context, int type, int shaderId) throws RuntimeException {
        InputStream inputStream = context.getResources().openRawResource(shaderId);
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        String nextLine;
        StringBuilder body = new StringBuilder();
        try {
            while ((nextLine = bufferedReader.readLine()) != null) {
                body.append(nextLine);
                // The newline is added back because readLine strips it, and GLSL needs directives
                // and line comments kept on their own lines.
                body.append('\n');
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A read failure returns 0, which GL never uses as a shader id, instead of throwing
            // like the failures below.
            return 0;
        } finally {
            try {
                bufferedReader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        final String source = body.toString();
        final int shader = GLES30.glCreateShader(type);

        if (shader == 0) {
            throw new RuntimeException("Failed to create shader");
        }

        // Pass in the shader source.
        GLES30.glShaderSource(shader, source);
        // Compile the shader.
        GLES30.glCompileShader(shader);

        final int[] compileStatus = new int[1];
        // Get the compilation status.
        GLES30.glGetShaderiv(shader, GLES30.GL_COMPILE_STATUS, compileStatus, 0);

        // If the compilation failed, delete the shader.
        if (compileStatus[0] == 0) {
            final String infoLog = GLES30.glGetShaderInfoLog(shader);
            // The shader is deleted before throwing, so a failed compile leaves no GL object
            // behind; the info log becomes the exception message.
            GLES30.glDeleteShader(shader);
            throw new RuntimeException(infoLog);
        }

        return shader;
    }

    static int linkProgramGles30(int vertexShaderId, int fragmentShaderId)
            throws RuntimeException {
        final int program = GLES30.glCreateProgram();

        if (program == 0) {
            throw new RuntimeException("Failed to create program");
        }

        GLES30.glAttachShader(program, vertexShaderId);
        GLES30.glAttachShader(program, fragmentShaderId);
        GLES30.glLinkProgram(program);

        final int[] linkStatus = new int[1];
        GLES30.glGetProgramiv(program, GLES30.GL_LINK_STATUS, linkStatus, 0);

        if (linkStatus[0] == 0) {
            final String infoLog = GLES30.glGetProgramInfoLog(program);
            // Only the program is deleted on a failed link. The shader ids stay attached and
            // remain owned by the caller.
            GLES30.glDeleteProgram(program);
            throw new RuntimeException(infoLog);
        }

        return program;
    }

    static int compileShaderGles20(Context context, int type, int shaderId) throws RuntimeException {
        InputStream inputStream = context.getResources().openRawResource(shaderId);
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        String nextLine;
        StringBuilder body = new StringBuilder();
        try {
            while ((nextLine = bufferedReader.readLine()) != null) {
                body.append(nextLine);
                body.append('\n');
            }
        } catch (IOException e) {
            e.printStackTrace();
            // As in the GLES30 version, 0 marks a source that could not be read.
            return 0;
        } finally {
            try {
                bufferedReader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        final String source = body.toString();
        final int shader = GLES20.glCreateShader(type);

        if (shader == 0) {
            throw new RuntimeException("Failed to create shader");
        }

        // Pass in the shader source.
        GLES20.glShaderSource(shader, source);
        // Compile the shader.
        GLES20.glCompileShader(shader);

        final int[] compileStatus = new int[1];
        // Get the compilation status.
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compileStatus, 0);

        // If the compilation failed, delete the shader.
        if (compileStatus[0] == 0) {
            final String infoLog = GLES20.glGetShaderInfoLog(shader);
            GLES20.glDeleteShader(shader);
            throw new RuntimeException(infoLog);
        }

        return shader;
    }

    /**
     * Same link steps as linkProgramGles30, but through the GLES20 bindings.
     */
    static int linkProgramGles20(int vertexShaderId, int fragmentShaderId) throws RuntimeException {
        final int program = GLES20.glCreateProgram();

        if (program == 0) {
            throw new RuntimeException("Failed to create program");
        }

        GLES20.glAttachShader(program, vertexShaderId);
        GLES20.glAttachShader(program, fragmentShaderId);
        GLES20.glLinkProgram(program);

        final int[] linkStatus = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);

        if (linkStatus[0] == 0) {
            final String infoLog = GLES20.glGetProgramInfoLog(program);
            GLES20.glDeleteProgram(program);
            throw new RuntimeException(infoLog);
        }

        return program;
    }

    public static void logDebug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void resetSystemWallpaper(Context context) {
        if (context == null) {
            return;
        }

        WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
        // The cast assumes the current wallpaper drawable is a BitmapDrawable.
        Bitmap bitmap = ((BitmapDrawable) wallpaperManager.getDrawable()).getBitmap();

        // The value 1000 is only logged on releases before N, where setBitmap returns nothing.
        int result = 1000;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // On N and later the same bitmap is written to both the lock and system
                // wallpapers, with the backup flag set to true.
                result = wallpaperManager.setBitmap(bitmap, null, true,
                        WallpaperManager.FLAG_LOCK | WallpaperManager.FLAG_SYSTEM);
            } else {
                wallpaperManager.setBitmap(bitmap);
            }
            Log.d("Util", "resetCurrentSystemWallpaper, result = " + result);
        } catch (Exception e) {
            Log.e("Util", "Exception : ", e.fillInStackTrace());
            // Any failure is logged and then rethrown as a RuntimeException with a fixed message,
            // so callers must catch it.
            throw new RuntimeException("acme_file_not_eixist");
        }
    }

    /**
     * Uses the application context from AppInitializer and returns false on any exception rather
     * than throwing.
     */
    public static boolean clearSystemWallpaper() {
        try {
            WallpaperManager wallpaperManager = (WallpaperManager) AppInitializer
                    .getAppContext().getSystemService(Context.WALLPAPER_SERVICE);
            wallpaperManager.clear();
        } catch (Exception e) {
            Log.e("Util", "Exception : ", e.fillInStackTrace());
            return false;
        }
        return true;
    }
}
