// Stand-in for the update SDK's error callback.
package com.android.core.update.lib;

public interface IErrorCallback {
    void setError(UpdateError error);
}
