/*
 * Binds ItemInfo entries to one item layout, showing each entry's name and icon, plus a dot when
 * it asks for a reminder. It also removes entries with change notifications.
 */
package com.dalrira.android.thememall.user;

import android.content.Context;
import android.view.View;

import com.dalrira.android.common.recyclerview.adapter.AutoRVAdapter;
import com.dalrira.os.show.R;

import java.util.List;

import unnamed.ViewHolder;
import unnamed.ItemInfo;

public class RecyclerAdapter extends AutoRVAdapter {

    public RecyclerAdapter(Context context, List<?> items) {
        super(context, items);
    }


    @Override
    public void bindItem(ViewHolder holder, int position) {
        ItemInfo item = (ItemInfo) this.items.get(position);
        holder.findImageView(R.id.dot).setVisibility(item.isRemind() ? View.VISIBLE : View.GONE);
        holder.findTextView(R.id.textView).setText(item.getShowName());
        holder.findImageView(R.id.iv_icon).setImageResource(item.getIcon());
    }

    public void removeItem(int position) {
        // An out-of-range position throws here before any notification. Example: removing index 1
        // of 5 leaves 4 items and marks indices 1 to 3 changed, while removing the last index
        // skips the range call.
        items.remove(position);
        notifyItemRemoved(position);
        // mark all items on and after the removed position as changed
        if (position != items.size()) {
            notifyItemRangeChanged(position, items.size() - position);
        }
    }

    @Override
    public int getItemLayoutId(int i) {
        return R.layout.view_uc_item;
    }
}
