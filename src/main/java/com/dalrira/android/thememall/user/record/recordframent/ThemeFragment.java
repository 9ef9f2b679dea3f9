/*
 * Supplies the theme-specific hooks of RecordBaseFragment for a three-column grid of theme
 * records. Each bound item gets a sized preview, a downloaded tag for locally stored themes, and a
 * tap handler that calls openDetail. openDetail launches the online theme detail screen and then
 * reports the operation in the background. The other overrides return fixed layout, image,
 * channel, type-name and topic values to the base class.
 */
package com.dalrira.android.thememall.user.record.recordframent;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dalrira.android.thememall.theme.ui.OnlineThemeDetailActivity;
import com.dalrira.android.thememall.user.record.OpenDetailClickerListener;
import com.dalrira.android.thememall.user.record.bean.ThemeInfo;
import com.dalrira.os.show.R;

import unnamed.BusinessUtil;
import unnamed.LocalItemChecker;
import unnamed.RecordHelper;
import unnamed.StaticsUploader;
import unnamed.ThemeLocalChecker;
import unnamed.ViewHolder;

public class ThemeFragment extends RecordBaseFragment<ThemeInfo> {

    private static final java.lang.String TAG = "ThemeFragment";

    public ThemeFragment() {
    }

    /**
     * Attaches an empty argument bundle, so getArguments returns a non-null Bundle for fragments
     * created here.
     */
    public static ThemeFragment newInstance() {
        Bundle bundle = new Bundle();
        ThemeFragment fragment = new ThemeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void bindItem(ViewHolder holder, final ThemeInfo theme, int position) {
        // Both sizes come from dimension resources, so the corner overlay and the loaded preview
        // share one pixel size on every screen density.
        int itemWidth = getResources().getDimensionPixelSize(R.dimen.record_common_item_width);
        int itemHeight = getResources().getDimensionPixelSize(R.dimen.record_common_item_height);
        RecordHelper.resizeView(holder.findImageView(R.id.imgGridCenter_corner), itemHeight, itemWidth);
        RecordHelper.loadImage(getActivity(), theme.mainPrevUrl, itemWidth, itemHeight, R.drawable.no_theme, holder.findImageView(R.id.icon));
        holder.findTextView(R.id.tv_title).setText(theme.name);
        // getChecker builds a new ThemeLocalChecker on each call, so one checker is created per
        // bound item. The tag is shown only when isLocal reports this rid.
        holder.findImageView(R.id.downloadTag).setVisibility(getChecker().isLocal(theme.rid) ? View.VISIBLE : View.GONE);
        holder.findImageView(R.id.icon).setOnClickListener(new OpenDetailClickerListener<ThemeInfo>(theme,position) {
            @Override
            protected void onItemClick(ThemeInfo theme, int position) {
                ThemeFragment.this.openDetail(theme,position);
            }
        });
    }

    @Override
    protected void openDetail(ThemeInfo theme, int position) {
        try {
            Intent intent = new Intent(getActivity(), OnlineThemeDetailActivity.class);
            intent.putExtra("rid", theme.rid);
            intent.putExtra("rname", BusinessUtil.chooseUrl(theme.name, theme.enname));
            intent.putExtra("detail_theme_type", 0);
            intent.putExtra("from_banner", false);
            intent.putExtra("banner_id", 0);
            intent.putExtra("entrance_form", 1);
            startActivity(intent);
            // This runs only after startActivity returns normally. If launching throws, the catch
            // below also skips the report.
            StaticsUploader.reportOperationInBackground(theme.id, theme.rid, 0, -1, 1,
                    -1, -1, 9, position, false, 0L);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public LocalItemChecker getChecker() {
        return new ThemeLocalChecker();
    }

    @Override
    protected int getItemLayout(int position) {
        return R.layout.view_recordadapter_item;
    }

    @Override
    public int getEmptyImageRes() {
        return R.drawable.no_theme;
    }


    @Override
    protected int getChannel() {
        // Returns 9, the same value openDetail passes as a literal to the operation report.
        return 9;
    }

    @Override
    protected int getSpanCount() {
        return 3;
    }

    @Override
    protected java.lang.String getTypeName() {
        return "theme";
    }

    @Override
    protected int getTopic() {
        return 0;
    }

}
