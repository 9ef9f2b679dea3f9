// Stand-in for the Reaper ad SDK's request policy: what kind of ad a request asks for, and who hears of it.
package com.norrinix.loader.policy;

public abstract class AdRequestPolicy {

    public abstract int getType();

    public abstract String getTypeName();
}
