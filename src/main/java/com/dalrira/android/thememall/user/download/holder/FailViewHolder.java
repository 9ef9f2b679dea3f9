/*
 * Holds the view of one failure row for a RecyclerView; the constructor looks up the R.id.id_tv
 * text view once, so callers can set its text without searching the row again.
 */
package com.dalrira.android.thememall.user.download.holder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrira.os.show.R;

import unnamed.ViewFinder;

public class FailViewHolder extends RecyclerView.ViewHolder
{
    public TextView failText;

    public FailViewHolder(View item)
    {
        super(item);
        failText = (TextView) ViewFinder.findView(item, R.id.id_tv);
    }
}
