/*
 * Runs a theme change as a dialog-backed asynchronous task with a watchdog. onPreExecute schedules
 * a timeout runnable on the main looper, and handleResult cancels it, sends the Boolean result to
 * the callback's success or failure method, then passes the result on to the parent. The callback
 * and timeout come either from the constructor arguments or from the subclass hooks initCallback
 * and getTimeout. Those hooks are called from this constructor, before the subclass constructor
 * body runs, so they must not depend on subclass fields.
 */
package com.dalrira.android.thememall.theme.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dalrira.android.thememall.common.view.AsyncDialogTask;

/**
 * 功能简述：定义异步切换主题抽象类
 */
public abstract class BaseThemeTask extends AsyncDialogTask {
    private ThemeTaskCallback callback;

    /**
     * Bound to the main looper, so the timeout callback runs on the UI thread whichever thread
     * built the task.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private long timeout;
    private Context context;
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            if (null != callback) {
                callback.onTimeout();
            }
        }
    };

    /**
     * Used as milliseconds by postDelayed, so this is 40 seconds.
     */
    public static final long DEFAULT_TIMEOUT = 40 * 1000;

    public BaseThemeTask(Context context) {
        super(context);
        this.context = context;
        callback = initCallback();
        timeout = getTimeout();
    }

    public BaseThemeTask(Context context, ThemeTaskCallback callback, long timeout) {
        super(context);
        this.context = context;
        this.callback = callback;
        this.timeout = timeout;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        // Only -1 is rejected; any other value is posted as given, so 0 fires the timeout almost
        // at once.
        if (-1 == timeout) {
            throw new IllegalArgumentException("must set timeout in seconds");
        }
        handler.postDelayed(timeoutTask, timeout);
    }

    @Override
    public void onPostExecute(Object result) {
        // doInBackground must return a non-null Boolean, because handleResult unboxes it.
        handleResult((Boolean) result);
    }

    protected void handleResult(Boolean result) {
        // The timeout is removed first, so a result that arrives in time never also gets
        // onTimeout. A result that arrives after the timeout still reaches onSuccess or onFailure.
        handler.removeCallbacks(timeoutTask);
        if (result) {
            if (null != callback) {
                callback.onSuccess();
            }
        } else {
            if (null != callback) {
                callback.onFailure();
            }
        }
        super.onPostExecute(result);
    }

    /**
     * Stops the timeout and drops the callback, so a task that is still running reports to no
     * one once its screen is gone.
     */
    public void release() {
        handler.removeCallbacks(timeoutTask);
        callback = null;
    }

    /**
     * 功能简述：指定超时时间
     *
     * @return超时时间
     */
    protected abstract long getTimeout();

    /**
     * 功能简述：初始化回调接口
     *
     * @return回调接口
     */
    protected abstract ThemeTaskCallback initCallback();

    /**
     * 功能简述：定义回调接口
     */
    interface ThemeTaskCallback {
        void onSuccess();

        void onFailure();

        void onTimeout();
    }
}
