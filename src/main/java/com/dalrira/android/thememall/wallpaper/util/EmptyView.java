/*
 * Shows an empty-list placeholder by inflating a layout into this LinearLayout and filling its
 * text view with a tip from EmptyTips; both constructors run the same setup.
 */
package com.dalrira.android.thememall.wallpaper.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrira.os.show.R;

import unnamed.EmptyTips;

public class EmptyView extends LinearLayout {
    public EmptyView(Context context) {
        super(context);
        init(context);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing this as root attaches the inflated layout to this view, so the returned view can
        // be searched for the text view.
        View view = inflater.inflate(R.layout.listview_content_empty, this);
        TextView textView = view.findViewById(R.id.id_listview_tv);
        // The tip comes from EmptyTips.getEmptyTip with the argument 13, read through
        // getContext().
        textView.setText(EmptyTips.getEmptyTip(getContext(), 13));
    }
}
