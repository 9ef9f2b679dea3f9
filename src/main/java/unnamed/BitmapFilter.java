package unnamed;

import android.graphics.Bitmap;

// An interface for filtering bitmaps
interface BitmapFilter {
    /**
     * Returns the bitmap produced by applying this filter at the given level.
     */
    Bitmap apply(Bitmap bitmap, float level);
}
