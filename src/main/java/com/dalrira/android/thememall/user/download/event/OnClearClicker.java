/*
 * Turns a click on its view into onClearAll on the listener, and does nothing when the listener is
 * null.
 */
package com.dalrira.android.thememall.user.download.event;

import android.view.View;

import unnamed.DownloadActionListener;

public class OnClearClicker implements View.OnClickListener {
	private DownloadActionListener listener;

	public OnClearClicker(DownloadActionListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			listener.onClearAll();
		}
	}
}
