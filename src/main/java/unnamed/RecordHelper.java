/*
 * Static helpers for record list rows and images: binding a row's date and corner mark, cutting
 * file extensions, resizing views, mapping type keys to title resources, and loading scaled,
 * rounded images with Picasso. bindRecordView and loadImage both load through the shared Picasso
 * instance; the other helpers stand alone.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrira.android.thememall.common.utils.picasso.RoundedCornersTransformation;
import com.dalrira.android.thememall.user.record.bean.Info;
import com.dalrira.os.show.R;
import com.squareup.picasso.Picasso;

public class RecordHelper {
    private static final String TAG = "RecordHelper";

    private RecordHelper() {

    }

    /**
     * The date is always set. A corner mark is shown only when markGravity is 1 to 4 and
     * cornerMark is not blank; a gravity of 0 stops right after the date. The mark view is made
     * visible before loading, with no_theme as the placeholder.
     */
    public static void bindRecordView(ViewHolder viewHolder, Info commonInfo) {
        if (commonInfo == null) {
            QikuLogger.warn(TAG, "Common info is null!");
            return;
        }

        TextView tvDate = (TextView) viewHolder.findView(R.id.tv_date);
        tvDate.setText(commonInfo.date);

        int markPosition = commonInfo.markGravity;
        if (markPosition == 0) {
            return;
        }
        String markName = commonInfo.cornerMark;
        ImageView markView = getCornerMarkView(viewHolder, markPosition);

        // An unknown gravity gives a null view, which ends the call with the same warning as a
        // blank mark name.
        if (markView == null || markName == null || TextUtils.isEmpty(markName.trim())) {
            QikuLogger.warn(TAG, "Common Mark View is null!");
            return;
        }
        markView.setVisibility(View.VISIBLE);

        Picasso picasso = Picasso.get();
        picasso.load(markName).placeholder(R.drawable.no_theme).into(markView);
    }

    /**
     * 1 is left top, 2 left bottom, 3 right bottom and 4 right top; any other value returns null.
     */
    private static ImageView getCornerMarkView(ViewHolder viewHolder, int markPosition) {
        ImageView retView;
        switch (markPosition) {
            case 1:
                retView = (ImageView) viewHolder.findView(R.id.corner_mark_left_top);
                break;

            case 2:
                retView = (ImageView) viewHolder.findView(R.id.corner_mark_left_bottom);
                break;

            case 3:
                retView = (ImageView) viewHolder.findView(R.id.corner_mark_right_bottom);
                break;

            case 4:
                retView = (ImageView) viewHolder.findView(R.id.corner_mark_right_top);
                break;

            default:
                retView = null;
                break;
        }
        return retView;
    }

    /**
     * Cuts at the first dot, so "ring.final.mp3" becomes "ring". A name without a dot comes back
     * whole, and null or empty returns "".
     */
    public static String stripExtension(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return "";
        }

        int dotIndex = fileName.indexOf(".");
        return dotIndex < 0 ? fileName : fileName.substring(0, dotIndex);
    }

    /**
     * A null view or a zero size throws NullPointerException; the new size takes effect once
     * layout is requested.
     */
    public static void resizeView(View v, int height, int width) {
        if (v == null || height == 0 || width == 0) {
            throw new NullPointerException("Place View resize params is error!");
        }

        v.getLayoutParams().height = height;
        v.getLayoutParams().width = width;
        v.requestLayout();
    }

    /**
     * Returns -1 for an empty or unknown key, so callers must check before using the result as a
     * resource id.
     */
    public static int getTypeTitleRes(String type) {
        if (TextUtils.isEmpty(type)) {
            return -1;
        }
        switch (type) {
            case ThemeTypes.KEY_THEME:
                return com.qq.e.R.string.app_name;

            case ThemeTypes.KEY_FONT:
                return R.string.font_title;

            case ThemeTypes.KEY_LOCKSCREEN:
                return R.string.lockscreen;

            default:
                break;
        }
        return -1;
    }

    /**
     * A blank url is passed on as null. A null imgUrl makes trim throw, and the catch then loads
     * only the placeholder. Scaling runs before rounding.
     */
    public static void loadImage(Context context, String imgUrl, int width, int height, int placeholderResId, ImageView imgTarget) {
        try {
            String url = TextUtils.isEmpty(imgUrl.trim()) ? null : imgUrl;
            Picasso.get().load(url).placeholder(placeholderResId).error(placeholderResId)
                    .transform(new ScaleTransformation(width, height))
                    .transform(new RoundedCornersTransformation()).into(imgTarget);
        } catch (Exception e) {
            Picasso.get().load(placeholderResId).into(imgTarget);
            e.printStackTrace();
        }
    }

    /**
     * Keys 0, 1 and 2 hold the titles getTypeTitleRes gives for KEY_THEME, KEY_FONT and
     * KEY_LOCKSCREEN. A null context gives an empty array.
     */
    public static SparseArray<String> getTypeTitles(final Context context) {
        if (context == null) {
            return new SparseArray<>();
        }
        SparseArray<String> arr = new SparseArray<>();
        arr.put(0, context.getString(com.qq.e.R.string.app_name));
        arr.put(1, context.getString(R.string.font_title));
        arr.put(2, context.getString(R.string.lockscreen));
        return arr;
    }
}
