/*
 * Shows a dialog that cannot be cancelled, after the user has denied permissions. It explains
 * which permissions are needed and lets the user request them again. newInstance stores the
 * permission array in the arguments, and onCreate reads it back. onCreateDialog then builds the
 * view, shows the storage section, the phone section or both, and wires two exits. The OK button
 * asks PermissionDispatcher again through the host activity, then dismisses the dialog. The back
 * key finishes the whole host activity. The dialog cannot be closed by touching outside or by
 * cancelling.
 */
package com.dalrira.android.thememall.common.permission;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.Arrays;

import com.dalrira.android.app.QKAlertDialog;
import com.dalrira.android.thememall.base.BaseDialogFragment;
import com.dalrira.os.show.R;

import unnamed.ActivityHost;
import unnamed.PermissionDispatcher;

/**
 * 权限拒绝 提示框
 *
 */
public class PermissionDenyDialogFragment extends BaseDialogFragment {

    private final static String TAG = "PermissionDenyDialogFra";

    private static final String PERMISSIONS_KEY = "PERMISSIONS_BE_CHECKED";

    /**
     * Set in onCreate from the arguments, and read both when the content is laid out and when OK
     * is pressed.
     */
    private String[] permissions;
    private boolean checked;

    private Button okButton;

    //预留可定制的内容区域
    private LinearLayout storageContainer;
    private LinearLayout phoneContainer;

    public static PermissionDenyDialogFragment newInstance(String[] permissions) {
        PermissionDenyDialogFragment frag = new PermissionDenyDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putStringArray(PERMISSIONS_KEY, permissions);
        frag.setArguments(bundle);
        // Makes the DialogFragment itself non-cancelable, on top of the flags set on the dialog
        // below.
        frag.setCancelable(false);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // There is no null check on the arguments, so the fragment must be created through
        // newInstance.
        permissions = getArguments().getStringArray(PERMISSIONS_KEY);
    }


    /**
     * 构建Dialog实例
     *
     * @param savedInstanceState :
     * @return : 权限拒绝 提示框
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Activity activity = getActivity();

        View contentView = LayoutInflater.from(activity).inflate(R.layout.permission_dialog_content, null);

        storageContainer = (LinearLayout)contentView.findViewById(R.id.permission_storge_container);
        phoneContainer = (LinearLayout)contentView.findViewById(R.id.permission_phone_container);

        // Has to run after both containers are looked up, because it changes their visibility.
        proccessDialogContent();

        okButton = (Button)contentView.findViewById(R.id.button_ok);

        QKAlertDialog.Builder builder = new QKAlertDialog.Builder(activity);
        builder.setTitle(R.string.permisson_dialog_request_title)
                .setView(contentView)
                .setCancelable(false);
        final QKAlertDialog dlg = builder.create();

        dlg.setCanceledOnTouchOutside(false);
        dlg.setCancelable(false);

        dlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Acts only on ACTION_UP, so one back press finishes the activity once. Returning
                // true consumes the key, so the dialog itself is not closed by it.
                if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP)) {
                    activity.finish();
                    return true;
                }

                return false;
            }
        });

        setDialogWindow(dlg);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //立刻进入权限申请界面
                if (permissions != null) {
                    // The host activity must implement ActivityHost, or this cast throws
                    // ClassCastException.
                    PermissionDispatcher.requestPermissions((ActivityHost)activity, permissions);
                }

                dlg.dismiss();
            }
        });


        Log.e("linp", "PermissionDenyDialogFragment onCreateDialog");
        // Create the AlertDialog object and return it
        return dlg;
    }


    /**
     * Asks for a wrap-content size, centred on screen, by editing the window's attribute object.
     */
    private void setDialogWindow(QKAlertDialog dlg){
        Window window = dlg.getWindow();
        if (dlg != null && window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            if (params != null) {
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                params.width = WindowManager.LayoutParams.WRAP_CONTENT;
                params.gravity = Gravity.CENTER;
            }
        }
    }

    /**
     * Shows the section that matches the denied group. Arrays.equals needs the same elements in
     * the same order. So an array equal to STORAGE_PERMISSIONS shows only storage, one equal to
     * PHONE_PERMISSIONS shows only phone, and any other array shows both, including a reordered
     * copy of either group.
     */
    private void proccessDialogContent() {

        if (permissions != null) {
            //对存储权限，单独判断
            if (Arrays.equals(permissions, PermissionDispatcher.STORAGE_PERMISSIONS)) {
                storageContainer.setVisibility(View.VISIBLE);
            } else if (Arrays.equals(permissions, PermissionDispatcher.PHONE_PERMISSIONS)){
                phoneContainer.setVisibility(View.VISIBLE);
            } else {
                //同时请求了存储+电话权限
                storageContainer.setVisibility(View.VISIBLE);
                phoneContainer.setVisibility(View.VISIBLE);
            }



        } else {
            // With no permissions, neither container is changed and both keep their layout
            // visibility.
            Log.e("linp", "proccessDialogContent mPermissions == null");
        }
    }

}
