/*
 * Declares callbacks for the pause, resume, start and stop lifecycle steps.
 */
package unnamed;

public abstract interface LifecycleCallback {
	public abstract void onPause();

	public abstract void onResume();

	public abstract void onStart();

	public abstract void onStop();
}
