/*
 * RecyclerView holder that builds a ViewHolder from its item view once, in the constructor, and
 * hands it out for binding.
 */
package com.dalrira.android.common.recyclerview.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import unnamed.ViewHolder;

public class RVHolder extends RecyclerView.ViewHolder {

	private ViewHolder binding;

	public RVHolder(View itemView) {
		super(itemView);
		binding = ViewHolder.from(itemView);
	}

	public ViewHolder getBinding() {
		return binding;
	}
}
