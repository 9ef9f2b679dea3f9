/*
 * On Android P and later, lets an activity's window draw into short-edge display cutouts and hides
 * the status bar in sticky immersive mode. Implementers that are not Activities, and older
 * releases, are left untouched.
 */
package com.dalrira.android.thememall.base;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class CompatCutoutModeHelper {
    public interface OnDisplayCutoutMode {
        void onAttachedToWindow();
    }

    public static void applyCutoutMode(OnDisplayCutoutMode activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }

        if (!(activity instanceof Activity)) {
            return;
        }
        Window w = ((Activity)activity).getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        w.setAttributes(lp);

        int vis = w.getDecorView().getSystemUiVisibility();
        // ORing keeps the flags already set on the decor view.
        w.getDecorView().setSystemUiVisibility(vis
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                );
    }
}
