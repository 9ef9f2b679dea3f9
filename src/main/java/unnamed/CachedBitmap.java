package unnamed;

import android.graphics.Bitmap;

/**
 * A bitmap the renderer loaded or created for the lock screen.
 */
public class CachedBitmap {

    public final Bitmap bitmap;

    public CachedBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
