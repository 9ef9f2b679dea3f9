/*
 * An abstract BaseFragment that also implements EditModeCallback, leaving its methods to
 * subclasses.
 */
package com.dalrira.android.thememall.base;

import unnamed.EditModeCallback;

public abstract class BatchFragment extends BaseFragment implements EditModeCallback {
}
