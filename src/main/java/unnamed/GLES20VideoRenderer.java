/*
 * Supplies VideoRenderer with a shader program built from the GLES 2.0 vertex and fragment sources
 * in raw resources: WallpaperUtils compiles each, links both and returns the program handle.
 */
package unnamed;

import android.content.Context;
import android.opengl.GLES20;

import com.dalrira.os.show.R;

/**
 * Video renderer for devices that offer GLES 2.0 only.
 */
public class GLES20VideoRenderer extends VideoRenderer {

    public GLES20VideoRenderer(Context context) {
        super(context);
    }

    @Override
    protected int createProgram() {
        int vertex = WallpaperUtils.compileShaderGles20(context, GLES20.GL_VERTEX_SHADER, R.raw.video_vertex_20);
        int fragment = WallpaperUtils.compileShaderGles20(context, GLES20.GL_FRAGMENT_SHADER, R.raw.video_fragment_20);
        return WallpaperUtils.linkProgramGles20(vertex, fragment);
    }
}
