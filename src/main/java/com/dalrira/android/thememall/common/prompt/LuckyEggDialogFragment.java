package com.dalrira.android.thememall.common.prompt;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.dalrira.android.app.QKAlertDialog;
import com.dalrira.os.show.R;

import unnamed.PackageUtil;

/**
 * The about page's hidden dialog, opened by fast taps on the avatar: it names the build that is
 * running (version name and code).
 */
public class LuckyEggDialogFragment extends DialogFragment {

    public static LuckyEggDialogFragment newInstance() {
        return new LuckyEggDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new QKAlertDialog.Builder(getActivity())
                .setTitle(R.string.app_name)
                .setMessage(PackageUtil.getVersionName(getActivity()) + " (" + PackageUtil.getVersionCode(getActivity()) + ")")
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
