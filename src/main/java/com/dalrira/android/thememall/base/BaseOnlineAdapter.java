package com.dalrira.android.thememall.base;

import android.app.Fragment;
import android.content.Context;

/**
 * Base of the adapters of online lists. mEntrance is sent to the detail pages as the
 * "entrance_form" extra; mModuleType is the module the list shows.
 */
public abstract class BaseOnlineAdapter<T> extends ArrayListAdapter<T> {
    public int mEntrance;
    public int mModuleType;

    public BaseOnlineAdapter(Fragment fragment) {
        super(fragment);
    }

    public BaseOnlineAdapter(Context context) {
        super(context);
    }

    public void setModuleType(int moduleType) {
        mModuleType = moduleType;
    }

    /**
     * The screen the list sits on; adapters that open a preview pass it on to it.
     */
    public void setFragmentId(int id) {
    }
}
