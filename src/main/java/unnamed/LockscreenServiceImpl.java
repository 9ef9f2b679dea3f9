/*
 * Entry point of the lockscreen plugin. onInit stores the context, configures AppConfig3 from flag
 * bits and starts a channel-dependent message handler. Wrapper calls and messages then go to that
 * handler, and both return null or false before onInit has run.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.quadetia.framework.lockscreen.load.LockscreenInterface;

public final class LockscreenServiceImpl implements LockscreenInterface {

    private static final String TAG = "LockscreenServiceImpl";

    static final int FLAG_MASK_2 = 2;
    static final int FLAG_MASK_4 = 4;

    private BaseMessageHandler engine = null;
    private Context context = null;

    public boolean init(Context context, Handler handler) {
        return onInit(context, handler, 0);
    }

    @Override
    public boolean onInit(Context context, Handler handler, int flags) {
        this.context = context;
        // A clear bit enables a setting: flags 0 passes true, true, and flags 6 passes false,
        // false.
        AppConfig3.init((flags & FLAG_MASK_4) == 0, (flags & FLAG_MASK_2) == 0);
        if (PrefsProvider.getChannel().equals("qiku")) {
            this.engine = new VersionRequestHandler();
        } else {
            this.engine = new BaseMessageHandler();
        }
        return this.engine.start(context, handler);
    }

    @Override
    public Object onWrapperCall(Message request) {
        return engine != null ? engine.handle(request) : null;
    }

    @Override
    public boolean onWrapperMsg(Message message) {
        Object result = engine != null ? engine.handle(message) : null;
        // Only a Boolean true result yields true; a null result or no engine yields false.
        return (result == null || !((Boolean) result).booleanValue()) ? false : true;
    }

    @Override
    public boolean checkVersion(int version) {
        // Accepts every version.
        return true;
    }
}
