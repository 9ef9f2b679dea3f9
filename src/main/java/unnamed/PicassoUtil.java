/*
 * Wraps Picasso's singleton to load images into ImageViews or Targets, optionally with rounded
 * corners and CornerMarkTransformation marks. The public load methods all end in loadIntoRounded,
 * filling in the default tag and the no_prev_default placeholder and error drawables; loadFitWidth
 * and prefetch issue their own requests. Every entry point first rejects a null or blank path
 * through isEmptyPath, which logs an error, and then does nothing else.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalrira.android.thememall.common.utils.picasso.RoundedCornersTransformation;
import com.dalrira.os.show.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;
import java.util.List;

public final class PicassoUtil {
    /**
     * Read once when the class loads; when true, each loadIntoRounded call turns on Picasso's
     * debug indicators and logging.
     */
    private static final boolean DEBUG = Log.isLoggable("PICASSO_DEBUG", Log.DEBUG);

    /**
     * One shared instance serves every rounded load.
     */
    private static final Transformation ROUNDED_CORNERS = new RoundedCornersTransformation();
    public static final String DEFAULT_TAG = "multiple_item_tag";

    private PicassoUtil() {
        throw new AssertionError("No instance");
    }

    private static boolean isEmptyPath(String path) {
        // A path of only whitespace counts as empty too.
        if (path == null || path.trim().length() == 0) {
            QikuLogger.error("PicassoUtil", "Empty Path must NOT be allowed by Picasso.");
            return true;
        }

        return false;
    }

    public static void load(ImageView imageView, String path, MarkEntry... entries) {
        loadWithContext(imageView.getContext(), imageView, path, entries);
    }

    public static void loadWithContext(Context context, ImageView imageView, String path, MarkEntry... entries) {
        loadInto(imageView, null, path, DEFAULT_TAG, R.drawable.no_prev_default, R.drawable.no_prev_default, entries);
    }

    public static void loadRounded(Context context, ImageView imageView, String path, boolean isRoundedCorners, MarkEntry... entries) {
        loadIntoRounded(imageView, null, path, DEFAULT_TAG, R.drawable.no_prev_default, R.drawable.no_prev_default, isRoundedCorners, entries);
    }

    public static void loadWithTag(ImageView image, String imageUrl, Object tag, boolean isRoundedCorners, MarkEntry... entries) {
        loadIntoRounded(image, null, imageUrl, tag, R.drawable.no_prev_default, R.drawable.no_prev_default, isRoundedCorners, entries);
    }

    public static void loadInto(ImageView imageView, Target target, String path, Object tag, int resId, int errResId, MarkEntry... entries) {
        loadIntoRounded(imageView, target, path, tag, resId, errResId, false, entries);
    }

    public static void loadIntoRounded(final ImageView imageView, Target target, String path,
                                       Object tag, int placeHolderResId, final int errResId, boolean isRoundedCorners, MarkEntry... entries) {
        if (isEmptyPath(path)) {
            return;
        }
        Picasso picasso = Picasso.get();
        if (DEBUG) {
            picasso.setIndicatorsEnabled(true);
            picasso.setLoggingEnabled(true);
        }

        RequestCreator creator = picasso.load(path).tag(tag);
        // fit() sizes the request to the ImageView, so it is only used when no Target is given;
        // with a Target the bitmap keeps its decoded size.
        if (target == null) {
            creator = creator.centerCrop().fit();
        }
        // Transformations run in the order they are added, so corners are rounded first and the
        // marks are then drawn on the rounded bitmap.
        if (isRoundedCorners) {
            creator = creator.transform(ROUNDED_CORNERS);
        }
        if (entries != null && entries.length > 0) {
            creator = creator.transform(buildTransformations(picasso, entries));
        }
        // With a Target, a zero resource id means no placeholder or no error image; the ImageView
        // and its background are left alone.
        if (target != null) {
            if (placeHolderResId != 0) {
                creator = creator.placeholder(placeHolderResId);
            }
            if (errResId != 0) {
                creator = creator.error(errResId);
            }
            creator.into(target);
            return;
        }
        // The placeholder is set as the background and cleared only on success; after an error
        // the error image is set as the background instead.
        imageView.setBackgroundResource(placeHolderResId);
        creator.into(imageView, new Callback() {
            @Override
            public void onSuccess() {
                imageView.setBackgroundDrawable(null);
            }

            @Override
            public void onError(Exception e) {
                imageView.setBackgroundResource(errResId);
            }
        });
    }

    private static List<Transformation> buildTransformations(Picasso picasso, MarkEntry... entries) {
        // Null entries are skipped and entries failing isValid are left out; isValid itself can
        // throw for a null or CENTER quadrant, and that exception ends the whole load call.
        List<Transformation> transformations = new ArrayList<Transformation>(entries.length);
        for (MarkEntry entry : entries) {
            if (entry != null && entry.isValid()) {
                transformations.add(new CornerMarkTransformation(picasso, entry));
            }
        }
        return transformations;
    }

    // Load the image full width adapted.
    public static void loadFitWidth(final Context context, String imagePath, final ImageView imageView) {
        if (isEmptyPath(imagePath)) {
            return;
        }

        // Sizes the view from the loaded bitmap as bitmap height x screen width / bitmap width, so
        // a 1080x540 image on a 720-pixel-wide screen gets a 360-pixel-tall view, which FIT_XY
        // then fills.
        final Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
                    int imageViewHeight = (bitmap.getHeight() * screenWidth) / bitmap.getWidth();
                    ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                    layoutParams.height = imageViewHeight;
                    imageView.setLayoutParams(layoutParams);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    imageView.setImageBitmap(bitmap);
                }
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable drawable) {
                // Receives the res_update_error drawable set on the request below.
                imageView.setImageDrawable(drawable);
            }

            @Override
            public void onPrepareLoad(Drawable drawable) {

            }
        };

        // Picasso keeps only a weak reference to a Target, so storing it as a view tag keeps it
        // alive until the load completes.
        imageView.setTag(imageView.getId(), target);
        Picasso.get().load(imagePath).placeholder(R.drawable.no_prev_default).error(R.drawable.res_update_error).into(target);
    }

    /**
     * Prefetches the image at the given path.
     *
     * @param path Uri of the image.
     */
    public static void prefetch(String path) {
        if (isEmptyPath(path)) {
            return;
        }

        // fetch() loads the image into Picasso's caches with no view or callback, so a later load
        // of the same path can be served from there.
        Picasso.get().load(path).fetch();
    }
}
