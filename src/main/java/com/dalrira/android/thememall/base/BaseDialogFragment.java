package com.dalrira.android.thememall.base;

import android.app.DialogFragment;

/**
 * Base of the app's dialog fragments, shown through the activity's FragmentManager.
 */
public class BaseDialogFragment extends DialogFragment {
}
