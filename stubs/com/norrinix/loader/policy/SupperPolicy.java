// Stand-in for the Reaper ad SDK's policy that wraps one concrete policy per ad type.
package com.norrinix.loader.policy;

public class SupperPolicy extends AdRequestPolicy {

    private final AdRequestPolicy[] mPolicies;

    public SupperPolicy(AdRequestPolicy... policies) {
        mPolicies = policies;
    }

    public AdRequestPolicy getRequestPolicy(int type) {
        for (AdRequestPolicy policy : mPolicies) {
            if (policy.getType() == type) {
                return policy;
            }
        }
        return null;
    }

    @Override
    public int getType() {
        return 6;
    }

    @Override
    public String getTypeName() {
        return "supper";
    }
}
