/*
 * Fragment base that requires a content layout id and offers an empty pre-inflation hook.
 */
package com.dalrira.android.common.base;

import android.app.Fragment;

public abstract class ParentFragment extends Fragment {

    public abstract int getSubContentLayoutId();

    protected void onBeforeCreateView() {
    }
}
