/*
 * Assigns pixel margins to each item of a grid RecyclerView, chosen by the item's adapter view
 * type and, for multi-column types, by the span size and span index that the grid layout manager
 * reports. getItemOffsets reads the adapter and layout manager and uses the three span helpers to
 * place the item in its row. It then sets some sides of outRect from a fixed set of dp spacings
 * that the constructor converts once. A few types also look at the view types of neighbouring
 * items, so their gaps depend on what sits before or after them. After the per-type choice, left
 * and right are swapped in right-to-left layouts.
 */
package com.dalrira.android.thememall.main.recycler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import unnamed.DimensionUtils;
import unnamed.UiUtil;

/**
 * Works only with a GridLayoutManager or StaggeredGridLayoutManager; once an adapter is set, any
 * other layout manager makes getItemOffsets throw UnsupportedOperationException.
 */
public class GridOffsetsItemDecoration extends RecyclerView.ItemDecoration {

    private static final String TAG = "GridOffsetsItemDecoration";

    private static final boolean DEBUG = false;

    /**
     * Spacings in pixels, named after their dp size, so spacing4_5 is 4.5dp. They are fixed at
     * construction, so they follow the density of the context passed in then.
     */
    private final int spacing1;
    private final int spacing2;
    private final int spacing3;
    private final int spacing4_5;
    private final int spacing5_5;
    private final int spacing6_5;
    private final int spacing9;
    private final int spacing12;
    private final int spacing15;
    private final int spacing18;


    /**
     * The context is read here only to convert dp to pixels and is not kept.
     */
    public GridOffsetsItemDecoration(Context context) {
        spacing1 = DimensionUtils.dipToPx(context, 1.0f);
        spacing2 = DimensionUtils.dipToPx(context, 2.0f);
        spacing3 = DimensionUtils.dipToPx(context, 3.0f);
        spacing4_5 = DimensionUtils.dipToPx(context, 4.5f);
        spacing5_5 = DimensionUtils.dipToPx(context, 5.5f);
        spacing6_5 = DimensionUtils.dipToPx(context, 6.5f);
        spacing9 = DimensionUtils.dipToPx(context, 9.0f);
        spacing12 = DimensionUtils.dipToPx(context, 12.0f);
        spacing15 = DimensionUtils.dipToPx(context, 15.0f);
        spacing18 = DimensionUtils.dipToPx(context, 18.0f);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        final RecyclerView.Adapter adapter = parent.getAdapter();
        // Without an adapter there are no view types to inspect, so no offset is set.
        if (null == adapter) {
            return;
        }
        // spanCount is used only as input to getSpanIndex.
        final int spanCount = getSpanCount(parent);
        adapter.getItemCount();
        final int position = parent.getChildAdapterPosition(view);

        // With a GridLayoutManager both values come from its SpanSizeLookup; with a staggered grid
        // both helpers return the span count.
        final int spanSize = getSpanSize(parent, position);
        final int spanIndex = getSpanIndex(parent, position, spanCount);

        final int viewType = adapter.getItemViewType(position);

        // Each multi-column case accepts one span size and a fixed set of span indexes, and throws
        // on anything else, so the SpanSizeLookup and these cases must be changed together.
        switch (viewType) {
            case 2:
                outRect.bottom = outRect.top = spacing15;
                break;
            case 1:
            case 3:
            case 7:
            case 8:
            case 16:
            case 47:
                if (position == 0) { //首部空白不设置
                    // Returning here also skips the RTL swap, which has no effect because no side
                    // has been set yet.
                    return;
                }
                outRect.bottom = outRect.top = spacing12;
                break;
            case 17: {
                // Smaller top gap after a type 19 item, bottom gap before a type 23 item
                if (position > 0 && adapter.getItemViewType(position - 1) == 19) {
                    outRect.top = spacing5_5;
                } else {
                    outRect.top = spacing3;
                }
                // The bounds check stops getItemViewType being asked about a position past the
                // end; for the last item, next equals the item count and the bottom stays unset.
                final int next = position + 1;
                if (adapter.getItemCount() > next && adapter.getItemViewType(next) == 23) {
                    outRect.bottom = spacing15;
                }
                break;
            }
            case 20:
            case 21:
            case 29: {
                // Span size 3 at start indexes 0 and 3 gives two equal columns in a six-span row.
                // The left item gets 18 + 4.5 and the right item 4.5 + 18, so the outer edges are
                // 18dp and the gap between the columns is 4.5 + 4.5 = 9dp.
                switch (spanSize) {
                    case 3: {
                        outRect.bottom = spacing12;

                        switch (spanIndex) {
                            case 0: { // First column
                                outRect.left = spacing18;
                                outRect.right = spacing4_5;
                                break;
                            }
                            case 3: { // Second column
                                outRect.left = spacing4_5;
                                outRect.right = spacing18;
                                break;
                            }
                            default:
                                throw new IllegalArgumentException("Unexpected span index -> " + spanIndex + " within view type -> " + viewType);
                        }
                        break;
                    }

                    default:
                        throw new AssertionError();
                }
                break;
            }
            case 18:
            case 22:
            case 27: {
                switch (spanSize) {
                    // Span size 2 at indexes 0, 2 and 4 gives three columns across six spans. Each
                    // inner gap is 0 + 9 = 9dp and both outer edges are 18dp, matching the
                    // two-column types above.
                    case 2: {
                        outRect.bottom = spacing12;

                        switch (spanIndex) {
                            case 0: {// First column
                                outRect.left = spacing18;
                                outRect.right = 0;
                                break;
                            }

                            case 2: { // Any column in between
                                outRect.left = spacing9;
                                outRect.right = spacing9;
                                break;
                            }

                            case 4:
                                outRect.left = 0;
                                outRect.right = spacing18;
                                break;

                            default:
                                throw new IllegalArgumentException("Unexpected span index -> " + spanIndex + " within view type -> " + viewType);
                        }
                        break;
                    }

                    default:
                        throw new AssertionError();
                }
                break;
            }
            case 9:
            case 19:
            case 28: {
                switch (spanSize) {
                    case 2: {
                        // Same three-column horizontal layout as types 18, 22 and 27, but with a
                        // tighter 6.5dp bottom gap.
                        outRect.bottom = spacing6_5;

                        switch (spanIndex) {
                            case 0: {// First column
                                outRect.left = spacing18;
                                outRect.right = 0;
                                break;
                            }

                            case 2: { // Any column in between
                                outRect.left = spacing9;
                                outRect.right = spacing9;
                                break;
                            }

                            case 4:
                                outRect.left = 0;
                                outRect.right = spacing18;
                                break;

                            default:
                                throw new IllegalArgumentException("Unexpected span index -> " + spanIndex + " within view type -> " + viewType);
                        }
                        break;
                    }

                    default:
                        throw new AssertionError();
                }
                break;
            }

            case 4:
            case 6:
                switch (spanSize) {
                    case 3: {
                        // True only when every item from position 0 up to this one has the same
                        // view type, so this branch applies only to a grid of these tiles that
                        // starts at the top of the list.
                        if (isSameTypeBefore(adapter, position)) {
                            outRect.top = 0;
                            // Packed tiles: the inner gap is 1 + 1 = 2dp, equal to the 2dp bottom
                            // gap, with 12dp at the outer edges.
                            outRect.bottom = spacing2;
                            switch (spanIndex) {
                                case 0: { // First column
                                    outRect.left = spacing12;
                                    outRect.right = spacing1;
                                    break;
                                }
                                case 3: { // Second column
                                    outRect.left = spacing1;
                                    outRect.right = spacing12;
                                    break;
                                }
                                default:
                                    throw new IllegalArgumentException("Unexpected span index -> " + spanIndex + " within view type -> " + viewType);
                            }
                        } else {
                            // Otherwise each tile gets 12dp above and below, 12dp at the outer
                            // edge and a 4.5 + 4.5 = 9dp inner gap.
                            outRect.top = spacing12;
                            outRect.bottom = spacing12;
                            switch (spanIndex) {
                                case 0: { // First column
                                    outRect.left = spacing12;
                                    outRect.right = spacing4_5;
                                    break;
                                }
                                case 3: { // Second column
                                    outRect.left = spacing4_5;
                                    outRect.right = spacing12;
                                    break;
                                }
                                default:
                                    throw new IllegalArgumentException("Unexpected span index -> " + spanIndex + " within view type -> " + viewType);
                            }
                        }

                        break;
                    }
                    default:
                        throw new AssertionError();

                }
                break;

            // View types not listed get no offsets from this decoration.
            default:
                // ignore
                break;
        }
        // Swapping after the switch lets every case above be written for left-to-right. For
        // example, in right-to-left the first column of type 20 ends up with 4.5dp on the left and
        // 18dp on the right.
        if (UiUtil.isRtlLayout()) {
            int l = outRect.left;
            outRect.left = outRect.right;
            outRect.right = l;
        }
    }

    /**
     * Number of spans per row, taken from whichever grid layout manager is attached.
     */
    private int getSpanCount(final RecyclerView parent) {
        final RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            return ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            return ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        } else {
            throw new UnsupportedOperationException("the GridDividerItemDecoration can only be used in the RecyclerView which use a GridLayoutManager or StaggeredGridLayoutManager");
        }
    }

    /**
     * For a GridLayoutManager, returns the span the item starts at within its row, computed by the
     * SpanSizeLookup from the position and span count.
     */
    private int getSpanIndex(final RecyclerView parent, final int position, final int spanCount) {
        final RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();

        if (layoutManager instanceof GridLayoutManager) {
            return ((GridLayoutManager) layoutManager).getSpanSizeLookup().getSpanIndex(position, spanCount);
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            // For a staggered grid, the span count is returned instead of a per-item index.
            return ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        } else {
            throw new UnsupportedOperationException("the GridDividerItemDecoration can only be used in the RecyclerView which use a GridLayoutManager or StaggeredGridLayoutManager");
        }
    }

    /**
     * For a GridLayoutManager, returns how many spans the item covers according to its
     * SpanSizeLookup.
     */
    private int getSpanSize(final RecyclerView parent, final int position) {
        final RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            return ((GridLayoutManager) layoutManager).getSpanSizeLookup().getSpanSize(position);
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            return ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        } else {
            throw new UnsupportedOperationException("the GridDividerItemDecoration can only be used in the RecyclerView which use a GridLayoutManager or StaggeredGridLayoutManager");
        }
    }

    /**
     * Scans every earlier position, so the cost grows with the item's position, and each call
     * repeats the scan from 0.
     */
    private boolean isSameTypeBefore(final RecyclerView.Adapter adapter, final int position) {
        final int viewType = adapter.getItemViewType(position);
        for (int i = 0; i < position; ++i) {
            if (viewType != adapter.getItemViewType(i)) {
                return false;
            }
        }
        // Also reached at position 0, where the loop does not run.
        return true;
    }
}
