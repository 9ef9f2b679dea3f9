/*
 * Wraps android.util.Log so each message goes out under the single tag "[QikuShow]", prefixed with
 * the process id, the current thread id and the caller's tag in brackets. A static flag, on by
 * default and switched by setEnabled, gates the leveled methods. infoChunked does not check this
 * flag. The *Format variants run String.format before they delegate, so formatting happens even
 * when logging is off.
 */
package unnamed;

import android.util.Log;

public class QikuLogger
{
    private static final String LOG_TAG = "[QikuShow]";
    private static boolean enabled = true;
    /**
     * Captured once when the class loads; the thread id in processTag is read on every call.
     */
    private static final int PID = android.os.Process.myPid();

    private static String processTag()
    {
        // Example: pid 1234 on thread 1240 gives "[Pid:1234][Tid:1240]", which the callers follow
        // with "[tag] message".
        return "[Pid:" + PID + "]" + "[Tid:" + android.os.Process.myTid() + "]";
    }

    private static boolean isEnabled()
    {
        return enabled;
    }

    public static void setEnabled(boolean enabled)
    {
        QikuLogger.enabled = enabled;
    }

    public static void verbose(String tag, String message)
    {
        if (isEnabled())
        {
            Log.v(LOG_TAG, processTag() + "[" + tag + "] " + message);
        }
    }

    public static void verboseFormat(String tag, String format, Object... args)
    {
        verbose(tag, String.format(format, args));
    }

    public static void debug(String tag, String message)
    {
        if (isEnabled())
        {
            Log.d(LOG_TAG, processTag() + "[" + tag + "] " + message);
        }
    }

    public static void debugFormat(String tag, String format, Object... args)
    {
        debug(tag, String.format(format, args));
    }

    public static void info(String tag, String message)
    {
        if (isEnabled())
        {
            Log.i(LOG_TAG, processTag() + "[" + tag + "] " + message);
        }
    }

    public static void infoFormat(String tag, String format, Object... args)
    {
        info(tag, String.format(format, args));
    }

    public static void warn(String tag, String message)
    {
        if (isEnabled())
        {
            Log.w(LOG_TAG, processTag() + "[" + tag + "] " + message);
        }
    }

    public static void warnFormat(String tag, String format, Object... args)
    {
        warn(tag, String.format(format, args));
    }

    public static void error(String tag, String message)
    {
        if (isEnabled())
        {
            Log.e(LOG_TAG, processTag() + "[" + tag + "] " + message);
        }
    }

    public static void errorWithThrowable(String tag, String message, Throwable tr)
    {
        if (isEnabled())
        {
            Log.e(LOG_TAG, processTag() + "[" + tag + "] " + message, tr);
        }
    }

    public static void errorWithException(String tag, Throwable tr)
    {
        if (isEnabled())
        {
            // A null throwable logs the text " null msg" in place of its message.
            Log.e(LOG_TAG, processTag() + "[" + tag + "] " + (tr != null ? tr.getMessage() : " null msg"), tr);
        }
    }

    public static void warnWithThrowable(String tag, String msg, Throwable tr)
    {
        if (isEnabled())
        {
            // Unlike errorWithThrowable, the throwable is not passed to Log; its stack trace goes
            // to standard error through printStackTrace.
            Log.w(LOG_TAG, processTag() + "[" + tag + "] " + (msg == null ? " null msg" : msg));
            if (tr != null)
            {
                tr.printStackTrace();
            }
        }
    }
    /**
     * 将过长的日志分段输出
     */
    public static void infoChunked(String titleInfo, String content){
    	 // Uses titleInfo as the Log tag. Each piece holds 2001 minus the title length characters:
    	 // a 1-character title with 4500 characters of content prints pieces of 2000, 2000 and
    	 // 500.
    	 int maxLogSize = 2001 - titleInfo.length();
         for (; content.length() > maxLogSize; content = content.substring(maxLogSize)) {
             Log.i(titleInfo, content.substring(0, maxLogSize));
         }
         Log.i(titleInfo, content);
    }
}
