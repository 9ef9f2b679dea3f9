/*
 * Picasso calls transform with the decoded bitmap and caches the output under key(), which
 * includes radius, margin and corner type so differently shaped results never share a cache entry.
 * transform fills a rounded path with a shader of the source on a new ARGB_8888 bitmap of the same
 * size, so pixels outside the path and inside the margin stay transparent. Picasso expects the
 * source to be recycled when a new bitmap is returned, which the end of transform does.
 */
package com.dalrira.android.thememall.common.utils.picasso;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Rounds the corners of a bitmap, all four or a single one, inside an optional margin. The
 * source bitmap is recycled.
 */
public class RoundedCornersTransformation implements Transformation {

    public enum CornerType {
        ALL, TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT
    }

    private static final int DEFAULT_RADIUS = 12;
    /**
     * Shared instance for the common case: radius 12 pixels, no margin, all four corners.
     */
    private static final RoundedCornersTransformation INSTANCE = new RoundedCornersTransformation();

    private final int radius;
    private final int margin;
    private final CornerType cornerType;

    public RoundedCornersTransformation() {
        this(DEFAULT_RADIUS, 0, CornerType.ALL);
    }

    public RoundedCornersTransformation(int radius, int margin, CornerType cornerType) {
        this.radius = radius;
        this.margin = margin;
        this.cornerType = cornerType;
    }

    public static RoundedCornersTransformation getInstance() {
        return INSTANCE;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

        // The margin insets every side: a 200 by 100 bitmap with margin 10 draws into the
        // rectangle from 10,10 to 190,90.
        RectF rect = new RectF(margin, margin, width - margin, height - margin);
        float r = radius;
        float[] radii;
        switch (cornerType) {
            case TOP_LEFT:
                // Path.addRoundRect takes eight values, an x and y radius per corner, clockwise
                // from top left; only the chosen corner gets r.
                radii = new float[]{r, r, 0, 0, 0, 0, 0, 0};
                break;
            case TOP_RIGHT:
                radii = new float[]{0, 0, r, r, 0, 0, 0, 0};
                break;
            case BOTTOM_RIGHT:
                radii = new float[]{0, 0, 0, 0, r, r, 0, 0};
                break;
            case BOTTOM_LEFT:
                radii = new float[]{0, 0, 0, 0, 0, 0, r, r};
                break;
            default:
                // Reached for ALL, giving every corner the same radius.
                radii = new float[]{r, r, r, r, r, r, r, r};
                break;
        }
        Path path = new Path();
        path.addRoundRect(rect, radii, Path.Direction.CW);
        canvas.drawPath(path, paint);
        // Guarded so the returned bitmap is never recycled; here a new bitmap is always created,
        // so the source is released.
        if (source != bitmap) {
            source.recycle();
        }
        return bitmap;
    }

    @Override
    public String key() {
        return "RoundedCornersTransformation(radius=" + radius + ", margin=" + margin
                + ", cornerType=" + cornerType.name() + ")";
    }
}
