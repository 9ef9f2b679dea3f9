package com.dalrira.android.thememall.user.download.event;

import android.view.View;

import unnamed.DownloadItemListener;

/**
 * Forwards a clear-button tap to onClearAll. With a null listener the tap does nothing.
 */
public class OnClearClicker implements View.OnClickListener {
	private DownloadItemListener listener;

	public OnClearClicker(DownloadItemListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			listener.onClearAll();
		}
	}
}
