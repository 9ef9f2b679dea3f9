package unnamed;

/**
 * Touch side of an ad view: touch events and the handler of its window.
 */
public interface AdCallback {

    void onTouchEvent(TouchState2 touchState);

    AdStateHandler getRootContainer();
}
