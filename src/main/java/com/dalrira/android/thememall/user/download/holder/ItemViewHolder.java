/*
 * Caches the views of one download row for a RecyclerView: the icon, title, progress text, an
 * action view, the row container and a DonutProgress ring, each looked up by id once in the
 * constructor. Binding code then reads these public fields instead of searching the row on every
 * bind. The action view and the container are kept as plain View, so any view type fits those ids;
 * the other four are cast and must match the layout.
 */
package com.dalrira.android.thememall.user.download.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrira.android.thememall.common.view.circleprogress.DonutProgress;
import com.dalrira.os.show.R;

import unnamed.ViewFinder;

public class ItemViewHolder extends RecyclerView.ViewHolder
{
    public ImageView iconView;
    public TextView titleText;
    public TextView progressText;
    public View actionButton;
    public View itemContainer;
    public DonutProgress progressButton;

    public ItemViewHolder(View item)
    {
        super(item);
        {
            // The bare braces only scope each lookup; they declare nothing and change nothing at
            // runtime.
            iconView = (ImageView) ViewFinder.findView(item, R.id.iv_icon);
        }
        {
            titleText = (TextView) ViewFinder.findView(item, R.id.textView);
        }
        {
            progressText = (TextView) ViewFinder.findView(item, R.id.id_progress);
        }
        {
            actionButton = ViewFinder.findView(item, R.id.button);
        }
        {
            itemContainer = ViewFinder.findView(item, R.id.id_item);
        }
        {
            progressButton = (DonutProgress) ViewFinder.findView(item, R.id.progressbtn);
        }
    }
}
