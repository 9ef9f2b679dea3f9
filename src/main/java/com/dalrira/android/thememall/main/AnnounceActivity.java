/*
 * Shows a declaration screen with agree and cancel buttons and returns the user's choice to the
 * caller as the activity result. Agreeing sets result 1001 and closes the screen. Cancelling opens
 * a confirmation dialog that back and outside touches cannot dismiss; its exit button, like the
 * back key, goes through exitAnnounce and returns RESULT_CANCEL. The declaration text is handed to
 * a span helper together with the user license and privacy policy strings.
 */
package com.dalrira.android.thememall.main;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.dalrira.android.app.QKAlertDialog;
import com.dalrira.os.show.R;

import unnamed.ActionBarHelper;


public class AnnounceActivity extends Activity implements View.OnClickListener {

    private final static String TAG = "AnnounceActivity";
    private Button okButton;
    private Button cancelButton;

    /**
     * Result code returned whenever the user leaves without agreeing, always through exitAnnounce;
     * it differs from the 1001 that signals agreement.
     */
    private static final int RESULT_CANCEL = 1006;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar();
        setContentView(R.layout.activity_announce_layout);
        okButton = findViewById(R.id.button_ok);
        cancelButton = findViewById(R.id.button_cancel);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        String content = getString(R.string.declare_content);
        String userLicence = getString(R.string.str_dialog_user_license);
        String privacypolicy = getString(R.string.str_dialog_privacy_policy);
        TextView decleartxt = findViewById(R.id.declear_txt);
        // The helper receives the target TextView, the full declaration text and the license and
        // privacy phrases, in that order.
        ForegroundSpanHelper clickSpanHelper = new ForegroundSpanHelper(this);
        clickSpanHelper.linkifyText(decleartxt, content, userLicence, privacypolicy);
    }

    private void initStatusBar() {
        // The light status bar is turned on only outside night mode and turned off in night mode.
        ActionBarHelper.setLightStatusBar(this, !ActionBarHelper.isNightMode(this));
        ActionBarHelper.setupImmersiveWindow(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_ok:
                // Result 1001 tells the caller the user agreed; finish() then returns control with
                // that result.
                setResult(1001);
                finish();
                break;
            case R.id.button_cancel:
                // Cancel does not close the screen directly; the user must confirm in the dialog
                // first.
                showExitDialog();
                break;
        }
    }

    private void showExitDialog() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.announced_dialog_activity_content, null);
        // Because of setCancelable(false), back and outside touches do not close the dialog, so
        // one of the two buttons must be chosen. The positive button's listener does nothing, so
        // choosing it starts no exit and the user stays on this activity.
        QKAlertDialog dialog = new QKAlertDialog.Builder(this).setView(contentView).setCancelable(false).setPositiveButton(R.string.go_agree,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).setNegativeButton(R.string.exit_announce_dialog, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                exitAnnounce();
            }
        }).create();
        adjustDialogWindow(dialog);
        dialog.show();
    }

    /**
     * Asks the dialog window to wrap its content and sit centered, touching the attributes only
     * when both the dialog and its window are non-null.
     */
    private void adjustDialogWindow(QKAlertDialog dialog) {
        Window window = dialog.getWindow();
        if(null != dialog && null != window){
            WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
            if (null != p) {
                p.height = WindowManager.LayoutParams.WRAP_CONTENT;
                p.width = WindowManager.LayoutParams.WRAP_CONTENT;
                p.gravity = Gravity.CENTER;
            }
        }
    }

    @Override
    public void onBackPressed() {
        exitAnnounce();
    }

    /**
     * 退出公告页面
     */
    public void exitAnnounce(){
        setResult(RESULT_CANCEL);
        finish();
    }

}
