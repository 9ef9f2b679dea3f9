// Stand-in for the Reaper ad SDK's frame that tells a listener when it is attached to or detached from a window.
package com.norrinix.loader.view;

import android.content.Context;
import android.widget.FrameLayout;

public class GdtFrameLayout extends FrameLayout {

    public interface AttachedToWindowListener {

        void onAttachedToWindow();

        void onDetachedFromWindow();
    }

    private AttachedToWindowListener mListener;

    public GdtFrameLayout(Context context) {
        super(context);
    }

    public void setOnAttachedToWindowListener(AttachedToWindowListener listener) {
        mListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mListener != null) {
            mListener.onAttachedToWindow();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mListener != null) {
            mListener.onDetachedFromWindow();
        }
    }
}
