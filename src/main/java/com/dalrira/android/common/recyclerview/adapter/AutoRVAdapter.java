/*
 * RecyclerView adapter base over a list of items T. It inflates getItemLayoutId(viewType) into an
 * RVHolder, and on bind it passes that holder's ViewHolder binding and the position to the
 * subclass's bindItem. An optional AdapterView-style click listener is attached at bind time and
 * reports the holder's current position.
 */
package com.dalrira.android.common.recyclerview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import unnamed.ViewHolder;

public abstract class AutoRVAdapter<T> extends RecyclerView.Adapter {

	public Context context;

	private AdapterView.OnItemClickListener itemClickListener;

	public List<T> items = new ArrayList<>();

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The cast holds because createHolder's return type is RVHolder.
		bindHolder((RVHolder) holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		 return createHolder(parent, viewType);
	}

	@Override
	public void onViewRecycled(RecyclerView.ViewHolder holder) {
		recycleHolder((RVHolder) holder);
	}

	public AutoRVAdapter(Context context) {
		this.context = context;
	}

	public AutoRVAdapter(Context context, List<T> items) {
		// The given list is kept by reference, not copied, so outside changes to it show up in the
		// adapter, and the matching notify calls are then up to the caller.
		this.items = items;
		this.context = context;
	}

	protected void addItems(List<T> items) {
		int itemCount = this.items.size();
		// Notifies only when addAll reports a change: with 3 items and 2 added, rows 3 and 4 are
		// inserted, and an empty list inserts nothing.
		if (this.items.addAll(items)) {
			this.notifyItemRangeInserted(itemCount, items.size());
		}
	}

	public RVHolder createHolder(final ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(context).inflate(getItemLayoutId(viewType), parent, false);
		return new RVHolder(itemView);
	}

	public void recycleHolder(RVHolder holder) {
		super.onViewRecycled(holder);
	}

	public void bindHolder(final RVHolder holder, final int position) {
		bindItem(holder.getBinding(), position);
		if (null != itemClickListener) {
			// A new listener is set on every bind. The position is read from the holder at click
			// time, so an item moved after binding still reports its current row; the parent
			// AdapterView argument is null.
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					itemClickListener.onItemClick(null, v, holder.getPosition(), holder.getItemId());
				}
			});
		}
	}

    @Override
    public int getItemCount() {
        return items.size();
    }

    public abstract int getItemLayoutId(int viewType);

    public abstract void bindItem(ViewHolder holder, int position);

    public AdapterView.OnItemClickListener getItemClickListener() {
		return itemClickListener;
	}

	public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}
}
