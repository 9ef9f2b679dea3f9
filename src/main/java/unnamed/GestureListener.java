/*
 * Declares callbacks for touch gestures at given coordinates, plus a reset and a check for whether
 * an interaction is under way.
 */
package unnamed;

public abstract interface GestureListener {
	boolean isInteracting();

	boolean onDown(float x, float y);

	void onFling(float x, float y);

	void onLongPress(float x, float y);

	void onMove(float x, float y);

	void onReset();

	void onUp(float x, float y);
}
