package unnamed;

public abstract interface GestureListener {
	boolean isInteracting();

	boolean onDown(float paramFloat1, float paramFloat2);

	void onFling(float paramFloat1, float paramFloat2);

	void onLongPress(float paramFloat1, float paramFloat2);

	void onMove(float paramFloat1, float paramFloat2);

	void onReset();

	void onUp(float paramFloat1, float paramFloat2);
}
