/*
 * Presents headers, then the inner adapter's items, then footers as one list, subtracting the
 * header count from a position before calling the inner adapter. Headers and footers get view
 * types from two reserved negative ranges and fixed holders that wrap the given views and are
 * never bound. An observer registered at construction passes on the inner adapter's changes
 * shifted by the header count, while header and footer edits notify directly.
 */
package com.dalrira.android.common.recyclerview.extra;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps an adapter and shows header views before its items and footer views after them. The
 * inner adapter's changes are passed on with positions shifted by the headers.
 */
public class HeaderAndFooterRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Header types run up from Integer.MIN_VALUE and footer types up from MIN_VALUE / 2
     * (-1073741824). The inner adapter's view types must stay outside both ranges, or they are
     * taken as headers or footers.
     */
    private static final int TYPE_HEADER_BASE = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER_BASE = Integer.MIN_VALUE / 2;

    private final RecyclerView.Adapter innerAdapter;
    private final List<View> headerViews = new ArrayList<>();
    /**
     * Each distinct header view appears here once, in order of first adding. Its index here, not
     * its position, gives its view type, so a view added twice shares one type.
     */
    private final List<View> headerTypeViews = new ArrayList<>();
    private final List<View> footerViews = new ArrayList<>();

    private final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            // With 2 headers, an inner change at 0 for 3 items is reported as positions 2 to 4.
            notifyItemRangeChanged(positionStart + getHeaderViewCount(), itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyItemRangeInserted(positionStart + getHeaderViewCount(), itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyItemRangeRemoved(positionStart + getHeaderViewCount(), itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            // A move is not passed on as a move; the whole list is refreshed.
            notifyDataSetChanged();
        }
    };

    public HeaderAndFooterRecyclerViewAdapter(RecyclerView.Adapter innerAdapter) {
        this.innerAdapter = innerAdapter;
        innerAdapter.registerAdapterDataObserver(dataObserver);
    }

    public RecyclerView.Adapter getInnerAdapter() {
        return innerAdapter;
    }

    public void addHeaderView(View header) {
        headerViews.add(header);
        if (!headerTypeViews.contains(header)) {
            headerTypeViews.add(header);
        }
        // The new header is the last header, just before the inner items.
        notifyItemInserted(headerViews.size() - 1);
    }

    public void addFooterView(View footer) {
        footerViews.add(footer);
        notifyItemInserted(getItemCount() - 1);
    }

    /**
     * Removes a header or footer view.
     */
    public void removeView(View view) {
        int index = headerViews.indexOf(view);
        if (index >= 0) {
            headerViews.remove(index);
            notifyItemRemoved(index);
            return;
        }
        index = footerViews.indexOf(view);
        if (index >= 0) {
            footerViews.remove(index);
            // With 2 headers and 5 inner items, footer index 0 sits at position 7.
            notifyItemRemoved(getHeaderViewCount() + innerAdapter.getItemCount() + index);
        }
    }

    public View getHeaderView() {
        return headerViews.isEmpty() ? null : headerViews.get(0);
    }

    public View getFooterView() {
        return footerViews.isEmpty() ? null : footerViews.get(0);
    }

    public int getHeaderViewCount() {
        return headerViews.size();
    }

    public int getFooterViewsCount() {
        return footerViews.size();
    }

    public boolean isHeader(int position) {
        return position < headerViews.size();
    }

    public boolean isFooter(int position) {
        return position >= headerViews.size() + innerAdapter.getItemCount();
    }

    @Override
    public int getItemCount() {
        return headerViews.size() + innerAdapter.getItemCount() + footerViews.size();
    }

    @Override
    public int getItemViewType(int position) {
        int innerCount = innerAdapter.getItemCount();
        if (isHeader(position)) {
            // With header views A, B, A, position 2 gets MIN_VALUE + 0, the same type as position
            // 0.
            return TYPE_HEADER_BASE + headerTypeViews.indexOf(headerViews.get(position));
        }
        if (isFooter(position)) {
            // With 2 headers and 5 inner items, position 8 is footer index 1 and gets type
            // MIN_VALUE / 2 + 1.
            return TYPE_FOOTER_BASE + position - headerViews.size() - innerCount;
        }
        return innerAdapter.getItemViewType(position - headerViews.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header types map back to headerTypeViews and footer types to the footer index; any other
        // type goes to the inner adapter.
        if (viewType >= TYPE_HEADER_BASE && viewType < TYPE_HEADER_BASE + headerTypeViews.size()) {
            return new FixedViewHolder(headerTypeViews.get(viewType - TYPE_HEADER_BASE));
        }
        if (viewType >= TYPE_FOOTER_BASE && viewType < TYPE_FOOTER_BASE + footerViews.size()) {
            return new FixedViewHolder(footerViews.get(viewType - TYPE_FOOTER_BASE));
        }
        return innerAdapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isHeader(position) || isFooter(position)) {
            // Header and footer views are shown as given.
            return;
        }
        innerAdapter.onBindViewHolder(holder, position - headerViews.size());
    }

    private static class FixedViewHolder extends RecyclerView.ViewHolder {
        FixedViewHolder(View itemView) {
            super(itemView);
            // A ViewGroup rejects a child that already has a parent, so the view is first taken
            // out of any earlier parent.
            if (itemView.getParent() instanceof ViewGroup) {
                ((ViewGroup) itemView.getParent()).removeView(itemView);
            }
        }
    }
}
