package unnamed;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * Scales to the exact requested size without keeping aspect ratio; zero in either dimension leaves
 * the bitmap untouched.
 */
public class ScaleTransformation implements Transformation {
    /** Height intent. */
    private int desiredHeight;
    /** Width intent. */
    private int desiredWidth;

    /**
     * Constructs a scale Transformer.
     *
     * @param width  Width intent
     * @param height Height intent
     */
    public ScaleTransformation(int width, int height) {
        this.desiredWidth = width;
        this.desiredHeight = height;
    }

    @Override
    public Bitmap transform(Bitmap source) {

        if (desiredWidth == 0 || desiredHeight == 0) {
            return source;
        }

        // When a new bitmap is created, the source is recycled, so callers must not use it
        // afterwards.
        Bitmap result = Bitmap.createScaledBitmap(source, desiredWidth, desiredHeight, false);
        /**
         * Same bitmap is returned if source bitmap is already
         * the same size that was requested
         */
        if (result != source) {
            // Same bitmap is returned if sizes are the same
            source.recycle();
        }
        return result;
    }

    @Override
    public String key() {
        return "transformation" + " desiredWidth" + desiredWidth + " desiredHeight" + desiredHeight;
    }

}
