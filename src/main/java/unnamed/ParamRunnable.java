package unnamed;

/**
 * A Runnable that hands the value it was built with to onRun.
 */
public abstract class ParamRunnable<T> implements Runnable {

    private final T param;

    public ParamRunnable(T param) {
        this.param = param;
    }

    @Override
    public void run() {
        onRun(param);
    }

    protected abstract void onRun(T param);
}
