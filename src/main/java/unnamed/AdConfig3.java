package unnamed;

/**
 * A pending app download that waits for the user's answer: confirm() lets it start, cancel()
 * drops it.
 */
public abstract class AdConfig3 {

    public abstract void onConfirm();

    public abstract void onCancel();

    public void confirm() {
        onConfirm();
    }

    public void cancel() {
        onCancel();
    }
}
