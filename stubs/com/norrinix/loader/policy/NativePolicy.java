// Stand-in for the Reaper ad SDK's native request policy.
package com.norrinix.loader.policy;

import com.norrinix.loader.listener.NativeAdListener;

public class NativePolicy extends AdRequestPolicy {

    private final NativeAdListener mListener;

    NativePolicy(NativeAdListener listener) {
        mListener = listener;
    }

    public NativeAdListener getListener() {
        return mListener;
    }

    @Override
    public int getType() {
        return 3;
    }

    @Override
    public String getTypeName() {
        return "native";
    }

    public static class Builder {

        private NativeAdListener mListener;

        public Builder setListener(NativeAdListener listener) {
            mListener = listener;
            return this;
        }

        public NativePolicy build() {
            return new NativePolicy(mListener);
        }
    }
}
