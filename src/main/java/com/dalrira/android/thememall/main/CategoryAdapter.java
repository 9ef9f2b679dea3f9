/*
 * Feeds a list view with rows of two banner images each, drawn from the inherited entry list.
 * getCount halves the list size, rounding up. getView inflates or reuses a row and keeps its eight
 * child views in a ViewHolder. bindData maps row position p to the entries at indexes p*2 and
 * p*2+1. operationItem binds one half: it sets a click listener and starts a Picasso load only
 * when the image view's tag differs from the entry's icon, then records that icon as the tag.
 */
package com.dalrira.android.thememall.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalrira.android.thememall.base.BaseOnlineAdapter;
import com.dalrira.android.thememall.bean.entry.BannerEntry;
import com.dalrira.android.thememall.common.utils.picasso.RoundedCornersTransformation;
import com.dalrira.os.show.R;
import com.squareup.picasso.Picasso;

public class CategoryAdapter extends BaseOnlineAdapter<BannerEntry> {
    public static final String TAG = "CategoryAdapter";

    public CategoryAdapter(Context context) {
        super(context);
    }

    // Each row shows two entries; the right half is hidden on a trailing odd entry.
    private void bindData(CategoryAdapter.ViewHolder viewHolder, int position) {
        boolean lastSingle = false;
        // Example: with 5 entries getCount is 3, so row 2 is the last row; it binds entry 4 on the
        // left, and index 5 is never read.
        if ((this.mList.size() % 2 == 1) && (position == getCount() - 1)) {
            lastSingle = true;
        }
        BannerEntry entry = this.mList.get(position * 2);
        operationItem(viewHolder.leftLayout, viewHolder.leftHolder, viewHolder.leftItem, viewHolder.leftCorner, entry);
        if (lastSingle) {
            // INVISIBLE rather than GONE keeps the right half's space, so the lone left item
            // stays in its column.
            viewHolder.rightLayout.setVisibility(View.INVISIBLE);
            return;
        }
        viewHolder.rightLayout.setVisibility(View.VISIBLE);
        entry = this.mList.get(position * 2 + 1);
        operationItem(viewHolder.rightLayout, viewHolder.rightHolder, viewHolder.rightItem, viewHolder.rightCorner, entry);
    }

    private void operationItem(View layout, ImageView holderImage, ImageView itemImage, ImageView cornerImage, BannerEntry entry) {
        cornerImage.setVisibility(View.GONE);
        layout.setOnClickListener(new BannerItemClickListener(this.mContext, entry.getExtra(), entry.getAction()));
        // The tag holds the icon last requested for this recycled image view, so rebinding a row
        // to the same icon skips the reload entirely.
        boolean noTag = itemImage.getTag() == null;
        boolean iconChanged = itemImage.getTag() != null && !itemImage.getTag().equals(entry.getIcon());
        if (noTag || iconChanged) {
            // On a changed icon the previous bitmap is cleared and the holder image is shown
            // again, so the old entry's picture is not displayed while the new one loads.
            if (iconChanged) {
                itemImage.setImageDrawable(null);
                holderImage.setVisibility(View.VISIBLE);
            }
            Picasso.get().load(entry.getIcon()).centerCrop().fit().placeholder(holderImage.getDrawable()).transform(RoundedCornersTransformation.getInstance()).into(itemImage);
        }
        // Recorded on every bind, including the ones that skipped loading, so the next comparison
        // is always against the entry now shown.
        itemImage.setTag(entry.getIcon());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CategoryAdapter.ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.mContext).inflate(R.layout.sort_themelist_item, null);
            viewHolder = new CategoryAdapter.ViewHolder();
            viewHolder.leftLayout = convertView.findViewById(R.id.left_layout);
            viewHolder.rightLayout = convertView.findViewById(R.id.right_layout);
            // Both halves use the same child ids, so each lookup is scoped to its half's layout
            // rather than to the whole row.
            viewHolder.leftHolder = ((ImageView) viewHolder.leftLayout.findViewById(R.id.imageHolder));
            viewHolder.rightHolder = ((ImageView) viewHolder.rightLayout.findViewById(R.id.imageHolder));
            viewHolder.leftItem = ((ImageView) viewHolder.leftLayout.findViewById(R.id.imageItem));
            viewHolder.rightItem = ((ImageView) viewHolder.rightLayout.findViewById(R.id.imageItem));
            viewHolder.leftCorner = ((ImageView) viewHolder.leftLayout.findViewById(R.id.imageCorner));
            viewHolder.rightCorner = ((ImageView) viewHolder.rightLayout.findViewById(R.id.imageCorner));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CategoryAdapter.ViewHolder) convertView.getTag();
        }
        bindData(viewHolder, position);
        return convertView;
    }

    @Override
    public int getCount() {
        if (this.mList != null) {
            // Integer division after adding one rounds up: 4 entries give 2 rows, 5 give 3.
            return (this.mList.size() + 1) / 2;
        }
        return 0;
    }

    static class ViewHolder {
        public View leftLayout;
        public ImageView leftCorner;
        public ImageView leftHolder;
        public ImageView leftItem;
        public View rightLayout;
        public ImageView rightCorner;
        public ImageView rightHolder;
        public ImageView rightItem;

        private ViewHolder() {}
    }
}
