package unnamed;

/**
 * A view that is handed its presenter; SearchPresenter passes itself in when it is built.
 */
public interface BasePresenter<T> {
    void setPresenter(T presenter);
}
