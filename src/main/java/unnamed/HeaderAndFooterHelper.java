/*
 * Static helpers for a RecyclerView whose adapter is a HeaderAndFooterRecyclerViewAdapter. They
 * add or remove a single header or footer view, and they convert holder positions into positions
 * that skip the header views. Each method reads the adapter from the RecyclerView on every call.
 * With any other adapter, or none, the add and remove calls do nothing and the position calls
 * return the raw position.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrira.android.common.recyclerview.extra.HeaderAndFooterRecyclerViewAdapter;

public class HeaderAndFooterHelper {
    /**
     * instanceof is false for null, so a missing adapter returns early. A header is added only
     * when none exists, so a second call with another view is ignored.
     */
    public static void addHeaderView(RecyclerView recyclerView, View view) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (!(adapter instanceof HeaderAndFooterRecyclerViewAdapter)) {
            return;
        }
        HeaderAndFooterRecyclerViewAdapter headerAndFooterRecyclerViewAdapter = (HeaderAndFooterRecyclerViewAdapter) adapter;
        if(headerAndFooterRecyclerViewAdapter.getHeaderViewCount() == 0) {
            headerAndFooterRecyclerViewAdapter.addHeaderView(view);
        }
    }

    /**
     * Same rule for footers: this helper adds a footer only while the footer count is 0.
     */
    public static void addFooterView(RecyclerView recyclerView, View view) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter == null || !(adapter instanceof HeaderAndFooterRecyclerViewAdapter)) {
            return;
        }
        HeaderAndFooterRecyclerViewAdapter headerAndFooterRecyclerViewAdapter = (HeaderAndFooterRecyclerViewAdapter) adapter;
        if(headerAndFooterRecyclerViewAdapter.getFooterViewsCount() == 0) {
            headerAndFooterRecyclerViewAdapter.addFooterView(view);
        }
    }

    /**
     * Removes whatever view the adapter reports as its footer, and only while the footer count is
     * positive.
     */
    public static void removeFooterView(RecyclerView recyclerView) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter == null || !(adapter instanceof HeaderAndFooterRecyclerViewAdapter)) {
            return;
        }
        HeaderAndFooterRecyclerViewAdapter headerAndFooterRecyclerViewAdapter = (HeaderAndFooterRecyclerViewAdapter) adapter;
        if(headerAndFooterRecyclerViewAdapter.getFooterViewsCount() > 0) {
            headerAndFooterRecyclerViewAdapter.removeView(headerAndFooterRecyclerViewAdapter.getFooterView());
        }
    }

    public static void removeHeaderView(RecyclerView recyclerView) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter == null || !(adapter instanceof HeaderAndFooterRecyclerViewAdapter)) {
            return;
        }
        HeaderAndFooterRecyclerViewAdapter headerAndFooterRecyclerViewAdapter = (HeaderAndFooterRecyclerViewAdapter) adapter;
        if(headerAndFooterRecyclerViewAdapter.getHeaderViewCount() > 0) {
            headerAndFooterRecyclerViewAdapter.removeView(headerAndFooterRecyclerViewAdapter.getHeaderView());
        }
    }

    /**
     * 获取viewHolder的layoutPosition去除headerview后的真实position
     */
    public static int getRealLayoutPosition(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Subtracts every header view: with one header, a layout position of 3 becomes 2 and the
        // header row itself becomes -1.
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter != null && adapter instanceof HeaderAndFooterRecyclerViewAdapter) {
            HeaderAndFooterRecyclerViewAdapter headerAndFooterRecyclerViewAdapter = (HeaderAndFooterRecyclerViewAdapter) adapter;
            int headerCount = headerAndFooterRecyclerViewAdapter.getHeaderViewCount();
            if(headerCount > 0) {
                return viewHolder.getLayoutPosition() - headerCount;
            }
        }
        return viewHolder.getLayoutPosition();
    }

    /**
     * 获取viewHolder的adapterPosition去除headerview后的真实position
     */
    public static int getRealAdapterPosition(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // getAdapterPosition returns RecyclerView.NO_POSITION (-1) for a holder with a pending
        // update; with one header that becomes -2, so callers should check for negative values
        // rather than for NO_POSITION itself.
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter instanceof HeaderAndFooterRecyclerViewAdapter) {
            HeaderAndFooterRecyclerViewAdapter headerAndFooterRecyclerViewAdapter = (HeaderAndFooterRecyclerViewAdapter) adapter;
            int headerCount = headerAndFooterRecyclerViewAdapter.getHeaderViewCount();
            if(headerCount > 0) {
                return viewHolder.getAdapterPosition() - headerCount;
            }
        }
        return viewHolder.getAdapterPosition();
    }
}
