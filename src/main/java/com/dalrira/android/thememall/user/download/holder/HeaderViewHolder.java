/*
 * Holds a header row's views for a RecyclerView: the constructor looks up the download-state text
 * and the R.id.id_btn view once, so binding code can reuse them. If the layout holds another view
 * type at either id, the TextView cast throws ClassCastException.
 */
package com.dalrira.android.thememall.user.download.holder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrira.os.show.R;

import unnamed.ViewFinder;

public class HeaderViewHolder extends RecyclerView.ViewHolder
{
    public TextView downloadStatesText;
    public TextView button;

    public HeaderViewHolder(View header)
    {
        super(header);

        downloadStatesText = (TextView) ViewFinder.findView(header, R.id.id_download_states);
        button = (TextView) ViewFinder.findView(header, R.id.id_btn);
    }
}
