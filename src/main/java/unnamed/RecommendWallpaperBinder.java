/*
 * Binds a recommended dynamic wallpaper tile. Glide loads the preview URL. A tap opens the video
 * wallpaper preview when storage permissions are granted, and otherwise shows a permission-denied
 * dialog. A private helper checks whether a wallpaper id is among the presenter's loaded
 * wallpapers.
 */
package unnamed;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalrira.android.thememall.bean.entry.DynamicWallpaperEntry;
import com.dalrira.android.thememall.common.permission.PermissionDenyDialogFragment;
import com.dalrira.android.thememall.wallpaper.bean.WallpaperInfo;
import com.dalrira.android.thememall.wallpaper.view.OnlineVideoWallpaperPreview;
import com.dalrira.os.show.R;

import java.util.ArrayList;

public class RecommendWallpaperBinder {

    public static final String TAG = "RecommendWallpaper";
    private static final long CLICK_INTERVAL = 1000L;
    private static long lastClickTime;

    private RecommendWallpaperBinder() {
    }

    public static void bindWallpaper(final Context context, BaseViewHolder helper, int position, DynamicWallpaperEntry.DataBean dataBean) {

        final ImageView imageView = (ImageView) helper.getView(R.id.single_imageview);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Permission is checked on each tap rather than at bind time, so a grant made
                // after binding takes effect without a rebind.
                if (PermissionUtil.hasPermissions(context, PermissionDispatcher.STORAGE_PERMISSIONS)) {
                    Intent intent = new Intent(context, OnlineVideoWallpaperPreview.class);
                    // The whole DataBean is passed as an extra, so it must be Serializable or
                    // Parcelable for this putExtra overload to compile.
                    intent.putExtra("wallpaper_entry", dataBean);
                    context.startActivity(intent);
                } else {
                    String dialogTag = PermissionDenyDialogFragment.class.getName();
                    // The context is cast to Activity here, so this branch needs an Activity
                    // context.
                    FragmentManager fragmentManager = ((Activity) context).getFragmentManager();
                    // The tag lookup keeps repeated taps from stacking several dialogs.
                    if (fragmentManager.findFragmentByTag(dialogTag) == null) {
                        DialogFragment permissionDenyDialogFragment = PermissionDenyDialogFragment.newInstance(PermissionDispatcher.STORAGE_PERMISSIONS);
                        permissionDenyDialogFragment.show(((Activity) context).getFragmentManager(), dialogTag);
                    }
                }
            }
        });
        Glide.with(context).load(dataBean.getPvurl()).into(imageView);
    }

    /**
     * Scans the list by id and stops at the first match; a null or empty list gives false.
     */
    private static boolean containsWallpaper(long wallpaperId) {
        boolean contains = false;
        ArrayList<WallpaperInfo> list = SingletonRegistry.getWallpaperPresenter().getWallpaperInfos();
        if (list != null && list.size() > 0) {
            for (WallpaperInfo info : list) {
                if (wallpaperId == info.id) {
                    contains = true;
                    break;
                }
            }
        }
        return contains;
    }
}
