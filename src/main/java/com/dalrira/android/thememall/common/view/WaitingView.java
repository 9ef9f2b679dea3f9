/*
 * A loading overlay. It inflates a layout into this frame and keeps its text view. startProgress
 * shows the frame with either the given tip or a default loading string, and stopProgress hides
 * the frame.
 */
package com.dalrira.android.thememall.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.R;

public class WaitingView extends FrameLayout {

	private TextView mProgressTextView;

	public WaitingView(@NonNull Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WaitingView(@NonNull Context context, @Nullable AttributeSet attrs,
					   int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		View rootView = LayoutInflater.from(context).inflate(com.dalrira.os.show.R.layout.waiting_layout, this);
		mProgressTextView = (TextView) rootView.findViewById(R.id.loading_text);
	}

	/**
	 * 开始等待
	 * @param waitTips 等待时的提示信息
	 */
	public void startProgress(String waitTips) {
		// The frame is made visible only if it is not already.
		if (getVisibility() != VISIBLE) {
			setVisibility(VISIBLE);
		}
		// A null tip falls back to the default loading string resource.
		if (waitTips == null) {
			mProgressTextView.setText(com.dalrira.os.show.R.string.loading);
		} else {
			mProgressTextView.setText(waitTips);
		}
	}

	/**
	 * 停止等待
	 */
	public void stopProgress() {
		// GONE frees the layout space too; the next startProgress shows the frame again.
		setVisibility(GONE);
	}

	public void setTextColor(int color) {
		mProgressTextView.setTextColor(color);
	}
}
