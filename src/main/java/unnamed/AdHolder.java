package unnamed;

/**
 * A decoded resource and what is needed to hand it back.
 *
 * @param <Z> type of the resource
 */
public interface AdHolder<Z> {

    Class<Z> getResourceClass();

    Z get();

    int getSize();

    void release();
}
