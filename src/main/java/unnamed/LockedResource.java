package unnamed;

import androidx.core.util.Pools;

/**
 * Pooled wrapper, up to 20 kept. It starts locked. A release while locked only marks it recycled,
 * and the real release runs on unlock.
 */
public final class LockedResource<Z> implements AdHolder<Z>, ObjectPools.Poolable {

    private static final Pools.Pool<LockedResource<?>> resourcePool = ObjectPools.newPool(20, new ObjectPools.Factory<LockedResource<?>>() {
        @Override
        public LockedResource<?> create() {
            return new LockedResource<>();
        }
    });

    private AdHolder<Z> resource;
    private boolean recycled;
    private boolean locked;
    private final StateChecker stateVerifier = StateChecker.create();

    LockedResource() {
    }

    public static <Z> LockedResource<Z> obtain(AdHolder<Z> ah) {
        LockedResource<Z> lockedResource = (LockedResource<Z>) Checks.notNull(resourcePool.acquire());
        lockedResource.setResource(ah);
        return lockedResource;
    }

    private void setResource(AdHolder<Z> ah) {
        recycled = false;
        locked = true;
        resource = ah;
    }

    /**
     * Dropping the reference keeps pooled wrappers from holding a released resource.
     */
    private void returnToPool() {
        resource = null;
        resourcePool.release(this);
    }

    /**
     * Each obtain allows one unlock. A second unlock throws.
     */
    public synchronized void unlock() {
        stateVerifier.check();
        if (locked) {
            locked = false;
            if (recycled) {
                release();
            }
        } else {
            throw new IllegalStateException("Already unlocked");
        }
    }

    @Override
    public Class<Z> getResourceClass() {
        return resource.getResourceClass();
    }

    @Override
    public Z get() {
        return resource.get();
    }

    @Override
    public int getSize() {
        return resource.getSize();
    }

    @Override
    public synchronized void release() {
        stateVerifier.check();
        recycled = true;
        if (!locked) {
            resource.release();
            returnToPool();
        }
    }

    @Override
    public StateChecker getVerifier() {
        return stateVerifier;
    }
}
