/*
 * Waits for the root view's next global layout pass, then creates the manager's no-op listener,
 * registers it with the icon provider, and removes itself so the registration happens once per
 * run.
 */
package unnamed;

import android.view.ViewTreeObserver;

class GlobalLayoutTask implements Runnable {

    final LockscreenEngineManager owner;

    GlobalLayoutTask(LockscreenEngineManager engineManager) {
        this.owner = engineManager;
    }

    @Override
    public void run() {
        owner.rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                owner.listener = owner.new NoOpListener();
                owner.iconProvider.addListener(owner.listener);
                owner.rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }
}
