/*
 * Shows a non-cancelable progress dialog for the span of a background task. The dialog is built at
 * construction with a message, shown in onPreExecute and dismissed in onPostExecute. Subclasses
 * supply the work by overriding doInBackground, which returns null here. Dismissal goes through
 * dismissDialog, which skips an Activity that is already finishing or destroyed.
 */
package com.dalrira.android.thememall.common.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dalrira.android.app.QKAlertDialog;
import com.dalrira.android.show.commonsdk.R;

public class AsyncDialogTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    private final QKAlertDialog dialog;
    private TextView messageView;

    public AsyncDialogTask(Context context) {
        this(context, R.string.using_wait);
    }

    public AsyncDialogTask(Context context, int resid) {
        this(context, context.getString(resid));
    }

    /**
     * Inflates the shared progress layout and keeps its message view, so setMessage can change the
     * text while the dialog is up. Because setCancelable(false) is set, back presses and outside
     * touches don't close the dialog, which leaves dismissal to the task.
     */
    public AsyncDialogTask(Context context, String waiting) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.progress_dialog_layout, null);
        messageView = (TextView)contentView.findViewById(R.id.progress_message);
        messageView.setText(waiting);
        dialog = new QKAlertDialog.Builder(context)
                .setView(contentView)
                .setCancelable(false)
                .create();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog.show();
    }

    @Override
    protected Result doInBackground(Params... params) {
        return null;
    }

    @Override
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);
        dismiss();
    }

    public void dismiss(){
        dismissDialog(false);
    }

    public void dismissDialog(boolean isAsyncTaskLoad){
        // 宿主activity已结束或销毁时不再关闭对话框
        Context context = ((ContextWrapper) dialog.getContext()).getBaseContext();
        if (context instanceof Activity){
            if (((Activity) context).isFinishing() || ((Activity) context).isDestroyed()){
                return;
            }
        }
        // Any exception from dismiss is caught and printed, so a failing dismiss does not
        // propagate out of onPostExecute.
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
