/*
 * Finishes an activity named in a handler message by pulling an IBinder token out of the message's
 * obj through reflection and passing it to the activity manager's finishActivity.
 * handleTokenMessage reads a field named token. The resume, stop and destroy callbacks all share
 * finishActivityByArg, which reads a field named arg1 instead. Each path catches and prints its
 * own failures, so a missing field, a null obj or a non-IBinder value never reaches the caller.
 */
package unnamed;

import android.content.Intent;
import android.os.IBinder;
import android.os.Message;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;

public class ActivityFinishHandler implements MessageHandler {

    /**
     * Gets the default activity manager from the static getDefault of ActivityManagerNative, then
     * calls its finishActivity with the token, result code 0, no result Intent and flag 0.
     * Reflection failures propagate to the two callers, which catch them.
     */
    private void finishActivityByToken(IBinder token) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {

        Class amn = Class.forName("android.app.ActivityManagerNative");
        Object am = amn.getDeclaredMethod("getDefault").invoke(null);
        am.getClass().getDeclaredMethod("finishActivity", IBinder.class, int.class, Intent.class, int.class).invoke(am, token, 0, null, 0);
    }

    private void finishActivityByArg(Message message) {
        try {
            Object obj = message.obj;
            // getDeclaredField only sees fields declared on obj's own runtime class, not inherited
            // ones, so a field declared on a superclass ends in the catch.
            Field tokenField = obj.getClass().getDeclaredField("arg1");
            tokenField.setAccessible(true);
            finishActivityByToken((IBinder) tokenField.get(obj));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleTokenMessage(Message message) {
        try {
            Object obj = message.obj;
            // Same lookup as finishActivityByArg, but by the field name token; this path catches
            // Exception rather than Throwable.
            Field tokenField = obj.getClass().getDeclaredField("token");
            tokenField.setAccessible(true);
            finishActivityByToken((IBinder) tokenField.get(obj));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResumeMessage(Message message) {
        finishActivityByArg(message);
    }

    @Override
    public void onStopMessage(Message message) {
        finishActivityByArg(message);
    }

    @Override
    public void onDestroyMessage(Message message) {
        finishActivityByArg(message);
    }
}
