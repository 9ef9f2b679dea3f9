/*
 * Wraps a single ImageView child in a FrameLayout and forwards image calls to it.
 * setBackgroundResource is redirected, so the resource becomes the child's image instead of this
 * layout's background. Each forwarding call looks the child up again through getWrappedImageView.
 */
package com.dalrira.android.thememall.common.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class RecyclableImageView2 extends FrameLayout {

    public RecyclableImageView2(Context context) {
        super(context);
    }

    public RecyclableImageView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setBackgroundResource(int resId){
        getWrappedImageView().setImageResource(resId);
    }

    public void setImageDrawable(Drawable res){
        getWrappedImageView().setImageDrawable(res);
    }

    /**
     * Only index 0 is consulted, and any later children are ignored. The count check runs first,
     * so an empty layout fails with its own message before the type check. Either failure throws
     * IllegalArgumentException out of the setter that called this.
     */
    private ImageView getWrappedImageView(){
        if (getChildCount() <= 0) {
            throw new IllegalArgumentException("getChildCount() == 0, forget wrap any element?");
        }

        final View child = getChildAt(0);
        if (!(child instanceof ImageView)) {
            throw new IllegalArgumentException("Expected ImageView child but find -> " + child);
        }

        return (ImageView)child;
    }
}
