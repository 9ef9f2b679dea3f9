package unnamed;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import androidx.core.content.FileProvider;

import com.dalrira.os.show.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;

public class ShareUtil {

    private static final String TAG = "ShareUtil";

    /**
     * 分享图片
     *
     * @param sharedView 分享期间暂时不可点击的View
     * @param url        图片的Url
     */
    public static void shareImageByUrl(final View sharedView, final String url) {
        // The activity is checked here, before the thread starts, so a finishing or destroyed
        // activity gets no download and no chooser.
        final Activity activity = UiUtil.findActivity(sharedView);
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            QikuLogger.error(TAG, "Activity state invalid");
            return;
        }
        // Picasso's get() loads synchronously and may not run on the main thread, so the work goes
        // on a new thread.
        new Thread(new Runnable() {

            @Override
            public void run() {
                File file = new File(PathUtil.getCachePath("Share_", url));
                try {
                    Bitmap bitmap = Picasso.get().load(url).get();

                    // An existing file is kept and the freshly downloaded bitmap is dropped,
                    // although the download still happens first.
                    if (!file.exists()) {
                        BitmapUtils
                                .saveBitmap(Bitmap.CompressFormat.PNG, bitmap, file.getName(),
                                        file.getParent());
                    }
                } catch (IOException e) {

                    // A failed download is only printed; the canRead check below still decides, so
                    // a file cached earlier can still be shared.
                    e.printStackTrace();
                }
                if (file.canRead()) {
                    // This runs on the worker thread, so the clickable changes are posted to the
                    // view's UI thread.
                    sharedView.post(new Runnable() {

                        @Override
                        public void run() {
                            sharedView.setClickable(false);
                        }
                    });
                    shareImageFile(activity, file.getAbsolutePath());
                    // Clicks come back 300 ms after this post, which blocks repeated taps while
                    // the chooser opens.
                    sharedView.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            sharedView.setClickable(true);
                        }
                    }, 300);
                }
            }
        }).start();
    }



    /**
     * 分享图片
     *
     * @param picFilePath 后缀不是 .jpg 或 .png 时会复制为 .jpg 文件
     */
    public static void shareImageFile(Activity activity, String picFilePath) {
        File picFile = new File(picFilePath);
        // Example: "Share_abc" is copied to "Share_abc.jpg" with mode 0777 and the copy is shared;
        // the check is case-sensitive, so ".PNG" is copied too.
        if (!picFile.getName().endsWith(".jpg") && !picFile.getName().endsWith(".png")) {
            File fileExt = new File(picFilePath + ".jpg");
            FileUtils2.copyFileWithMode(picFile, fileExt, 0777);
            picFile = fileExt;
        }

        // If FileUtils2.isCacheValid rejects the file, the method returns without showing a
        // chooser.
        if (!FileUtils2.isCacheValid(picFile)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (DeviceUtil.isAboveMarshmallow()) {
            Uri directShareUri = null;
            Uri contentUri = findOrInsertMediaUri(activity, picFile);
            if (contentUri != null) {
                directShareUri = contentUri;
            } else {
                // The authority must match a FileProvider declared by the app, or getUriForFile
                // throws.
                directShareUri = FileProvider.getUriForFile(activity,
                        "com.dalrira.os.show.fileprovider", picFile);
            }
            // The read grant lets the receiving app open the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(directShareUri, "image/*");
            intent.putExtra(Intent.EXTRA_STREAM, directShareUri);
            QikuLogger.debug(TAG, "contentUri = " + directShareUri);
        } else {
            Uri picUri = Uri.fromFile(picFile);
            QikuLogger.debug(TAG, "PicUri = " + picUri);
            intent.putExtra(Intent.EXTRA_STREAM, picUri);
        }
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share_to)));
    }

    public static Uri findOrInsertMediaUri(Context context, File file) {
        String fileName = file.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{
                        MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + " = ?",
                new String[]{
                        fileName
                }, null);
        Uri queryUri = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int id = cursor.getInt(cursor
                        .getColumnIndex(MediaStore.MediaColumns._ID));
                Uri baseUri = Uri.parse("content://media/external/images/media");
                queryUri = Uri.withAppendedPath(baseUri, "" + id);
            }
            cursor.close();
        }
        if (queryUri == null) {
            ContentValues values = new ContentValues(1);
            values.put(MediaStore.Images.Media.DATA, fileName);

            queryUri = context.getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }

        return queryUri;
    }
}
