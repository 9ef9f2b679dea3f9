/*
 * Turns one DownloadInfo2 record into what a download list needs: menu labels, a delete prompt,
 * progress ring styling and text, an icon, a display name, and the screen to open once the
 * download has finished. Every method reads the status, item type, name, cpid, progress and sizes
 * from the wrapped record, which is set once at construction and is never null. getProgressColors
 * feeds bindProgress, and isDone decides which labels getMenuItems returns. openDetail finds the
 * item's cpid in the matching local list and passes that index to a preview screen.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.dalrira.android.thememall.bean.entry.LocalFontItem;
import com.dalrira.android.thememall.bean.theme.ThemeInfo;
import com.dalrira.android.thememall.common.view.circleprogress.DonutProgress;
import com.dalrira.android.thememall.ring.ui.LocalRingListActivity;
import com.dalrira.android.thememall.theme.ui.LocalThemeDetailActivity;
import com.dalrira.os.show.R;

import java.io.File;
import java.util.ArrayList;

public class DownloadItemHelper {
    private static final String TAG = "SectionHelper";
    private final DownloadInfo2 downloadInfo;

    /**
     * Rejecting a null record here means no later method needs its own null check on downloadInfo.
     */
    public DownloadItemHelper(DownloadInfo2 downloadInfo) {
        if (downloadInfo == null) {
            throw new NullPointerException("Download manager item info is error!");
        }
        this.downloadInfo = downloadInfo;
    }

    /**
     * A finished download offers one entry, which deletes its record. Any other status offers two
     * entries in a fixed order, download again then delete, so callers that act on the chosen
     * position depend on this order.
     */
    public String[] getMenuItems(Context context) {
        if (isDone()) {
            return new String[]{context.getString(R.string.delete_record)};
        }
        return new String[]{context.getString(R.string.download_again)
                , context.getString(R.string.delete)};
    }

    /**
     * Fills the item name into a template chosen by type; only types 1, TYPE_LOCKSCREEN, TYPE_FONT
     * and TYPE_RING have a template.
     */
    public String getDeleteHint(Context context) {
        int type = downloadInfo.getDownloadItem().getType();
        String name = downloadInfo.getDownloadItem().getName();
        // The builder starts as null and appendFormatted returns the builder to keep, so it is
        // still null afterwards only when no case matched.
        StringBuilder msgBuilder = null;
        switch (type) {
            case 1:
                msgBuilder = StringFormatUtil.appendFormatted(msgBuilder
                        , context.getString(R.string.delete_theme_remind), name);
                break;
            case ThemeTypes.TYPE_LOCKSCREEN:
                msgBuilder = StringFormatUtil.appendFormatted(msgBuilder
                        , context.getString(R.string.delete_lock_remind), name);
                break;
            case ThemeTypes.TYPE_FONT:
                msgBuilder = StringFormatUtil.appendFormatted(msgBuilder
                        , context.getString(R.string.delete_font_remind), name);
                break;
            case ThemeTypes.TYPE_RING:
                msgBuilder = StringFormatUtil.appendFormatted(msgBuilder
                        , context.getString(R.string.delete_ring_remind), name);
                break;
        }
        // Any other type, for example 4, falls back to the plain delete string without the name.
        if (msgBuilder == null) {
            return context.getString(R.string.delete);
        }
        return msgBuilder.toString();
    }

    /**
     * A null view makes this a no-op. The label text is set to empty so the ring shows only the
     * progress value.
     */
    public void bindProgress(Context context, DonutProgress progress) {
        if (progress == null) {
            return;
        }
        int[] styles = getProgressColors();
        // Checks the three-slot layout that getProgressColors returns: background drawable,
        // finished stroke color, unfinished stroke color.
        if ((styles == null) || (styles.length != 3)) {
            return;
        }
        progress.setBackground(context.getDrawable(styles[0]));
        progress.setFinishedStrokeColor(ContextCompat.getColor(context, styles[1]));
        progress.setUnfinishedStrokeColor(ContextCompat.getColor(context, styles[2]));
        progress.setProgress(downloadInfo.getProgress());
        progress.setText("");
    }

    private int[] getProgressColors() {
        // background res, finish stroke color, unfinished stoke color.
        int[] styles = new int[3];

        int status = downloadInfo.getDownloadStatus();

        if (status == DownloadInfo2.STATUS_RUNNING) {
            styles[0] = R.drawable.resume_bg;
            styles[1] = R.color.download_cir_finish;
            styles[2] = R.color.download_cir_unfinish;

        } else if (status == DownloadInfo2.STATUS_PAUSED_BY_APP || status == DownloadInfo2.STATUS_PENDING) {
            styles[0] = R.drawable.dowloading_bg;
            styles[1] = R.color.download_cir_finish;
            styles[2] = R.color.download_cir_unfinish;

        } else if (DownloadInfo2.isStatusClientOrServerError(status)) {
            // On a client or server error only the finished part takes the fail color and the rest
            // keeps the unfinished color. Every other status not matched above colors both parts
            // with the fail color.
            styles[0] = R.drawable.resume_bg;
            styles[1] = R.color.download_cir_fail;
            styles[2] = R.color.download_cir_unfinish;
        } else {
            styles[0] = R.drawable.resume_bg;
            styles[1] = R.color.download_cir_fail;
            styles[2] = R.color.download_cir_fail;
        }

        return styles;
    }

    /**
     * Only STATUS_SUCCESS counts as done.
     */
    public boolean isDone() {
        return downloadInfo.getDownloadStatus() == DownloadInfo2.STATUS_SUCCESS;
    }

    /**
     * Open UI according to the download info.
     *
     * @param context context
     */
    public void openDetail(Context context) {
        if (context == null) {
            return;
        }
        // Only successful downloads open anything; for any other status, or a null destination
        // path, the call does nothing.
        final int status = downloadInfo.getDownloadStatus();
        if (DownloadInfo2.isStatusSuccess(status)) {
            String filePath = downloadInfo.getDestination();
            if (filePath == null) {
                return;
            }

            // Type 4 takes the same path as type 1: both look up the cpid in the local theme list.
            boolean isZip = downloadInfo.getDownloadItem().getType() == 4;
            if (downloadInfo.getDownloadItem().getType() == 1 || isZip) {
                //theme
                long cpId = downloadInfo.getDownloadItem().getCpid();
                // The cast is needed because putParcelableArrayListExtra takes an ArrayList.
                ArrayList<ThemeInfo> list = (ArrayList<ThemeInfo>) SingletonRegistry.getThemeFacade().getLocalThemes();
                int index = -1;
                // This loop has no break, so when several themes share the cpid the last matching
                // index is used; the searches further below stop at the first match.
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).cpid == cpId) {
                        index = i;
                    }
                }
                // The whole list travels with the index so the detail screen can show the found
                // theme among the others. If the cpid is not found, the miss is only logged.
                if (index != -1) {
                    Intent intent = new Intent(context, LocalThemeDetailActivity.class);
                    intent.putExtra("local_index", index);
                    intent.putParcelableArrayListExtra("local_entry_list_index", list);
                    context.startActivity(intent);
                } else {
                    QikuLogger.debug("SectionHelper", "openDetail: Can not find this index in theme list! ");
                }
            } else if (downloadInfo.getDownloadItem().getType() == ThemeTypes.TYPE_LOCKSCREEN) {
                // The lock screen, type-11 and font previews are started by class name and receive
                // only the index, so the index must refer to the same list the target screen
                // loads. A miss starts nothing.
                long cpId = downloadInfo.getDownloadItem().getCpid();
                ArrayList<SceneInfo> list = SingletonRegistry.getLockScreenPresenter().getLockScreenInfos();
                int index = -1;
                for (int i = 0; i < list.size(); i++) {
                    if (cpId == list.get(i).cpid) {
                        index = i;
                        break;
                    }
                }

                if (index != -1) {
                    Intent intent = new Intent();
                    intent.setClassName(context, "com.dalrira.android.thememall.wallpaper.view.LocalLockScreenPreviewActivity");
                    intent.putExtra("local_index", index);
                    context.startActivity(intent);
                }
            } else if (downloadInfo.getDownloadItem().getType() == 11) {
                long cpId = downloadInfo.getDownloadItem().getCpid();
                ArrayList<SceneInfo> list = LiveWallpaperStore.getInstance().getSceneList();
                int index = -1;
                for (int i = 0; i < list.size(); i++) {
                    if (cpId == list.get(i).cpid) {
                        index = i;
                        break;
                    }
                }
                if (index != -1) {
                    Intent intent = new Intent();
                    intent.setClassName(context, "com.dalrira.android.thememall.wallpaper.view.LocalDynamicWallpaperPreview");
                    intent.putExtra("local_index", index);
                    context.startActivity(intent);
                }
            } else if (downloadInfo.getDownloadItem().getType() == ThemeTypes.TYPE_FONT) {
                long cpId = downloadInfo.getDownloadItem().getCpid();
                ArrayList<LocalFontItem> list = SingletonRegistry.getFontModel().getLocalFonts();
                int index = -1;
                for (int i = 0; i < list.size(); i++) {
                    if (cpId == list.get(i).cpid) {
                        index = i;
                        break;
                    }
                }
                if (index != -1) {
                    Intent intent = new Intent();
                    intent.setClassName(context, "com.dalrira.android.thememall.font.LocalFontPreview");
                    intent.putExtra("local_index", index);
                    context.startActivity(intent);
                }
            } else if (filePath.endsWith(".apk")) {
                //install
                File apkFile = new File(filePath);
                // The ".apk" branch is reached only for types other than 1, 4, TYPE_LOCKSCREEN, 11
                // and TYPE_FONT. If the file is missing, nothing happens.
                if (!apkFile.exists()) {
                    return;
                }
                // The installer is started with the application context, not the context passed
                // in.
                PackageUtil.installApk(AppInitializer.getAppContext(), apkFile.getAbsolutePath());
            } else if (downloadInfo.getDownloadItem().getType() == ThemeTypes.TYPE_RING) {
                Intent intent = new Intent(context, LocalRingListActivity.class);
                intent.putExtra("ring_key", 0);
                context.startActivity(intent);
            } else if (downloadInfo.getDownloadItem().getType() == 7) {
                Intent intent = new Intent(context, LocalRingListActivity.class);
                intent.putExtra("ring_key", 3);
                context.startActivity(intent);
            } else if (downloadInfo.getDownloadItem().getType() == 13) {
                Intent intent = new Intent(context, LocalRingListActivity.class);
                intent.putExtra("ring_key", 9);
                context.startActivity(intent);
            }
        }
    }

    /**
     * Produces "downloaded|total". A STATUS_SUCCESS download shows the formatted total alone
     * instead.
     */
    public String getProgressText() {
        int status = downloadInfo.getDownloadStatus();
        String totalMsg = StringFormatUtil.formatByteCount(downloadInfo.getTotalSize());
        StringBuilder text = null;
        // Multiplying before dividing keeps whole-number precision: progress 40 with total 5000
        // gives 40 * 5000 / 100 = 2000 bytes, whereas dividing first would give 40 / 100 = 0.
        text = StringFormatUtil.appendFormatted(text, "%s|%s"
                , StringFormatUtil.formatByteCount(downloadInfo.getProgress() * downloadInfo.getTotalSize() / 100), totalMsg);

        if (status == DownloadInfo2.STATUS_SUCCESS) {
            text = new StringBuilder();
            text.append(totalMsg);
        }

        return text.toString();
    }

    /**
     * Type 1 and every unlisted type share icon_theme.
     */
    public int getIconResId() {
        int type = downloadInfo.getDownloadItem().getType();
        switch (type) {
            case 1:
                return R.drawable.icon_theme;
            case ThemeTypes.TYPE_LOCKSCREEN:
                return R.drawable.icon_locksreen;
            case ThemeTypes.TYPE_FONT:
                return R.drawable.icon_font;
            case ThemeTypes.TYPE_RING:
                return R.drawable.icon_ring;
            default:
                return R.drawable.icon_theme;
        }
    }

    /**
     * A null or empty name becomes "". For TYPE_FONT items everything from the first dot on is
     * dropped, so "Sans.Bold.ttf" shows as "Sans".
     */
    public String getDisplayName() {
        int type = downloadInfo.getDownloadItem().getType();
        String name = downloadInfo.getDownloadItem().getName();
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        if (type == ThemeTypes.TYPE_FONT && name.indexOf(".") >= 0) {
            name = name.substring(0, name.indexOf("."));
        }
        return name;
    }
}
