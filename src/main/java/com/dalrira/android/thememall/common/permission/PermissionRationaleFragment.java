/*
 * Shows a dialog before a permission request, telling the user that a system prompt may follow.
 * The dialog has no title and cannot be cancelled; its only exit is the confirm button, which
 * dismisses it. On dismissal, onDismiss calls the optional DismissListener, so a caller can start
 * the real request after the user has read the hint. The listener is dropped on detach, so a
 * dismissal after that point notifies nobody. The hint image is loaded with Picasso, with only its
 * top corners rounded to fit the dialog's rounded top edge.
 */
package com.dalrira.android.thememall.common.permission;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.dalrira.android.app.QKAlertDialog;
import com.dalrira.android.thememall.base.BaseDialogFragment;
import com.dalrira.android.thememall.common.utils.picasso.RoundedCornersTransformation;
import com.dalrira.os.show.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;
import java.util.List;

import unnamed.DimensionUtils;

/**
 * 权限申请前，提示用户可能会授权的Dialog
 *
 */
public class PermissionRationaleFragment extends BaseDialogFragment {

    private static final String PERMISSIONS_KEY = "permissions";
    private String[] permissions;

    /**
     * Callback run once the rationale dialog has been dismissed.
     */
    public interface DismissListener{
        void onDismissed();
    }

    private DismissListener dismissListener;

    public static PermissionRationaleFragment newInstance(String[] permissions) {
        PermissionRationaleFragment frag = new PermissionRationaleFragment();
        Bundle bundle = new Bundle();
        bundle.putStringArray(PERMISSIONS_KEY, permissions);
        frag.setArguments(bundle);

        return frag;
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // Without arguments, permissions simply stays null.
        if (getArguments() != null) {
            permissions = getArguments().getStringArray(PERMISSIONS_KEY);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listener here keeps the fragment from holding on to its owner, and from
        // calling it back after detaching.
        dismissListener = null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Activity activity = getActivity();

        View contentView = LayoutInflater.from(activity).inflate(R.layout.prompt_rationale_layout, null);

        ImageView rationaleHintIv = (ImageView)contentView.findViewById(R.id.rational_hint_img);

        loadHintImage(activity, rationaleHintIv);

        View okButton = contentView.findViewById(R.id.verify_now_btn);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing through the fragment leads to onDismiss below, which notifies the
                // listener.
                PermissionRationaleFragment.this.dismiss();
            }
        });


        QKAlertDialog.Builder builder = new QKAlertDialog.Builder(activity);
        // Zero padding on all four sides, so the image runs to the dialog's edges.
        builder.setView(contentView,0,0,0,0);

        final QKAlertDialog dlg = builder.create();

        dlg.setCanceledOnTouchOutside(false);
        dlg.setCancelable(false);
        // Removes the title bar, so the content view fills the whole dialog.
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dlg.getWindow();
        if(window != null) {
            window.setGravity(Gravity.CENTER);
        }


        return dlg;
    }


    private void loadHintImage(Context ctx, ImageView hintIv) {
        // A 10 dp corner radius, converted to pixels for the current display.
        int radius = DimensionUtils.dipToPx(ctx, 10.0F);

        List<Transformation> transformationList =  new ArrayList<Transformation>();

        // Two transformations run in order, top-left and then top-right, with margin 0. The bottom
        // corners stay square.
        transformationList.add(
                new RoundedCornersTransformation(radius,0, RoundedCornersTransformation.CornerType.TOP_LEFT));
        transformationList.add(
                new RoundedCornersTransformation(radius,0, RoundedCornersTransformation.CornerType.TOP_RIGHT));

        // fit() waits until the ImageView has been measured. centerCrop() then fills it, and the
        // rounding transformations run on the resized bitmap.
        Picasso.get().load(R.drawable.permission_rationale).transform(transformationList).centerCrop().fit().into(hintIv);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Null when no listener was set, or after onDetach has cleared it.
        if (dismissListener != null) {
            dismissListener.onDismissed();
        }
    }
}
