package com.dalrira.android.thememall.bean.ring;

import android.content.Intent;

/**
 * A folder row above the local rings (online rings, add ring): its texts and the screen it opens.
 */
public class ExtraFolderMenu {
    public String title;
    public String summary;
    public Intent intent;

    public ExtraFolderMenu(String title, String summary, Intent intent) {
        this.title = title;
        this.summary = summary;
        this.intent = intent;
    }
}
