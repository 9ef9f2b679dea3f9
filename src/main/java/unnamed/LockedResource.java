/*
 * Wraps a Glide Resource so it cannot be freed while in use. obtain takes a wrapper from a shared
 * thread-safe pool and locks it, and the getters delegate to the wrapped resource. recycle and
 * unlock together decide when the wrapped resource is recycled and the wrapper returns to the
 * pool. A second unlock without a new obtain throws IllegalStateException.
 */
package unnamed;

import androidx.core.util.Pools;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.util.Preconditions;
import com.bumptech.glide.util.pool.FactoryPools;
import com.bumptech.glide.util.pool.StateVerifier;

/**
 * Pooled wrapper, up to 20 kept. It starts locked. A recycle while locked only marks it recycled,
 * and the real recycle runs on unlock.
 */
public final class LockedResource<Z> implements Resource<Z>, FactoryPools.Poolable {

    private static final Pools.Pool<LockedResource<?>> resourcePool = FactoryPools.threadSafe(20, new FactoryPools.Factory<LockedResource<?>>() {
        @Override
        public LockedResource<?> create() {
            return new LockedResource<>();
        }
    });

    private Resource<Z> resource;
    private boolean recycled;
    private boolean locked;
    private final StateVerifier stateVerifier = StateVerifier.newInstance();

    LockedResource() {
    }

    public static <Z> LockedResource<Z> obtain(Resource<Z> holder) {
        // FactoryPools creates a new wrapper through the factory when the pool is empty.
        LockedResource<Z> lockedResource = (LockedResource<Z>) Preconditions.checkNotNull(resourcePool.acquire());
        lockedResource.setResource(holder);
        return lockedResource;
    }

    private void setResource(Resource<Z> holder) {
        // Resets both flags, because a pooled wrapper keeps the values from its last use.
        recycled = false;
        locked = true;
        resource = holder;
    }

    private void returnToPool() {
        // Clears the reference before release so a pooled wrapper holds no resource until the next
        // obtain sets one.
        resource = null;
        resourcePool.release(this);
    }

    public synchronized void unlock() {
        stateVerifier.throwIfRecycled();
        if (locked) {
            locked = false;
            if (recycled) {
                // Example: after obtain, recycle only sets recycled because the wrapper is locked.
                // This unlock clears locked, so recycle runs again and now recycles the wrapped
                // resource and pools the wrapper.
                recycle();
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
    public synchronized void recycle() {
        stateVerifier.throwIfRecycled();
        recycled = true;
        if (!locked) {
            resource.recycle();
            returnToPool();
        }
    }

    @Override
    public StateVerifier getVerifier() {
        return stateVerifier;
    }
}
