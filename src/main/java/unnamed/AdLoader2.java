package unnamed;

/**
 * A load of ads for one position; results go to the listener it was made with.
 */
public interface AdLoader2 {

    void start();

    void release();
}
