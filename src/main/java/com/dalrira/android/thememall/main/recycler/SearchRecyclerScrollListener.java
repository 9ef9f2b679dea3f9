/*
 * Pauses Picasso requests tagged "multiple_item_tag" while the list moves and resumes them when it
 * settles, recording ad exposure through the adapter at that point. It also restyles a search
 * title bar from a running scroll offset. updateTitleBar adds each delta to that offset and
 * chooses between a transparent look with a narrowed search view and an opaque look with a
 * full-width search view and visible divider. The width is animated only when the divider's
 * visibility flips. resetSearchBar restores full width and the default colours, and the
 * constructor calls it, so rootView must already hold the search views when the listener is
 * created. onScrolled does not drive the bar; callers pass deltas to updateTitleBar themselves.
 */
package com.dalrira.android.thememall.main.recycler;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrira.os.show.R;
import com.squareup.picasso.Picasso;

import unnamed.DeviceUtil;
import unnamed.DimensionUtils;

public class SearchRecyclerScrollListener extends RecyclerView.OnScrollListener {
    private final Context context;
    private final View rootView;
    /**
     * 100dp converted to pixels; past this offset the bar stops changing.
     */
    private final int scrollThreshold;
    /**
     * Half of scrollThreshold; offsets above it select the opaque look.
     */
    private final int midScroll;
    /**
     * Created lazily once and re-tinted on every style change instead of reloading the drawable.
     */
    private Drawable searchIcon;
    /**
     * Running sum of every delta passed to updateTitleBar, in pixels.
     */
    private int scrollOffset = 0;
    private OnlineHomeMultipleItemAdapter adapter;

    public SearchRecyclerScrollListener(Context context, View rootView) {
        this.context = context;
        this.rootView = rootView;
        this.scrollThreshold = DimensionUtils.dipToPx(context, 100.0f);
        this.midScroll = scrollThreshold >> 1; // divide by 2
        resetSearchBar();
    }

    public void setAdapter(OnlineHomeMultipleItemAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Idle resumes image loads and counts ad exposure; dragging and settling both pause loads
        // so decoding does not compete with scrolling.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            Picasso.get().resumeTag("multiple_item_tag");
            if (adapter != null) {
                adapter.recordAdExposure();
            }
        } else {
            Picasso.get().pauseTag("multiple_item_tag");
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Only forwards to the superclass, so scrolling alone never restyles the bar.
        super.onScrolled(recyclerView, dx, dy);
    }

    private void animateSearchWidth(boolean changeToExpand) {
        View searchView = rootView.findViewById(R.id.ll_title_search_view);
        ImageView iv_search_icon = rootView.findViewById(R.id.riv_search_icon);
        ViewGroup.MarginLayoutParams searchParams = (ViewGroup.MarginLayoutParams) searchView.getLayoutParams();
        ViewGroup.MarginLayoutParams iconParams = (ViewGroup.MarginLayoutParams) iv_search_icon.getLayoutParams();
        // Example: a 1080px screen with 48px start and end margins gives a full width of 984px.
        int fullWidth = DeviceUtil.getScreenWidth(context) - searchParams.getMarginStart() - searchParams.getMarginEnd();
        // The search view's height is used as the collapsed icon width: a height of 120px with
        // 12px icon margins on each side gives 144px.
        int iconWidth = searchParams.height + iconParams.getMarginStart() + iconParams.getMarginEnd();

        ValueAnimator animator;
        if(changeToExpand) {
            animator = ValueAnimator.ofInt(iconWidth, fullWidth);
        } else {
            animator = ValueAnimator.ofInt(fullWidth, iconWidth);
        }

        // Each frame writes the animated width back through setLayoutParams so the view is laid
        // out again, giving a 500ms resize.
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int width = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams params = searchView.getLayoutParams();
                params.width = width;
                searchView.setLayoutParams(params);
            }
        });
        animator.setDuration(500);
        animator.start();
    }

    private void tintSearchIcon(int tintId) {
        // If the drawable resource cannot be loaded, searchIcon stays null and nothing is tinted.
        if (searchIcon == null) {
            searchIcon = createSearchIcon();
        }
        if (searchIcon != null) {
            // tintId is a colour resource, resolved as a ColorStateList and applied to the wrapped
            // drawable.
            DrawableCompat.setTintList(searchIcon, context.getColorStateList(tintId));
            ((ImageView) rootView.findViewById(R.id.riv_search_icon)).setImageDrawable(searchIcon);
        }
    }

    private Drawable createSearchIcon() {
        Drawable drawable = context.getDrawable(R.drawable.search_hint_icon);
        if (drawable != null) {
            return DrawableCompat.wrap(drawable);
        }
        return null;
    }

    public void resetSearchBar() {
        if (rootView != null) {
            View searchView = rootView.findViewById(R.id.ll_title_search_view);
            ImageView iv_search_icon = rootView.findViewById(R.id.riv_search_icon);
            ViewGroup.MarginLayoutParams searchParams = (ViewGroup.MarginLayoutParams) searchView.getLayoutParams();
            ViewGroup.MarginLayoutParams iconParams = (ViewGroup.MarginLayoutParams) iv_search_icon.getLayoutParams();
            // Same full-width computation as animateSearchWidth, applied at once without
            // animation.
            int fullWidth = DeviceUtil.getScreenWidth(context) - searchParams.getMarginStart() - searchParams.getMarginEnd();
            int searchHeight = searchParams.height;
            int leftMargin = iconParams.getMarginStart();
            int rightMargin = iconParams.getMarginEnd();

            ViewGroup.LayoutParams params = searchView.getLayoutParams();
            params.width = fullWidth;
            searchView.setLayoutParams(params);

            rootView.setBackgroundColor(context.getColor(R.color.title_search_view_color));
            rootView.setAlpha(1.0f);
            ((TextView) rootView.findViewById(R.id.et_search_content)).setTextColor(context.getColor(R.color.et_search_content_color));
            tintSearchIcon(R.color.riv_search_icon_color);
        }
    }

    /**
     * dy is a delta added to a running offset, so callers must pass each scroll step exactly once.
     * The offset keeps accumulating even when nothing is updated. Once it reaches scrollThreshold,
     * the bar keeps the look set on the step that crossed it until the offset drops below it again.
     */
    public void updateTitleBar(float dy) {
        int previousOffset = scrollOffset;
        // The compound assignment casts the float sum back to int, so fractions are dropped: an
        // offset of 10 with a delta of 2.7 becomes 12.
        scrollOffset += dy;
        if (rootView != null && rootView.isShown()
                && (scrollOffset < scrollThreshold || previousOffset < scrollThreshold)) {
            float alpha;
            int bgColor;
            int textColor;
            int iconColor;
            int visibility;
            View actionBarLayout = this.rootView.findViewById(R.id.search_bar_divider);
            if (scrollOffset > midScroll) {
                // Alpha rises with the offset and is capped at 1: with a threshold of 300px, an
                // offset of 200 gives about 0.67.
                alpha = Math.min(scrollOffset * 1.0f / scrollThreshold, 1.0f);
                bgColor = R.color.color_actionbar_bg;
                visibility = View.VISIBLE;
                textColor = R.color.actionbar_title_color2;
                iconColor = android.R.color.black;
                // The divider's visibility records which look was applied last, so the width
                // animates once per crossing of midScroll rather than on every step.
                if (actionBarLayout.getVisibility() != View.VISIBLE) {
                    animateSearchWidth(true);
                }
            } else {
                // At or below midScroll the bar is fully opaque over a transparent background,
                // with white text and icon.
                alpha = 1.0f;
                bgColor = android.R.color.transparent;
                visibility = View.GONE;
                textColor = android.R.color.white;
                iconColor = android.R.color.white;
                if (actionBarLayout.getVisibility() != View.GONE) {
                    animateSearchWidth(false);
                }
            }
            rootView.setBackgroundColor(context.getColor(bgColor));
            rootView.setAlpha(alpha);
            ((TextView) this.rootView.findViewById(R.id.et_search_content)).setTextColor(context.getColor(textColor));
            actionBarLayout.setVisibility(visibility);
            tintSearchIcon(iconColor);
        }
    }
}
