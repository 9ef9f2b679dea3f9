/*
 * Fills one lock-screen or live-wallpaper grid cell from a LockScreenEntry. It picks a
 * bottom-right status badge (downloaded, new or cleared), sets the localized title, the price and
 * the score texts, and wires a click that opens the matching preview screen. It then loads the
 * rounded preview image with that badge and an optional corner mark. Download state is read once,
 * from the lock-screen presenter and LiveWallpaperStore, and is reused for both marks. The click
 * handler reads the entry from listData at click time and reports the operation in the background.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.dalrira.android.thememall.bean.entry.LockScreenEntry;
import com.dalrira.android.thememall.common.utils.picasso.QUADRANT;
import com.dalrira.android.thememall.wallpaper.view.OnlineDynamicWallpaperPreview;
import com.dalrira.android.thememall.wallpaper.view.OnlineLockScreenPreviewActivity;
import com.dalrira.os.show.R;

import java.util.ArrayList;
import java.util.Locale;

public class LockScreenBinder {

    private LockScreenBinder() {
    }

    public static void bindLockScreenItem(final Context context, BaseViewHolder baseViewHolder
            , final int position, final LockScreenEntry lockScreen
            , final ArrayList<LockScreenEntry> listData, final RecyclerView.Adapter adapter, final int module) {
        // An entry counts as downloaded if the lock-screen presenter has a scene for its id or the
        // live-wallpaper store has it; the result also suppresses the reward and gravity-3 corner
        // marks below.
        boolean isDownloaded = SingletonRegistry.getLockScreenPresenter().hasScene(lockScreen.getId())
                || LiveWallpaperStore.getInstance().isDownloaded(lockScreen.getId());
        // Badge priority is downloaded, then new, then cleared; when the mark gravity is 3 and
        // neither of the first two applies, the badge stays as constructed.
        MarkEntry downloadedMark = new MarkEntry(QUADRANT.BOTTOM_RIGHT);
        if (isDownloaded) {
            downloadedMark.setResourceId(R.drawable.theme_downloaded);
        } else if (SingletonRegistry.getLockScreenPresenter().isNew(lockScreen.getId())) {
            downloadedMark.setResourceId(R.drawable.theme_new);
        } else if (lockScreen.getMark_gravity() != 3) {
            downloadedMark.setPath(null);
            downloadedMark.setResourceId(0);
        }

        TextView textView = (TextView) baseViewHolder.getView(R.id.textLeft);
        if (LocaleUtil.getLanguageType(AppInitializer.getAppContext()) == LocaleUtil.LANG_ENGLISH) {
            textView.setText(lockScreen.getEnname());
        } else {
            textView.setText(lockScreen.getName());
        }
        // A price tag wins over everything; otherwise charged entries show the formatted price and
        // free ones show the "free" string.
        TextView price = (TextView) baseViewHolder.getView(R.id.charge_left);
        if (!TextUtils.isEmpty(lockScreen.getPrice_tag())) {
            price.setText(lockScreen.getPrice_tag());
        } else if (lockScreen.getIsCharge()) {
            price.setText(StringFormatUtil.formatPrice(lockScreen.getPrice()));
        } else {
            price.setText(context.getString(R.string.free));
        }

        TextView scoreTextView = (TextView) baseViewHolder.getView(R.id.score_left);
        // The score shows only for a positive value when DeviceUtil's brand check is false; for
        // example, score 5 renders "(5", then the localized score text, then ")".
        if (lockScreen.getScore() > 0 && !DeviceUtil.isCmccBrand()) {
            scoreTextView.setVisibility(View.VISIBLE);
            scoreTextView.setText(String.format(Locale.getDefault(), "(%d%s)"
                    , lockScreen.getScore(), context.getString(R.string.score)));
        } else {
            scoreTextView.setVisibility(View.GONE);
        }

        final ImageView imageView = baseViewHolder.getView(R.id.imgGridLeft);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entry is re-read from listData at click time, so this bounds check keeps a
                // list that shrank after binding from throwing IndexOutOfBoundsException.
                if (position < listData.size()) {
                    LockScreenEntry lockScreen = listData.get(position);
                    if (lockScreen != null) {
                        // As in OnlineLockScreenAdapter: lock screens (module 6) open the lock-screen
                        // preview, live wallpapers the live-wallpaper preview.
                        Intent intent = new Intent(context, module == 6 ? OnlineLockScreenPreviewActivity.class
                                : OnlineDynamicWallpaperPreview.class);
                        intent.putExtra("rid", lockScreen.getId());
                        intent.putExtra("rname", BusinessUtil.chooseUrl(lockScreen.getName(), lockScreen.getEnname()));
                        intent.putExtra("from_banner", false);
                        intent.putExtra("banner_id", 0L);
                        intent.putExtra("entrance_form", 0);
                        context.startActivity(intent);

                        // Opening the item clears its pending id; the whole adapter is refreshed
                        // only when the id was actually in the set.
                        if (AppState.getInstance().getPendingIds().remove(lockScreen.getId())) {
                            adapter.notifyDataSetChanged();
                        }

                        StaticsUploader.reportOperationInBackground(lockScreen.getId(), lockScreen.getId(), 6, -1, 1, -1,
                                lockScreen.getChannel(), 9, position, false, 0L);
                    }
                }
            }
        });

        MarkEntry cornerMark = null;
        // The reward icon goes top-left only for charged entries with gravity 0, positive
        // incscore, not downloaded and a false brand check. Otherwise a nonzero gravity places the
        // corner image at the mapped quadrant, and gravity 3 does so only while not downloaded.
        // Gravity 0 without a reward leaves cornerMark null.
        if (lockScreen.getIsCharge() && lockScreen.getMark_gravity() == 0
                && lockScreen.getIncscore() > 0 && !isDownloaded && !DeviceUtil.isCmccBrand()) {
            cornerMark = new MarkEntry();
            cornerMark.setQuadrant(QUADRANT.TOP_LEFT);
            cornerMark.setResourceId(R.drawable.reward_score_icon);
        } else if (lockScreen.getMark_gravity() != 0) {
            if (lockScreen.getMark_gravity() == 3) {
                if (!isDownloaded) {
                    cornerMark = new MarkEntry();
                    cornerMark.setQuadrant(QUADRANT.mapLegacyGravityToQuadrant(lockScreen.getMark_gravity()));
                    cornerMark.setPath(lockScreen.getCorner_mark());
                }
            } else {
                cornerMark = new MarkEntry();
                cornerMark.setQuadrant(QUADRANT.mapLegacyGravityToQuadrant(lockScreen.getMark_gravity()));
                cornerMark.setPath(lockScreen.getCorner_mark());
            }

        }
        PicassoUtil.loadRounded(context, imageView, lockScreen.getPurl(), true, downloadedMark, cornerMark);
    }
}
