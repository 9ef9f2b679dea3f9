package com.dalrira.android.thememall.wallpaper.vlife;

import android.content.DialogInterface;

/**
 * Listener of the apply menu of a live wallpaper: hands the chosen item (0 lock screen, 1
 * desktop, 2 both) and the wallpaper's file path on to the preview.
 */
public class MenuClickListener implements DialogInterface.OnClickListener {

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int which, String path);
    }

    private final OnMenuItemClickListener listener;
    private final String path;

    public MenuClickListener(OnMenuItemClickListener listener, String path) {
        this.listener = listener;
        this.path = path;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (listener != null) {
            listener.onMenuItemClick(which, path);
        }
    }
}
