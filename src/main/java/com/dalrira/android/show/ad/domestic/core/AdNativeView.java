package com.dalrira.android.show.ad.domestic.core;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Container that a native ad renders itself into.
 */
public class AdNativeView extends FrameLayout {

    public AdNativeView(Context context) {
        super(context);
    }
}
