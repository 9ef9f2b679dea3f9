// Stand-in for the Reaper ad SDK's native view binder: the layout and view ids a native ad renders into.
package com.norrinix.loader;

public class NativeViewBinder {

    private int mLayoutId;
    private int mMainImageViewId;
    private int mAdSourceViewId;
    private int mAdFlagTextViewId;

    public NativeViewBinder setLayoutId(int layoutId) {
        mLayoutId = layoutId;
        return this;
    }

    public int getLayoutId() {
        return mLayoutId;
    }

    public NativeViewBinder setMainImageView(int id) {
        mMainImageViewId = id;
        return this;
    }

    public int getMainImageViewId() {
        return mMainImageViewId;
    }

    public NativeViewBinder setAdSourceView(int id) {
        mAdSourceViewId = id;
        return this;
    }

    public NativeViewBinder setAdFlagTextView(int id) {
        mAdFlagTextViewId = id;
        return this;
    }
}
