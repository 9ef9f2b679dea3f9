package unnamed;

/**
 * A Runnable whose work may throw: runSafely's throwable is caught, and logged when asked.
 */
public abstract class SafeRunnable implements Runnable {

    private final boolean logErrors;

    public SafeRunnable(boolean logErrors) {
        this.logErrors = logErrors;
    }

    @Override
    public final void run() {
        try {
            runSafely();
        } catch (Throwable t) {
            if (logErrors) {
                QikuLogger.errorWithThrowable("SafeRunnable", "runSafely", t);
            }
        }
    }

    public abstract void runSafely() throws Throwable;
}
