// Stand-in for the Reaper ad SDK's ad info handed to the app: extras are read from the params.
package com.norrinix.loader;

public class AdInfo extends AdInfoBase {

    public Object getExtra(String key) {
        return getParams().get(key);
    }
}
