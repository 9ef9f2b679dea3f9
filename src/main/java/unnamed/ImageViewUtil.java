/*
 * Sets an image view's visibility and its drawable in one call, visibility first.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class ImageViewUtil {

    public static void setImageWithVisibility(ImageView imageView, Drawable drawable, int visibility) {
        imageView.setVisibility(visibility);
        imageView.setImageDrawable(drawable);
    }

}
