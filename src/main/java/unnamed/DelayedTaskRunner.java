/*
 * Runs posted runnables on one shared background HandlerThread that is created on demand and quit
 * once posting stops. The static thread, handler, idleStopTask and deadline fields are all read
 * and written under LOCK. Each post re-arms a single idle-stop runnable that quits the thread when
 * elapsedRealtime has reached deadline. The next post after a stop builds a new thread and
 * handler.
 */
package unnamed;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.os.SystemClock;

/**
 * 空闲闲置状态定义为2分钟，超时后停止后台线程
 */
public class DelayedTaskRunner
{
    private static HandlerThread thread;
    private static Handler handler;
    private static Runnable idleStopTask;
    private static final long IDLE_TIMEOUT_MS = 1000 * 60 * 2;
    private static final Object LOCK = new Object();
    /**
     * Measured on SystemClock.elapsedRealtime, which keeps counting through device sleep, so sleep
     * counts toward the idle window.
     */
    private static long deadline = 0;

    static class IdleStopTask implements Runnable
    {
        @Override
        public void run()
        {
            synchronized (LOCK)
            {
                // Rechecked under LOCK because a post may have pushed deadline later while this
                // run waited for the lock. In that case the thread stays up and the freshly queued
                // stop task decides later.
                if (SystemClock.elapsedRealtime() >= deadline)
                {
                    stopThread();
                }
            }
        }
    }

    private static void startThread()
    {
        thread = new HandlerThread("WebDownloader", Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    private static boolean isThreadDead()
    {
        // A thread that has quit or died counts as dead too, so ensureThread rebuilds both the
        // thread and its handler.
        return handler == null || thread == null || !thread.isAlive();
    }

    private static void ensureThread()
    {
        if (isThreadDead())
        {
            startThread();
        }
    }

    public static void post(Runnable runnable)
    {
        postDelayed(runnable, 0);
    }

    /**
     * Each post cancels the pending idle stop and schedules a new one for IDLE_TIMEOUT_MS past the
     * runnable's own delay, or at the current deadline if that is later. postDelayed(r, 30000)
     * checks for idle at 150000 ms at the earliest.
     */
    public static void postDelayed(Runnable runnable, long delayMillis)
    {
        synchronized (LOCK)
        {
            ensureThread();
            if (idleStopTask != null)
            {
                // Drops the earlier pending stop so at most one stop task is ever queued.
                handler.removeCallbacks(idleStopTask);
            }

            if (delayMillis > 0)
            {
                handler.postDelayed(runnable, delayMillis);
            }
            else
            {
                handler.post(runnable);
            }

            if (idleStopTask == null)
            {
                idleStopTask = new IdleStopTask();
            }
            long now = SystemClock.elapsedRealtime();
            long taskDelayMillis = Math.max(IDLE_TIMEOUT_MS + delayMillis, deadline - now);
            handler.postDelayed(idleStopTask, taskDelayMillis);
            deadline = now + taskDelayMillis;
        }
    }

    /**
     * Does nothing once the thread has stopped, and leaves the idle-stop schedule unchanged.
     */
    public static void remove(Runnable runnable)
    {
        synchronized (LOCK)
        {
            if (!isThreadDead())
            {
                handler.removeCallbacks(runnable);
            }
        }
    }

    private static void stopThread()
    {
        // Clearing all three fields makes isThreadDead true, so the next post starts a new thread
        // and allocates a new stop task.
        thread.quit();
        thread = null;
        handler = null;
        idleStopTask = null;
    }
}
