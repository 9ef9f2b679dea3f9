// Stand-in for the Reaper ad SDK's thread helper.
package com.norrinix.utils;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtils {

    public interface Task {
        void run();
    }

    /**
     * Runs the task at once on the main thread, else posts it there.
     */
    public static void runOnMainThread(final Task task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    task.run();
                }
            });
        }
    }
}
