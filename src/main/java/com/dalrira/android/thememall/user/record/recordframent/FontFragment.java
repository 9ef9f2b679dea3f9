/*
 * Font tab of the bought records list, plugging font-specific pieces into RecordBaseFragment: a
 * two-column grid, its own item layout and empty image, and the topic, type name and channel used
 * to request pages. bindItem fills each cell and wires the thumbnail click to openDetail, which
 * starts the font preview by class name and reports the open.
 */
package com.dalrira.android.thememall.user.record.recordframent;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrira.android.thememall.user.record.OpenDetailClickerListener;
import com.dalrira.android.thememall.user.record.bean.FontInfo;
import com.dalrira.os.show.R;

import unnamed.FontLocalChecker;
import unnamed.LocalItemChecker;
import unnamed.RecordHelper;
import unnamed.StaticsUploader;
import unnamed.ViewHolder;

public class FontFragment extends RecordBaseFragment<FontInfo> {

    public static FontFragment newInstance() {
        Bundle args = new Bundle();
        FontFragment fragment = new FontFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void bindItem(ViewHolder holder, FontInfo fontInfo, int position) {
        // Font cells use their own width and height dimensions, separate from the common ones the
        // lock screen tab uses.
        int w = getResources().getDimensionPixelSize(R.dimen.record_font_item_width);
        int h = getResources().getDimensionPixelSize(R.dimen.record_font_item_height);
        RecordHelper.resizeView(holder.findImageView(R.id.imgGridCenter_corner), h, w);
        //缩略图
        RecordHelper.loadImage(getActivity(), fontInfo.prevUrl, w, h, R.drawable.no_theme, holder.findImageView(R.id.icon));
        //名称
        TextView textView = holder.findTextView(R.id.tv_title);
        textView.setText(RecordHelper.stripExtension(fontInfo.name));
        //下载完成
        ImageView imgView = holder.findImageView(R.id.downloadTag);
        // The string id is parsed with Long.valueOf, and a new FontLocalChecker from getChecker
        // decides whether the downloaded tag shows.
        imgView.setVisibility(getChecker().isLocal(Long.valueOf(fontInfo.id)) ? View.VISIBLE : View.GONE);
        //打开详情
        holder.findImageView(R.id.icon).setOnClickListener(new OpenDetailClickerListener<FontInfo>(fontInfo, position) {
            @Override
            protected void onItemClick(FontInfo data, int position) {
                openDetail(data, position);
            }
        });
    }

    @Override
    protected void openDetail(FontInfo info, int postion) {
        // Any exception, whether from parsing the id or from startActivity finding no matching
        // activity, is caught and printed, so a bad record leaves the screen unchanged.
        try {
            Intent intent = new Intent();
            // The target is named by a string rather than a class reference, so it is resolved
            // only when the intent is started.
            intent.setClassName(getActivity(), "com.dalrira.android.thememall.font.OnlineFontPreview");
            intent.putExtra("rid", Long.valueOf(info.id));
            intent.putExtra("rname", RecordHelper.stripExtension(info.name));
            intent.putExtra("from_banner", false);
            intent.putExtra("banner_id", 0L);
            intent.putExtra("entrance_form", 2);
            startActivity(intent);
            // The reported 5 and 8 equal getTopic and getChannel, and postion is the clicked
            // cell's adapter position.
            StaticsUploader.reportOperationInBackground(Long.valueOf(info.id),
                    -1L, 5, -1, 1, -1, -1, 8,
                    postion, false, 0L);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public LocalItemChecker getChecker() {
        return new FontLocalChecker();
    }

    @Override
    protected int getItemLayout(int viewType) {
        return R.layout.view_recordadapter_font_item;
    }

    @Override
    public int getEmptyImageRes() {
        return R.drawable.no_font;
    }

    @Override
    protected int getSpanCount() {
        return 2;
    }

    @Override
    protected int getTopic() {
        return 5;
    }

    @Override
    protected String getTypeName() {
        return "font";
    }

    @Override
    protected int getChannel() {
        return 8;
    }
}
