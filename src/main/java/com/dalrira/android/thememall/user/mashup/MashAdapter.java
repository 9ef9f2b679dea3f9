/*
 * Shows mashup entries in a RecyclerView grid, each a MashInfo with an icon, a title and a
 * description, all in one item layout. The fragment fills it through addItems or setData, and can
 * change an entry's text through updateDescription. bindItem sizes each cell from half the screen
 * width and opens the entry's Intent when its icon is tapped.
 */
package com.dalrira.android.thememall.user.mashup;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.kwad.sdk.R;
import com.dalrira.android.common.recyclerview.adapter.AutoRVAdapter;
import com.dalrira.android.common.utils.TemplateClickListener;

import java.util.List;

import unnamed.ArrayUtils;
import unnamed.ViewHolder;
import unnamed.AppInitializer;
import unnamed.DimensionUtils;
import unnamed.DeviceUtil;
import unnamed.RecordHelper;

public class MashAdapter extends AutoRVAdapter<MashInfo>
{
    MashAdapter(Context context)
    {
        super(context);
    }

    @Override
    public void addItems(List<MashInfo> items)
    {
        super.addItems(items);
    }

    void setData(List<MashInfo> items)
    {
        // The previous list is emptied only when it holds items; the caller's list then becomes
        // the backing list, and the whole grid redraws.
        if(!ArrayUtils.isEmpty(this.items))
        {
            this.items.clear();
        }
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Stops at the first entry whose module matches, but writes the text only if that entry sits
     * at index 0. For example, module 6 at index 0 is updated, while module 6 at index 2 is left
     * as is. Every call redraws the grid, even when nothing changed.
     */
    void updateDescription(int module, String description) {
        if(ArrayUtils.isEmpty(items)) {
            return;
        }
        int size = items.size();
        for(int i = 0; i < size; i++) {
            MashInfo item = items.get(i);
            if(item.module == module) {
                if(i == 0){
                    item.description = description;
                }
                break;
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public void bindItem(ViewHolder holder, int position)
    {
        DeviceUtil.TelephoneInfo screenInfo = DeviceUtil.getTelephoneInfo(AppInitializer.getAppContext());
        // Example: a 1080 px screen at density 3 gives 540 - 84 = 456 for width and 456 * 0.948 =
        // 432 for iconWidth, which the icon is resized with.
        int width = screenInfo.getWidth() / 2;
        width -= DimensionUtils.dipToPx(AppInitializer.getAppContext(),28);
        int iconWidth = (int) (width*0.948F);
        RecordHelper.resizeView(holder.findImageView(R.id.icon),iconWidth,width);
        // The title background gets a fixed 52 dp value together with the same cell width.
        RecordHelper.resizeView(holder.findImageView(com.dalrira.os.show.R.id.tv_bg), DimensionUtils.dipToPx(AppInitializer.getAppContext(),52),width);

        final MashInfo info = items.get(position);

        holder.findImageView(com.dalrira.os.show.R.id.imgGridCenter_corner).setVisibility(View.GONE);
        // info.icon is a drawable resource id, not a bitmap.
        holder.findImageView(R.id.icon).setBackground(ContextCompat.getDrawable(context.getApplicationContext(),info.icon));
        holder.findTextView(com.qc.sdk.R.id.tv_title).setText(info.title);
        holder.findTextView(com.dalrira.os.show.R.id.tv_date).setText(info.description);
        holder.findImageView(R.id.icon).setOnClickListener(new TemplateClickListener<MashInfo>(info) {
            @Override
            protected void onTemplateClick(View view, MashInfo item) {
                // Any exception from startActivity, such as ActivityNotFoundException, is caught
                // and printed, so a bad entry's tap does nothing instead of crashing.
                try
                {
                    context.startActivity(item.intent);
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public int getItemLayoutId(int itemType)
    {
        // Every item type uses this one layout.
        return com.dalrira.os.show.R.layout.view_recordadapter_item;
    }
}
