/*
 * AppCompatImageView subclass that keeps the parent's image behaviour and adds a
 * setOnDetachRecyclable(boolean) entry point whose body changes no state.
 */
package com.dalrira.android.thememall.common.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class RecyclableImageView extends AppCompatImageView {

    public RecyclableImageView(Context context) {
        super(context);
    }

    public RecyclableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDetachRecyclable(boolean bRecyclable) {
    }
}
