/*
 * Base timing for looping animations. start records an uptime origin, and update turns the elapsed
 * time into a position for applyAtTime, wrapping back to 0 once getDuration is reached. pause and
 * resume shift the origin by the paused span.
 */
package unnamed;

import android.os.SystemClock;

// 动态对象基类
public abstract class Animation2 {
    
    private long  startTime;
    private long  pausedAt;
    private boolean   restartPending;
    private boolean   running;
    private boolean   paused;
    
    public void start() {
        if (running) {
            return;
        }
        running = true;
        // After stop(), start keeps the old startTime, so the stopped interval counts as elapsed
        // time.
        if (restartPending) {
            restartPending = false;
        } else {
            startTime = SystemClock.uptimeMillis();
            applyAtTime(0);
        }
    }
    
    public void stop() {
        running = false;
        restartPending = true;
    }
    
    public void reset() {
        if (running) {
            running = false;
            applyAtTime(0);
        }
    }
    
    public void pause() {
        pausedAt = SystemClock.uptimeMillis();
        paused = true;
    }
    
    public void resume() {
        if (paused) {
            paused = false;
            // Example: started at 1000, paused at 1500 and resumed at 2500 gives startTime 2000,
            // so update continues at 500.
            startTime += (SystemClock.uptimeMillis() - pausedAt);
        }
    }
    
    abstract public long getDuration();
    
    abstract public void applyAtTime(long ms);
    
    // 定时更新动画
    public void update() {
        if (!running) {
            return;
        }
        long since = SystemClock.uptimeMillis() - startTime;
        // A duration of 0 makes every tick apply time 0. A negative span also restarts.
        if (since >= getDuration() || since < 0) {
            startTime = SystemClock.uptimeMillis();
            since = 0;
        }
        applyAtTime(since);
    }
    
}
