// Stand-in for the Reaper ad SDK's interstitial (interaction express) request policy.
package com.norrinix.loader.policy;

import com.norrinix.loader.listener.InteractionExpressAdListener;

public class InteractionExpressPolicy extends AdRequestPolicy {

    private final InteractionExpressAdListener mListener;

    public InteractionExpressPolicy(InteractionExpressAdListener listener) {
        mListener = listener;
    }

    public InteractionExpressAdListener getListener() {
        return mListener;
    }

    @Override
    public int getType() {
        return 8;
    }

    @Override
    public String getTypeName() {
        return "interaction_express";
    }
}
