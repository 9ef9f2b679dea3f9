/*
 * Supplies VideoRenderer with a shader program from the GLES 3.0 vertex and fragment sources in
 * raw resources, compiled one by one and then linked through WallpaperUtils into the returned
 * program handle.
 */
package unnamed;

import android.content.Context;
import android.opengl.GLES30;

import com.dalrira.os.show.R;

/**
 * Video renderer for devices with GLES 3.0.
 */
public class GLES30VideoRenderer extends VideoRenderer {

    public GLES30VideoRenderer(Context context) {
        super(context);
    }

    @Override
    protected int createProgram() {
        int vertex = WallpaperUtils.compileShaderGles30(context, GLES30.GL_VERTEX_SHADER, R.raw.video_vertex_30);
        int fragment = WallpaperUtils.compileShaderGles30(context, GLES30.GL_FRAGMENT_SHADER, R.raw.video_fragment_30);
        return WallpaperUtils.linkProgramGles30(vertex, fragment);
    }
}
