package com.dalrira.android.common.recyclerview.selection;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * One section of a SectionedRecyclerViewAdapter: an optional header, its items (or a loading or
 * failed view, as its state says) and an optional footer, each from its own layout.
 */
public abstract class Section {

    public enum State { LOADING, LOADED, FAILED }

    private State state = State.LOADED;

    protected boolean hasHeader = false;
    protected boolean hasFooter = false;
    protected int headerResId;
    protected int footerResId;
    protected int itemResId;
    protected int loadingResId;
    protected int failedResId;

    public Section() {
    }

    public Section(int headerResId, int itemResId, int loadingResId, int failedResId) {
        this.headerResId = headerResId;
        this.itemResId = itemResId;
        this.loadingResId = loadingResId;
        this.failedResId = failedResId;
        this.hasHeader = true;
    }

    public final void setState(State state) {
        this.state = state;
    }

    public final State getState() {
        return state;
    }

    /**
     * Rows this section takes: header, items (or the one loading or failed row) and footer.
     */
    public final int getSectionItemsTotal() {
        int contentCount = state == State.LOADED ? getItemCount() : 1;
        return contentCount + (hasHeader ? 1 : 0) + (hasFooter ? 1 : 0);
    }

    /**
     * Number of items of the section's content.
     */
    public abstract int getItemCount();

    public abstract RecyclerView.ViewHolder createItemViewHolder(View view);

    public abstract void bindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    public RecyclerView.ViewHolder createHeaderViewHolder(View view) {
        return new SimpleViewHolder(view);
    }

    public void bindHeaderViewHolder(RecyclerView.ViewHolder holder) {
    }

    public RecyclerView.ViewHolder createFooterViewHolder(View view) {
        return new SimpleViewHolder(view);
    }

    public void bindFooterViewHolder(RecyclerView.ViewHolder holder) {
    }

    public RecyclerView.ViewHolder createLoadingViewHolder(View view) {
        return new SimpleViewHolder(view);
    }

    public void bindLoadingViewHolder(RecyclerView.ViewHolder holder) {
    }

    public RecyclerView.ViewHolder createFailViewHolder(View view) {
        return new SimpleViewHolder(view);
    }

    public void bindFailViewHolder(RecyclerView.ViewHolder holder) {
    }

    static class SimpleViewHolder extends RecyclerView.ViewHolder {
        SimpleViewHolder(View itemView) {
            super(itemView);
        }
    }
}
