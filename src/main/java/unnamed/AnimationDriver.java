/*
 * Ticks a list of animations on the main thread. Each handler message calls update on every
 * animation and then re-posts itself. The loop therefore runs until pause, clear or the host's
 * stopped flag removes the pending message.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;

// 播放动态对象
public class AnimationDriver {

    private EngineUtil        host;
    private ArrayList<Animation2> animations;

    private Handler           handler;

    public AnimationDriver(EngineUtil host) {
        this.host = host;
        animations = new ArrayList<>();
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Checked on each tick. Once the flag is set, pending ticks are dropped and no new
                // tick is posted.
                if (AnimationDriver.this.host.stopped) {
                    removeMessages(0);
                    return;
                }
                for (Animation2 animation : animations) {
                    animation.update();
                }
                sendEmptyMessageDelayed(0, AnimationDriver.this.host.frameInterval - 3);
            }
        };
    }

    public void clear() {
        animations.clear();
        handler.removeMessages(0);
    }

    public void add(Animation2 animation) {
        animations.add(animation);
    }

    public void resume() {
        // With no animations nothing is scheduled. The first tick comes one full frameInterval
        // after resuming.
        if (animations.size() > 0) {
            for (Animation2 animation : animations) {
                animation.resume();
            }
            handler.sendEmptyMessageDelayed(0, host.frameInterval);
        }
    }

    public void pause() {
        handler.removeMessages(0);
        for (Animation2 animation : animations) {
            animation.pause();
        }
    }

}
