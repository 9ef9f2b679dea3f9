/*
 * Builds a two-button alert whose buttons forward the choice to the hosting activity: the agree
 * button calls onConfirmed and the cancel button calls onRejected. The fragment is made
 * non-cancelable in newInstance, so it should be created there rather than through the bare
 * constructor. The answer reaches the activity only through the CtaConfirmCallback interface; no
 * result is kept in the fragment.
 */
package com.dalrira.android.thememall.common.prompt;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.dalrira.android.app.QKAlertDialog;
import com.dalrira.os.show.R;

/**
 * Asks once, on the first launch, whether the app may go online. The hosting activity implements
 * CtaConfirmCallback and hears the answer; the dialog cannot be cancelled by touching outside.
 */
public class RunModeDialogFragment extends DialogFragment {

    public interface CtaConfirmCallback {
        void onConfirmed();

        void onRejected();
    }

    public static RunModeDialogFragment newInstance() {
        RunModeDialogFragment fragment = new RunModeDialogFragment();
        // Set on the fragment rather than on the built dialog, since DialogFragment applies its
        // own cancelable flag to the dialog it shows; this blocks both back and outside touches.
        fragment.setCancelable(false);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new QKAlertDialog.Builder(getActivity())
                .setMessage(R.string.declare_content)
                .setPositiveButton(R.string.go_agree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Activity activity = getActivity();
                        // When the host does not implement the callback, or getActivity() is null
                        // because the fragment is detached, instanceof is false and no answer is
                        // forwarded.
                        if (activity instanceof CtaConfirmCallback) {
                            ((CtaConfirmCallback) activity).onConfirmed();
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Activity activity = getActivity();
                        if (activity instanceof CtaConfirmCallback) {
                            ((CtaConfirmCallback) activity).onRejected();
                        }
                    }
                })
                .create();
    }
}
