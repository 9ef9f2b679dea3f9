package unnamed;

/**
 * Life-cycle hooks shared by the download manager, its store and the theme manager. Each
 * implementation overrides the hooks it needs.
 */
public interface DownloadManagerBase {

    default void init() {
    }

    default void start() {
    }

    default void onPause() {
    }

    default void onResume() {
    }

    default void release() {
    }
}
