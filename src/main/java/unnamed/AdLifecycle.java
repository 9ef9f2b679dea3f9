package unnamed;

/**
 * Life of one ad view: load, show, pause and release. Each kind of view overrides the steps it
 * takes part in.
 */
public interface AdLifecycle {

    default boolean isValid() {
        return false;
    }

    default void load() {
    }

    default void loadAndShow() {
    }

    default void show() {
    }

    default void hide() {
    }

    default void pause() {
    }

    default void resume() {
    }

    default void release() {
    }

    default void destroy() {
    }

    default void onTimeout() {
    }

    default void onAction(AdAction action) {
    }

    default void onEvent(SplashEvent event) {
    }

    default void bindCallback(AdEventListener2 listener) {
    }

    default void setCallback(AdEventListener2 listener) {
    }

    default void setEventListener(AdEventListener2 listener) {
    }

    default void setInteractionListener(AdInteractionListener listener) {
    }
}
