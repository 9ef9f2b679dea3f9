package com.quadetia.framework.lockscreen.load;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

/**
 * What a lock screen host calls on the loaded lock screen service: init with the host's handler,
 * then calls and messages wrapped in a Message.
 */
public interface LockscreenInterface {

	boolean onInit(Context context, Handler msgHandler, int flags);

	Object onWrapperCall(Message msg);

	boolean onWrapperMsg(Message msg);

	boolean checkVersion(int version);
}
