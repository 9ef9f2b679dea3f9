/*
 * Lock screen tab of the bought records list, supplying RecordBaseFragment with a three-column
 * grid, the shared record item layout, its empty image, and the topic, type name and channel used
 * for requests. bindItem fills each cell and wires the thumbnail to openDetail, which opens
 * OnlineLockScreenPreviewActivity by class reference and reports the open.
 */
package com.dalrira.android.thememall.user.record.recordframent;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrira.android.thememall.user.record.OpenDetailClickerListener;
import com.dalrira.android.thememall.user.record.bean.LockScreenInfo;
import com.dalrira.android.thememall.wallpaper.view.OnlineLockScreenPreviewActivity;
import com.dalrira.os.show.R;

import unnamed.BusinessUtil;
import unnamed.LocalItemChecker;
import unnamed.LockscreenLocalChecker;
import unnamed.RecordHelper;
import unnamed.StaticsUploader;
import unnamed.ViewHolder;

public class LockscreenFragment extends RecordBaseFragment<LockScreenInfo> {


    public static LockscreenFragment newInstance() {
        Bundle args = new Bundle();
        LockscreenFragment fragment = new LockscreenFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void bindItem(ViewHolder holder, LockScreenInfo lockScreenInfo, int position) {
        // Uses the common record item dimensions, not the font ones, for both the corner view and
        // the loaded thumbnail.
        int w = getResources().getDimensionPixelSize(R.dimen.record_common_item_width);
        int h = getResources().getDimensionPixelSize(R.dimen.record_common_item_height);
        RecordHelper.resizeView(holder.findImageView(R.id.imgGridCenter_corner), h, w);
        //缩略图
        RecordHelper.loadImage(getActivity(), lockScreenInfo.prevUrl, w, h, R.drawable.no_theme, holder.findImageView(R.id.icon));
        //名称
        TextView textView = holder.findTextView(R.id.tv_title);
        // The raw name is shown here, while openDetail passes BusinessUtil.chooseUrl of name and
        // enname to the preview as rname.
        textView.setText(lockScreenInfo.name);
        //下载完成
        ImageView imgView = holder.findImageView(R.id.downloadTag);
        // The downloaded tag shows only when a new LockscreenLocalChecker reports the id as local;
        // the string id is parsed with Long.valueOf first.
        imgView.setVisibility(getChecker().isLocal(Long.valueOf(lockScreenInfo.id)) ? View.VISIBLE : View.GONE);
        //打开详情
        holder.findImageView(R.id.icon).setOnClickListener(new
                                                                   OpenDetailClickerListener<LockScreenInfo>(lockScreenInfo, position) {
                                                                       @Override
                                                                       protected void onItemClick(LockScreenInfo data, int position) {
                                                                           openDetail(data, position);
                                                                       }
                                                                   });
    }

    @Override
    protected void openDetail(LockScreenInfo info, int position) {
        // Exceptions from parsing the id or from starting the activity are caught and printed, so
        // a bad record leaves the screen unchanged.
        try {
            Intent intent = new Intent(getActivity(), OnlineLockScreenPreviewActivity.class);
            intent.putExtra("rid", Long.valueOf(info.id));
            intent.putExtra("rname", BusinessUtil.chooseUrl(info.name, info.enname));
            intent.putExtra("from_banner", false);
            intent.putExtra("banner_id", 0L);
            // These extras use the font tab's keys and values, except that rname comes from
            // chooseUrl rather than a stripped file name.
            intent.putExtra("entrance_form", 2);
            startActivity(intent);

            // Unlike the font tab, this calls reportOperation, passes 6, which equals getTopic,
            // and leaves out the channel and position arguments.
            StaticsUploader.reportOperation(Long.valueOf(info.id),
                    -1L, 6, -1, 1, -1, -1, false, 0L);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public LocalItemChecker getChecker() {
        return new LockscreenLocalChecker();
    }

    @Override
    protected int getItemLayout(int viewType) {
        return R.layout.view_recordadapter_item;
    }

    @Override
    public int getEmptyImageRes() {
        return R.drawable.no_lockscreen;
    }


    @Override
    protected int getSpanCount() {
        // Three columns here against two for fonts; setupAdapter passes this count to both the
        // grid manager and its span lookup.
        return 3;
    }

    @Override
    protected int getTopic() {
        return 6;
    }

    @Override
    protected String getTypeName() {
        return "lockscreen";
    }

    @Override
    protected int getChannel() {
        return 9;
    }
}
