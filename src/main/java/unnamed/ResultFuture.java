/*
 * Single-shot result holder: setResult releases a latch of one, and both get methods wait on that
 * latch. The message is set apart and releases no waiter. cancel always refuses.
 */
package unnamed;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * A result set once by whoever computes it, with a message describing how it went; get() waits
 * for the result.
 */
public class ResultFuture<T> implements Future<T> {
    private final CountDownLatch done = new CountDownLatch(1);
    private volatile T result;
    private volatile String message;

    /**
     * The result is written before countDown, so a woken waiter sees it; a second call replaces
     * the value while the latch stays open.
     */
    public void setResult(T result) {
        this.result = result;
        done.countDown();
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return false;
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public boolean isDone() {
        return done.getCount() == 0;
    }

    @Override
    public T get() throws InterruptedException {
        done.await();
        return result;
    }

    @Override
    public T get(long timeout, TimeUnit unit) throws InterruptedException, TimeoutException {
        // A timeout throws instead of returning null, so a null result means setResult(null) was
        // called.
        if (!done.await(timeout, unit)) {
            throw new TimeoutException();
        }
        return result;
    }
}
