/*
 * Polls a view once a second on a Handler and reports whether it is effectively visible: the
 * checker says visible, the screen is on and the window is focused. start() begins or restarts the
 * loop, and pause() stops it at the next tick. The setters feed screen and focus state that the
 * next tick reads, and the listener fires only on transitions.
 */
package unnamed;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.lang.ref.WeakReference;

public class ViewVisibilityMonitor {
    View view;

    MonitorHandler handler;

    ViewVisibilityChecker visibilityChecker;

    VisibilityListener listener;

    boolean paused = false;

    public boolean visible = false;

    public boolean screenOn = true;

    public boolean windowFocused = true;

    public ViewVisibilityMonitor(View view, VisibilityListener listener) {
        this.view = view;
        this.listener = listener;
        this.visibilityChecker = new DefaultVisibilityChecker();
        // The no-argument Handler uses the constructing thread's Looper, so that thread must have
        // one.
        this.handler = new MonitorHandler(this);
    }

    /**
     * Any failure while querying the keyguard yields false, so the screen is then treated as on.
     */
    private boolean isKeyguardLocked(Context context) {
        boolean result = false;
        try {
            KeyguardManager keyguardManager = (KeyguardManager) context
                    .getSystemService(Context.KEYGUARD_SERVICE);
            result = keyguardManager.inKeyguardRestrictedInputMode();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public void start() {
        this.paused = false;
        // visible is reset so the first tick reports true again if the view is still showing.
        this.visible = false;
        if (view != null) {
            this.screenOn = !isKeyguardLocked(view.getContext());
        }
        if (handler != null) {
            // Removing pending ticks first keeps a single loop running even if start() is called
            // repeatedly.
            handler.removeMessages(100);
            handler.sendEmptyMessage(100);
        }
    }

    public void setScreenOn(boolean screenOn) {
        this.screenOn = screenOn;
    }

    public void pause() {
        // Only sets the flag; the loop ends at the next tick, which returns without scheduling
        // another.
        this.paused = true;
    }

    public void setWindowFocused(boolean hasFocus) {
        this.windowFocused = hasFocus;
    }

    public void onScreenChanged(boolean on) {
    }

    public interface VisibilityListener {
        void onVisibilityChange(boolean isVisible);
    }

    static class MonitorHandler extends Handler {
        /**
         * Weak, so a pending message does not keep the monitor alive; once the monitor is
         * collected, the loop stops.
         */
        WeakReference<ViewVisibilityMonitor> ownerRef;

        public MonitorHandler(ViewVisibilityMonitor owner) {
            ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (ownerRef == null) {
                return;
            }
            ViewVisibilityMonitor monitor = ownerRef.get();
            if (monitor == null) {
                return;
            }
            if (monitor.view == null) {
                return;
            }
            AdLogger.log("自动检查 ===>" + monitor.paused + " what==>" + msg.what + " view==>" + monitor.view + " isvisible=>" + monitor.visible + " isScreenOn==>" + monitor.screenOn + " window=>" + monitor.windowFocused);
            if (monitor.paused) {
                return;
            }
            if (msg.what == 100) {
                boolean flag = monitor.visibilityChecker.isVisible(monitor.view);
                // Example: a visible view with the screen on and window focused gives one true
                // callback on the first tick; losing focus later gives one false callback on the
                // next tick.
                if (flag && monitor.screenOn && monitor.windowFocused) {
                    if (!monitor.visible) {
                        monitor.visible = true;
                        if (monitor.listener != null) {
                            monitor.listener.onVisibilityChange(true);
                        }
                    }
                } else {
                    if (monitor.visible) {
                        monitor.visible = false;
                        if (monitor.listener != null) {
                            monitor.listener.onVisibilityChange(false);
                        }
                    }
                }
                //loop
                monitor.handler.sendEmptyMessageDelayed(100, 1000);
            }
        }
    }
}
