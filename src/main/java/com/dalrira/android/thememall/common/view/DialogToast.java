/*
 * Shows a non-cancelable progress-style dialog as a timed message. showForDuration displays it and
 * schedules a dismiss after the given number of milliseconds on a Handler tied to the calling
 * thread's looper. The message can be changed while the dialog is shown. Dismissal skips a host
 * Activity that is finishing or destroyed and swallows any other dismiss failure.
 */
package com.dalrira.android.thememall.common.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dalrira.android.app.QKAlertDialog;
import com.dalrira.android.show.commonsdk.R;

public class DialogToast{

    private TextView messageView;
    private QKAlertDialog dialog;

    public DialogToast(Context context) {
        this(context, R.string.using_wait);
    }

    public DialogToast(Context context, int resid) {
        this(context, context.getString(resid));
    }

    public DialogToast(Context context, String waiting) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.progress_dialog_layout, null);
        messageView = (TextView)contentView.findViewById(R.id.progress_message);
        messageView.setText(waiting);
        dialog = new QKAlertDialog.Builder(context)
                .setView(contentView)
                .setCancelable(false)
                .create();
    }

    public void setMessageIfReady(String msg) {
        if (messageView != null) {
            messageView.setText(msg);
        }
    }

    public void showForDuration(final int duration) {
        dialog.show();
        // The no-argument Handler binds to the current thread's looper, so showForDuration must be
        // called from a thread that has one, such as the UI thread. A duration of 0 dismisses on
        // the next pass of that looper.
        Handler delayHandler = new Handler();
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, duration);
    }

    public void dismiss(){
        dismissDialog(false);
    }

    public void dismissDialog(boolean isAsyncTaskLoad){
        // 宿主activity已结束或销毁时不再关闭对话框
        Context context = ((ContextWrapper) dialog.getContext()).getBaseContext();
        // As in the constructor's context, only an Activity base context is checked; any other
        // context goes straight to dismiss.
        if (context instanceof Activity){
            if (((Activity) context).isFinishing() || ((Activity) context).isDestroyed()){
                return;
            }
        }
        try {
            dialog.dismiss();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void setMessage(String message){
        messageView.setText(message);
    }
}
