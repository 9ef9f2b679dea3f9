/*
 * Draws a thin translucent divider along the bottom edge of each visible row, on top of the row
 * content, skipping rows that contain an id_download_states or id_tv view. leftOffset and
 * rightOffset are pixel insets from the row's left and right edges, given in the constructor or
 * changed through the setters; onDraw adds nothing of its own.
 */
package com.dalrira.android.thememall.user.download;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrira.os.show.R;

public class ItemDecoration extends RecyclerView.ItemDecoration {
	private int leftOffset;
	private int rightOffset;
	private Paint paint = new Paint();
	
	public ItemDecoration(int leftOffset, int rightOffset) {
		this.leftOffset = leftOffset;
		this.rightOffset = rightOffset;
	}
	
	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		super.onDraw(c, parent, state);
	}

	@Override
	public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
		super.onDrawOver(c, parent, state);
		paint.setColor(Color.parseColor("#29000000"));
		
		// Only the currently attached children are visited, so dividers follow scrolling.
		int count = parent.getChildCount();
		for (int i = 0; i < count; i++) {
			View child = parent.getChildAt(i);
			View downloadStateView = child.findViewById(R.id.id_download_states);
			View downloadTextView = child.findViewById(R.id.id_tv);
			
			// A row is skipped if either view is present; only rows with neither get a line.
			if (downloadStateView == null && downloadTextView == null) {
				// Example: a row spanning 0 to 1080 px with leftOffset 195 and rightOffset 0 gets
				// a line from x 195 to 1080 at its bottom.
				c.drawLine(child.getLeft() + leftOffset, child.getBottom(),
					child.getRight() - rightOffset, child.getBottom(), paint);
			}
		}
	}

	public void setLeftOffset(int leftOffset) {
		this.leftOffset = leftOffset;
	}

	public void setRightOffset(int rightOffset) {
		this.rightOffset = rightOffset;
	}
}
