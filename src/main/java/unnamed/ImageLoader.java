package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * Images of push notifications, one logo and one picture per task under files/push/.
 */
public class ImageLoader {

    public static String getLogoPath(Context context, long taskId) {
        return new File(new File(context.getFilesDir(), "push"), taskId + "_logo").getPath();
    }

    public static String getPicturePath(Context context, long taskId) {
        return new File(new File(context.getFilesDir(), "push"), taskId + "_picture").getPath();
    }

    /**
     * Null when the file is missing or does not decode.
     */
    public static Bitmap loadLogo(Context context, long taskId) {
        return BitmapFactory.decodeFile(getLogoPath(context, taskId));
    }

    public static Bitmap loadPicture(Context context, long taskId) {
        return BitmapFactory.decodeFile(getPicturePath(context, taskId));
    }

    public static boolean deleteLogo(Context context, long taskId) {
        return new File(getLogoPath(context, taskId)).delete();
    }

    public static boolean deletePicture(Context context, long taskId) {
        return new File(getPicturePath(context, taskId)).delete();
    }
}
