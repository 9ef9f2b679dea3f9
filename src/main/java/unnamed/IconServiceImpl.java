package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.quadetia.framework.lockscreen.load.LockscreenInterface;

/**
 * The icon service the host selects with the icon flag. It has no calls or messages of its own to
 * answer.
 */
public final class IconServiceImpl implements LockscreenInterface {

    @Override
    public boolean onInit(Context context, Handler handler, int flags) {
        return true;
    }

    @Override
    public Object onWrapperCall(Message request) {
        return null;
    }

    @Override
    public boolean onWrapperMsg(Message message) {
        return false;
    }

    @Override
    public boolean checkVersion(int version) {
        return true;
    }
}
