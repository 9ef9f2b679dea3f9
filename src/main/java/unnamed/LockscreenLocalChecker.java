/*
 * Counts a cpId as local when the lock screen presenter from SingletonRegistry has a matching
 * scene.
 */
package unnamed;

public class LockscreenLocalChecker implements LocalItemChecker {
    @Override
    public boolean isLocal(long cpId) {
        return SingletonRegistry.getLockScreenPresenter().hasScene(cpId);
    }
}
