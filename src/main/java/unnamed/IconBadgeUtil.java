/*
 * Writes per-package icon badge records into a content provider table and builds the badge images
 * stored with them. setIconBadge checks its inputs and turns the time strings, interval and badge
 * type into stored column values. It also decodes or composes the badge bitmap, then hands
 * everything to setIconBadgeData. That method queues one task on a shared single-thread executor,
 * which PNG-encodes the bitmap, checks for an existing row with hasBadgeData, and then updates or
 * inserts. removeBadgeData deletes rows synchronously on the caller's thread.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.util.Log;

import com.dalrira.os.show.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class IconBadgeUtil {

    /**
     * Column names in the provider's table; setIconBadgeData fills all of them, and fills the
     * image column only when a bitmap is given.
     */
    public static final String KEY_START_TIME = "start_time";
    public static final String KEY_END_TIME = "end_time";
    public static final String KEY_ADV_TYPE = "adv_type";
    public static final String KEY_ADV_DISPLAY_AREA = "adv_display_area";
    public static final String KEY_ADV_IMG_DATA = "adv_img_data";
    public static final String KEY_ADV_WEIGHT = "adv_weight";
    public static final String KEY_PACKAGE = "package";
    public static final String KEY_DISPLAY_STRATEGY = "display_strategy";
    public static final String KEY_INTERVAL_TIME = "interval_time";
    public static final String KEY_DISPLAY_SWITCH = "display_switch";
    public static final String KEY_FOLDER_INCLUDE = "folder_include";

    /**
     * Interval codes are day counts as strings; toIntervalHours turns 1, 3 and 7 into hours, and
     * turns "0" or any other value into null.
     */
    public static final String INTERVAL_OFF =  "0";//关闭
    public static final String INTERVAL_ONE_DAY = "1";//每1天
    public static final String INTERVAL_THREE_DAYS = "3";//每3天
    public static final String INTERVAL_SEVEN_DAYS = "7";//每7天

    /**
     * Badge type codes picked by the caller of setIconBadge; they choose the display area in
     * toDisplayArea and the image in getBadgeBitmap.
     */
    public static final String TYPE_POINT = "0";
    public static final String TYPE_NUMBER = "1";
    public static final String TYPE_NEW = "2";//NEW(新功能)
    public static final String TYPE_HOT = "3";//HOT
    public static final String TYPE_CUT = "4";//直降
    public static final String TYPE_FREE = "5";//免费

    private static final String TAG = "IconBadgeUtil";
    /**
     * Inserts and updates go to the URI with the notify query parameter, while hasBadgeData and
     * removeBadgeData use the plain one.
     */
    private static final Uri CONTENT_URI_NOTIFY = Uri.parse("content://com.dalrira.android.launcher.badge/local_icon_badge?notify=true");
    private static final Uri CONTENT_URI = Uri.parse("content://com.dalrira.android.launcher.badge/local_icon_badge");
    /**
     * One worker thread runs queued writes in submission order, so each task's existence check and
     * its update or insert finish before the next task starts.
     */
    private static final ExecutorService BADGE_EXECUTOR = Executors.newSingleThreadExecutor();

    /*
    * 为当前应用设置角标。
    *@param startTime 有效期开始时间
    *@param endTime 有效期结束时间
    *@param strategy 间隔（见 INTERVAL_*）
    *@param badgeType 角标类型（见 TYPE_*）
    *
    * */
    public static void setIconBadge(final Context context,
                         final String startTime,
                         final String endTime,
                         final String strategy,
                         final String badgeType) {
        // All four are required: the switch statements below throw on a null string, and
        // formatBadgeNumber calls a method on its argument.
        if (startTime == null || endTime == null || strategy == null || badgeType == null) {
            return;
        }
        String s_time = formatBadgeNumber(startTime);
        String e_time = formatBadgeNumber(endTime);
        // A null here, from "0" or an unknown code, selects display strategy "1"; any mapped
        // interval selects "2", e.g. "3" gives "72" hours and strategy "2".
        String intervalHours = toIntervalHours(strategy);
        String display_strategy = intervalHours == null ? "1" : "2";
        String displayArea = toDisplayArea(badgeType);
        // Decoding runs on the caller's thread, and only the provider write is deferred. An
        // unknown type gives a null display area and no bitmap.
        Bitmap bitmap = getBadgeBitmap(context, badgeType);
        // Fixed values sent with every call: ad type "2", display switch and folder include
        // "true", weight "100".
        setIconBadgeData(context, context.getPackageName(), "2",
                s_time, e_time, display_strategy, intervalHours, "true", displayArea, "100", "true", bitmap);
    }

    // 在后台线程中写入角标数据：已存在则更新，否则插入
    public static void setIconBadgeData(final Context context,
                         final String packageName,
                         final String advType,
                         final String startTime,
                         final String endTime,
                         final String displayStrategy,
                         final String intervalTime,
                         final String displaySwitch,
                         final String displayArea,
                         final String advWeight,
                         final String folderInclude,
                         final Bitmap bitmap) {
        // A shared single-thread executor keeps the provider lookup and write off the caller's thread.
        BADGE_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Null arguments, such as a null interval time, are stored as null column values.
                ContentValues values = new ContentValues();
                values.put(KEY_PACKAGE, packageName);
                values.put(KEY_ADV_TYPE, advType);
                values.put(KEY_START_TIME, startTime);
                values.put(KEY_END_TIME, endTime);
                values.put(KEY_DISPLAY_STRATEGY, displayStrategy);
                values.put(KEY_INTERVAL_TIME, intervalTime);
                values.put(KEY_DISPLAY_SWITCH, displaySwitch);
                values.put(KEY_ADV_DISPLAY_AREA, displayArea);
                values.put(KEY_ADV_WEIGHT, advWeight);
                values.put(KEY_FOLDER_INCLUDE, folderInclude);
                if (bitmap != null) {
                    // If PNG encoding fails, compressBitmap returns null and the image column is
                    // written as null.
                    values.put(KEY_ADV_IMG_DATA, compressBitmap(bitmap));
                }
                Log.d(TAG, "setIconBadgeData values=" + values);
                ContentResolver contentResolver = context.getContentResolver();
                try {
                    // A query failure inside hasBadgeData counts as no row, which leads to an
                    // insert.
                    if (hasBadgeData(context, packageName)) {
                        // Updates every row whose package column matches, not just one.
                        contentResolver.update(CONTENT_URI_NOTIFY, values,
                                KEY_PACKAGE + " = ?", new String[]{packageName});
                    } else {
                        contentResolver.insert(CONTENT_URI_NOTIFY, values);
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

            }
        });
    }

    /**
     * Queries on the calling thread and returns true when at least one row matches the package. A
     * null cursor or any exception yields false, and the cursor is closed in finally on every
     * path.
     */
    public static boolean hasBadgeData(Context context, String packageName) {
        ContentResolver contentResolver = context.getContentResolver();
        Cursor c = null;
        try {
            c = contentResolver.query(CONTENT_URI,
                    null, KEY_PACKAGE + " = ?", new String[]{packageName}, null);
            if (c != null && c.getCount() > 0) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return false;
    }

    /**
     * Deletes synchronously on the calling thread, unlike setIconBadgeData, so it is not ordered
     * against writes still queued on the executor; errors are printed and swallowed.
     */
    public static void removeBadgeData(Context context, String packageName) {
        ContentResolver contentResolver = context.getContentResolver();
        try {
            contentResolver.delete(CONTENT_URI, KEY_PACKAGE + " = ?", new String[]{packageName});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static byte[] compressBitmap(Bitmap bitmap) {
        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        // Capacity hint equal to the uncompressed ARGB_8888 size at four bytes per pixel, e.g.
        // 48x48 gives 9216.
        final int size = width * height * 4;
        final ByteArrayOutputStream out = new ByteArrayOutputStream(size);
        try {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            return out.toByteArray();
        } catch (IOException e) {
            Log.w(TAG, "Could not write icon");
            return null;
        }
    }

    /**
     * 在图标资源上绘制文字，并将其靠右放入 60x30dp 的位图中。
     */
    public static Bitmap drawBadgeIcon(final String text, final int iconResId, final Context context) {
        // Any failure, including a resource that cannot be decoded, makes the method return null.
        try {
            Resources resources = context.getResources();
            float scale = resources.getDisplayMetrics().density;
            Bitmap srcBit;
            Bitmap icon = BitmapFactory.decodeResource(resources, iconResId);

            Bitmap.Config config = icon.getConfig();
            // getConfig returns null for formats that have no Config value, so the copy falls back
            // to ARGB_8888.
            if (config == null) {
                config = Bitmap.Config.ARGB_8888;
            }

            // The copy must be mutable because a Canvas can only draw into a mutable bitmap.
            srcBit = icon.copy(config, true);
            Canvas canvas = new Canvas(srcBit);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            // Text size is 8dp converted to pixels, e.g. 16 px at density 2.
            paint.setTextSize((int) (8 * scale));
            paint.setShadowLayer(1f, 0f, 1f, Color.DKGRAY);
            Rect bounds = new Rect();
            paint.getTextBounds(text, 0, text.length(), bounds);
            // x centres the text width, and y is a baseline that roughly centres its height; e.g.
            // a 40x20 icon with 10x6 text bounds gives x=15, y=13.
            int x = (srcBit.getWidth() - bounds.width()) / 2;
            int y = (srcBit.getHeight() + bounds.height()) / 2;
            canvas.drawText(text, x, y, paint);
            //set icon size
            Bitmap bmp = Bitmap.createBitmap((int) (60 * scale), (int) (30 * scale), Bitmap.Config.ARGB_8888);
            Canvas canvas2 = new Canvas(bmp);
            // The left offset is target width minus icon width, so the icon sits flush right at
            // the top. At density 2 the target is 120x60 px, and a 40 px wide icon starts at x=80.
            // A wider icon gets a negative offset and loses its left side.
            canvas2.drawBitmap(srcBit, bmp.getWidth() - srcBit.getWidth(), 0, new Paint());
            return bmp;
        } catch (Exception e) {
            return null;
        }
    }

    // 去掉非数字字符并补上 "00"
    public static String formatBadgeNumber(String time) {
        // Example: "12:34" becomes "1234" and then "123400"; an input with no digits yields "00".
        return time.replaceAll("[^0-9]", "") + "00";
    }

    public static String toIntervalHours(String interval) {
        String ret;
        // Each day count maps to days times 24 hours, e.g. 7 days gives 168.
        switch (interval) {
            case INTERVAL_ONE_DAY:
                ret = "24";
                break;
            case INTERVAL_THREE_DAYS:
                ret = "72";
                break;
            case INTERVAL_SEVEN_DAYS:
                ret = "168";
                break;
            default:
                ret = null;
        }
        return ret;
    }

    public static String toDisplayArea(String badgeType) {
        String ret;
        // Point, number, new and hot share area "0", cut and free share "4", and unknown codes
        // give null.
        switch (badgeType) {
            case TYPE_POINT:
            case TYPE_NUMBER:
            case TYPE_NEW:
            case TYPE_HOT:
                ret = "0";
                break;
            case TYPE_CUT:
            case TYPE_FREE:
                ret = "4";
                break;
            default:
                ret = null;
        }
        return ret;
    }

    public static Bitmap getBadgeBitmap(Context context, String badgeType) {
        Bitmap ret;
        // Point, number, new and hot use their drawable as decoded. Cut and free are drawn through
        // drawBadgeIcon with empty text, so they come back right-aligned in a 60x30dp bitmap, or
        // null on failure.
        switch (badgeType) {
            case TYPE_POINT:
                ret = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_badge_point);
                break;
            case TYPE_NUMBER:
                ret = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_badge_number);
                break;
            case TYPE_NEW:
                ret = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_badge_new);
                break;
            case TYPE_HOT:
                ret = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_badge_hot);
                break;
            case TYPE_CUT:
                ret = drawBadgeIcon("", R.drawable.icon_badge_cut, context);
                break;
            case TYPE_FREE:
                ret = drawBadgeIcon("", R.drawable.icon_badge_free, context);
                break;
            default:
                ret = null;
                break;
        }
        return ret;
    }

}
