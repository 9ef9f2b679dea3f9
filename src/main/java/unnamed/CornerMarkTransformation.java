/*
 * Draws a small mark image over one corner, or the center, of each bitmap Picasso passes through
 * it. transform copies the source onto a fresh bitmap of the same size and config, loads the mark
 * synchronously from the MarkEntry's path or else its resource id, and draws it into the rectangle
 * that computeCornerRect picks for the entry's quadrant. key folds the entry's fields into the
 * cache key, and the Picasso instance given to the constructor is the one used to load the mark.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

import com.dalrira.android.thememall.common.utils.picasso.QUADRANT;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;

import java.io.IOException;

public class CornerMarkTransformation implements Transformation {
    private Picasso picasso;
    private MarkEntry markEntry;

    CornerMarkTransformation(Picasso picasso, MarkEntry entry) {
        this.picasso = picasso;
        this.markEntry = entry;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap transformed = null;

        transformed = Bitmap.createBitmap(source.getWidth(), source.getHeight(), source.getConfig());
        Bitmap corner = null;
        try {
            RequestCreator creator;
            if (markEntry.getPath() != null) {
                creator = picasso.load(markEntry.getPath());
            } else if (markEntry.getResourceId() != 0) {
                creator = picasso.load(markEntry.getResourceId());
            } else {
                throw new IllegalStateException("MarkEntry invalid!");
            }
            // NO_CACHE makes each call fetch the mark afresh rather than reuse a memory-cached
            // bitmap, which matters because the mark is recycled right after drawing; an
            // IOException leaves corner null, and the output is then a plain copy of the source.
            corner = creator.tag(markEntry.getPicassoTag()).memoryPolicy(MemoryPolicy.NO_CACHE).get();
        } catch (IOException e) {
            e.printStackTrace();
        }

        Canvas canvas = new Canvas(transformed);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        canvas.drawBitmap(source, new Matrix(), paint);
        if (corner != null) {
            canvas.drawBitmap(corner, null, computeCornerRect(source, corner, markEntry.getQuadrant()), paint);
            if (!corner.isRecycled()) {
                corner.recycle();
            }
        }

        // transformed is always a new bitmap, so the source is always recycled here, as Picasso
        // expects when a transformation returns a different bitmap.
        if (transformed != source) {
            source.recycle();
        }

        return transformed;
    }

    @Override
    public String key() {
        // Entries whose fields print the same share a key, and so share Picasso's cached result.
        return "CornerMarkTransformation -> " + markEntry;
    }

    private static Rect computeCornerRect(Bitmap source, Bitmap cornerMark, QUADRANT corner) {
        Rect rect = new Rect();
        int x0, y0, x1, y1;
        switch (corner) {
            case TOP_LEFT: {
                x0 = y0 = 0;
                x1 = cornerMark.getWidth(); y1 = cornerMark.getHeight(); break;
            }

            case TOP_RIGHT: {
                x0 = source.getWidth() - cornerMark.getWidth();
                y0 = 0;
                x1 = source.getWidth(); y1 = cornerMark.getHeight();
                break;
            }

            case BOTTOM_LEFT: {
                x0 = 0;
                y0 = source.getHeight() - cornerMark.getHeight();
                x1 = cornerMark.getWidth(); y1 = source.getHeight();
                break;
            }

            case BOTTOM_RIGHT: {
                x0 = source.getWidth() - cornerMark.getWidth();
                y0 = source.getHeight() - cornerMark.getHeight();
                x1 = source.getWidth(); y1 = source.getHeight();
                break;
            }

            case CENTER: {
                // Shift binds more loosely than minus and plus, so each edge is half of the sum or
                // difference: a 200x100 source with a 40x20 mark gives left 80, top 40, right 120,
                // bottom 60.
                x0 = source.getWidth() - cornerMark.getWidth() >> 1;
                y0 = source.getHeight() - cornerMark.getHeight() >> 1;
                x1 = source.getWidth() + cornerMark.getWidth() >> 1;
                y1 = source.getHeight() + cornerMark.getHeight() >> 1;
                break;
            }

            default: {
                throw new IllegalArgumentException("Unexpected index -> " + corner);
            }
        }

        rect.left = x0; rect.top = y0; rect.right = x1; rect.bottom = y1;
        return rect;
    }

}
